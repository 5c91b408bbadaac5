// Stand-in for the native engine's side of IronSourceRewardVideoDelegate: a Robolectric shadow
// whose implementations take the native methods and hand each call to NativeCalls.
package stubs.engine;

import com.valvizo.BejeweledBlitz.IronSourceRewardVideoDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IronSourceRewardVideoDelegate.class)
public class ShadowIronSourceRewardVideoDelegate {
    @Implementation
    protected void onRewardVideoAdAvailabilityChanged(long nativePtr, boolean available) {
        NativeCalls.Add("onRewardVideoAdAvailabilityChanged", nativePtr, available);
    }

    @Implementation
    protected void onRewardVideoClosed(long nativePtr) {
        NativeCalls.Add("onRewardVideoClosed", nativePtr);
    }

    @Implementation
    protected void onRewardVideoShowFailed(long nativePtr, String errorInfo) {
        NativeCalls.Add("onRewardVideoShowFailed", nativePtr, errorInfo);
    }

    @Implementation
    protected void onRewardVideoClicked(long nativePtr) {
        NativeCalls.Add("onRewardVideoClicked", nativePtr);
    }

    @Implementation
    protected void onCoinsRewarded(long nativePtr, int rewardAmount) {
        NativeCalls.Add("onCoinsRewarded", nativePtr, rewardAmount);
    }

    @Implementation
    protected void onRewardVideoAdOpened(long nativePtr) {
        NativeCalls.Add("onRewardVideoAdOpened", nativePtr);
    }
}
