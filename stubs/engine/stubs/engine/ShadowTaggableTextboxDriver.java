// Stand-in for the native engine's side of TaggableTextboxDriver: a Robolectric shadow whose
// implementation takes the native method and hands each call to NativeCalls.
package stubs.engine;

import com.valvizo.SexyAppFramework.TaggableTextboxDriver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TaggableTextboxDriver.class)
public class ShadowTaggableTextboxDriver {
    @Implementation
    protected void FireTextChanged(long driverPtr, String text, int selectionStart, int selectionEnd, int lineX, int pointY, int texturePixel) {
        NativeCalls.Add("FireTextChanged", driverPtr, text, selectionStart, selectionEnd, lineX, pointY, texturePixel);
    }
}
