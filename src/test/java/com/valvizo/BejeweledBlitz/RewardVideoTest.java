/*
 * Robolectric tests that launch MainActivity and drive its rewarded-video code through the
 * IronSource and AdSettings classes on the test classpath. Those classes keep whatever the app
 * hands them in public static fields, and the engine shadow appends each native callback to
 * NativeCalls.sCalls. Because these statics outlive a single test, setUp resets them and then
 * builds the activity, whose onCreate creates the IronSourceRewardVideoImpl the tests reach by
 * reflection. Most checks compare the recorded native calls as one string built from each Call's
 * toString.
 */
package com.valvizo.BejeweledBlitz;

import android.widget.FrameLayout;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.valvizo.SexyAppFramework.SexyAppFrameworkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.engine.NativeCalls;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    private ActivityController<MainActivity> mController;
    private IronSourceRewardVideoImpl mAds;

    /**
     * Each static is reset so values from an earlier test cannot leak in; sReady false means a
     * show before init takes IronSource's "Not initialized" branch.
     */
    @Before
    public void setUp() {
        NativeCalls.sCalls.clear();
        IronSource.sMetaData.clear();
        IronSource.sRewards.clear();
        IronSource.sReady = false;
        AdSettings.sDataProcessingOptions = null;
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        // mRewardVideo is private with no getter, so reflection fetches the instance
        // MainActivity.onCreate made.
        mAds = ReflectionHelpers.getField(mController.get(), "mRewardVideo");
    }

    /**
     * Gives e.g. "[onRewardVideoAdOpened(5), onCoinsRewarded(5, [30])]": the list's brackets
     * around each Call's "method(ptr, [args])", with the args part left out when there are none.
     */
    private String calls() {
        return NativeCalls.sCalls.toString();
    }

    @Test
    public void launcherStartsWithMainLayoutAndAds() {
        MainActivity activity = mController.get();
        // MainActivity.onCreate calls super.onCreate first, and that is where sInstance is set.
        assertSame(activity, SexyAppFrameworkActivity.instance());
        FrameLayout content = activity.findViewById(android.R.id.content);
        // setContentView makes the RelativeLayout the only child of the content frame.
        assertSame(activity.GetMainLayout(), content.getChildAt(0));
        assertNotNull(mAds);
    }

    @Test
    public void initSetsPrivacyUserAndListenerBeforeInit() {
        // IronSource.init reports availability true to the listener at once, so the listener has
        // to be in place before init for that call to reach the engine.
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(9L, false, false, true, true, false, "p1");
        assertEquals(false, IronSource.sConsent);
        assertEquals("true", IronSource.sMetaData.get("do_not_sell"));
        // The three-argument overload is the one that sets country and state; 0 and 0 show it was
        // used.
        assertArrayEquals(new String[] {"LDU"}, AdSettings.sDataProcessingOptions);
        assertEquals(Integer.valueOf(0), AdSettings.sCountry);
        assertEquals(Integer.valueOf(0), AdSettings.sState);
        // The key is passed as the assertion message, so a failure names the metadata key that was
        // wrong.
        for (String key : List.of("is_child_directed", "AppLovin_AgeRestrictedUser", "AdMob_TFCD", "UnityAds_coppa", "Vungle_coppa", "AdMob_TFUA", "META_Mixed_Audience"))
            assertEquals(key, "true", IronSource.sMetaData.get(key));
        assertEquals("p1", IronSource.sUserId);
        assertTrue(IronSource.sListener instanceof IronSourceRewardVideoDelegate);
        assertTrue(IronSource.sReady);
        // init's availability callback already carries the pointer
        assertEquals("[onRewardVideoAdAvailabilityChanged(9, [true])]", calls());
    }

    @Test
    public void consentFollowsOnlyForAmericansAndCoppaOffClearsEveryKey() {
        // With these flags the one-argument overload is expected: empty options and a null
        // country.
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(1L, true, false, false, true, false, "p");
        assertEquals("false", IronSource.sMetaData.get("do_not_sell"));
        assertArrayEquals(new String[0], AdSettings.sDataProcessingOptions);
        assertNull(AdSettings.sCountry);
        assertEquals("false", IronSource.sMetaData.get("is_child_directed"));
        assertEquals("false", IronSource.sMetaData.get("META_Mixed_Audience"));

        // sMetaData keeps the last value per key, so it is cleared first; otherwise the old
        // "false" values would hide whether the second call wrote anything.
        IronSource.sMetaData.clear();
        AdSettings.sDataProcessingOptions = null;
        // With these flags no privacy setting is expected at all: no do_not_sell key, and the
        // options stay at the null set just above.
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(1L, false, false, false, false, true, "p");
        assertEquals(false, IronSource.sConsent);
        assertNull(IronSource.sMetaData.get("do_not_sell"));
        assertNull(AdSettings.sDataProcessingOptions);
    }

    @Test
    public void showAdReachesEngineAndUnknownPlacementFails() {
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(5L, true, false, false, false, false, "p");
        IronSource.sRewards.put("Bonus", 30);
        // init has already logged its availability call, so the list is cleared to leave only what
        // showAd produces.
        NativeCalls.sCalls.clear();
        mAds.showAd("Bonus");
        // IronSource plays opened, started, ended, rewarded, closed; the engine is expected to see
        // only three of those, with the placement's 30 as the coin amount.
        assertEquals("[onRewardVideoAdOpened(5), onCoinsRewarded(5, [30]), onRewardVideoClosed(5)]", calls());

        NativeCalls.sCalls.clear();
        // "Nope" is not in sRewards, so IronSource fails with code 2 and its message, and the
        // engine receives them joined as "2 Unknown placement Nope".
        mAds.showAd("Nope");
        assertEquals("[onRewardVideoShowFailed(5, [2 Unknown placement Nope])]", calls());
    }

    @Test
    public void delegateForwardsClickAndFailureAndDropsNullPlacement() {
        // Built without init, so setNativePtr supplies the pointer, 3, that every forwarded call
        // carries.
        IronSourceRewardVideoDelegate delegate = new IronSourceRewardVideoDelegate();
        delegate.setNativePtr(3L);
        // A reward with no placement is expected to produce no native call, which is why the list
        // starts with the click.
        delegate.onRewardedVideoAdRewarded(null);
        delegate.onRewardedVideoAdClicked(new Placement("Bonus", 1));
        // The error reaches the engine as its code, a space, then its message.
        delegate.onRewardedVideoAdShowFailed(new IronSourceError(520, "No connection"));
        assertEquals("[onRewardVideoClicked(3), onRewardVideoShowFailed(3, [520 No connection])]", calls());
    }

    @Test
    public void availabilityChangeReachesEngine() {
        IronSourceRewardVideoImpl.initIronSourceRewardVideo(4L, true, false, false, false, false, "p");
        IronSource.sListener.onRewardedVideoAvailabilityChanged(false);
        // Index 1, since index 0 is init's own availability-true call.
        assertEquals("onRewardVideoAdAvailabilityChanged(4, [false])", NativeCalls.sCalls.get(1).toString());
    }

    @Test
    public void pauseAndResumeReachSdk() {
        // pause runs MainActivity.onPause, which passes it on to the rewarded video; the test
        // expects that to land in IronSource.onPause.
        mController.pause();
        assertTrue(IronSource.sPaused);
        mController.resume();
        assertFalse(IronSource.sPaused);
    }
}
