// The start: runs the launcher activity under Robolectric, then makes the native engine's calls as
// JNI would. Each native call that comes back and the Log output are printed.
// Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package stubs.engine;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.ironsource.mediationsdk.IronSource;
import com.valvizo.BejeweledBlitz.IronSourceRewardVideoImpl;
import com.valvizo.BejeweledBlitz.MainActivity;
import com.valvizo.SexyAppFramework.TaggableTextboxDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        System.out.println("== rewarded video");
        IronSourceRewardVideoImpl ads = ReflectionHelpers.getField(activity, "mRewardVideo");
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(1001L, false, true, true, true, false, "player-7");
        // sRewards exists only in this stub IronSource, not in the real SDK. The stub plays a
        // video at once, from opened through closed, only for a placement listed here, so
        // DailyBonus pays 50 and NoSuchPlacement reports a show failure.
        IronSource.sRewards.put("DailyBonus", 50);
        ads.showAd("DailyBonus");
        ads.showAd("NoSuchPlacement");
        controller.pause().resume();

        System.out.println("== text box");
        TaggableTextboxDriver driver = new TaggableTextboxDriver(2002L);
        driver.Show(10, 20, 300, 60, 40, "Say something", new String[] {"#win", "#gems"});
        idle();
        driver.SetText("gg #gems", 8, 8);
        idle();
        EditText box = (EditText) activity.GetMainLayout().getChildAt(0);
        InputConnection keyboard = box.onCreateInputConnection(new EditorInfo());
        keyboard.commitText(" #win", 1);
        idle();
        box.setSelection(2);
        idle();
        driver.Close();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
