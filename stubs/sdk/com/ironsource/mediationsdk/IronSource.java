// Stand-in for the ironSource mediation SDK, which is not served: it shows no real ads. It keeps
// what the app gives it where a test can read it, and plays a rewarded video through the listener.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_UNKNOWN_PLACEMENT = 2;

    public static Boolean sConsent;
    // The last value of each key
    public static final Map<String, String> sMetaData = new HashMap<>();
    public static String sUserId;
    public static String sAppKey;
    public static RewardedVideoListener sListener;
    public static boolean sReady = false;
    public static boolean sPaused = false;
    // The reward of each placement that can be shown, set by the stand-in's caller
    public static final Map<String, Integer> sRewards = new HashMap<>();

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static void setMetaData(String key, String value) {
        sMetaData.put(key, value);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sAppKey = appKey;
        sReady = true;
        sListener.onRewardedVideoAvailabilityChanged(true);
    }

    public static void onPause(Activity activity) {
        sPaused = true;
    }

    public static void onResume(Activity activity) {
        sPaused = false;
    }

    public static void showRewardedVideo(String placementName) {
        Integer reward = sRewards.get(placementName);
        if (sListener == null) {
            return;
        } else if (!sReady) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "Not initialized"));
        } else if (reward == null) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_UNKNOWN_PLACEMENT, "Unknown placement " + placementName));
        } else {
            sListener.onRewardedVideoAdOpened();
            sListener.onRewardedVideoAdStarted();
            sListener.onRewardedVideoAdEnded();
            sListener.onRewardedVideoAdRewarded(new Placement(placementName, reward));
            sListener.onRewardedVideoAdClosed();
        }
    }
}
