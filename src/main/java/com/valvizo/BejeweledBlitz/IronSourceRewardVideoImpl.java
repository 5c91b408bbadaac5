/*
 * Sets up IronSource rewarded video for one activity. The constructor stores the activity and
 * creates the listener. The static initializer then pushes privacy flags to the ad SDKs, attaches
 * the native pointer, registers the listener and starts the SDK. All state is static, so the
 * latest constructor call decides which activity and listener every other call uses. The
 * constructor must run before initIronSourceRewardVideo, which dereferences the listener and
 * passes the stored activity to init.
 */
package com.valvizo.BejeweledBlitz;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSource;

public class IronSourceRewardVideoImpl {
    private static String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    private static boolean mIsAmericanUser = false;
    private static boolean mIsEUUser = false;
    private static boolean mConsentFlag = false;
    private static boolean mIsMinor = true;
    private static boolean mCcpaEnabled = false;
    private static String mPlayerId = "";

    /**
     * Flags are copied into static fields before use, so each later read sees the values from the
     * latest call.
     */
    public static void initIronSourceRewardVideo(long nativePtr, boolean consent, boolean ccpaEnabled, boolean coppaEnabled, boolean amUser, boolean euUser, String playerId){

        mCcpaEnabled = ccpaEnabled;
        mConsentFlag = consent;
        mIsMinor = coppaEnabled;
        mIsAmericanUser = amUser;
        mIsEUUser = euUser;
        mPlayerId = playerId;

        IronSource.setConsent(mConsentFlag);

        // The sale opt-out and the Facebook data processing options are set only for American
        // users. Consent true clears the options, and consent false sets do_not_sell to true and
        // the LDU option.
        if(mIsAmericanUser){
            if (mConsentFlag){
                  IronSource.setMetaData("do_not_sell", "false");
                  AdSettings.setDataProcessingOptions(new String[] {});
            }else{
                 IronSource.setMetaData("do_not_sell", "true");
                 //tell the Facebook SDK that this is a restricted case
                 AdSettings.setDataProcessingOptions(new String[] {"LDU"}, 0,0);
            }
        }

        // coppaEnabled alone drives every child-directed key. Both branches set the same key list,
        // differing only in "true" versus "false".
        if (mIsMinor){
            IronSource.setMetaData("is_child_directed", "true");
            IronSource.setMetaData("AppLovin_AgeRestrictedUser", "true");
            //admob/googlePlay  = true
            IronSource.setMetaData("AdMob_TFCD", "true");
            //UnityAdds COPPA
            IronSource.setMetaData("UnityAds_coppa", "true");
            //Vungle
            IronSource.setMetaData("Vungle_coppa", "true");

            IronSource.setMetaData("AdMob_TFUA", "true");
            IronSource.setMetaData("META_Mixed_Audience", "true");
        }else{
            IronSource.setMetaData("is_child_directed", "false");
            IronSource.setMetaData("AppLovin_AgeRestrictedUser", "false");
            IronSource.setMetaData("AdMob_TFCD", "false");
            //UnityAdds COPPA
            IronSource.setMetaData("UnityAds_coppa", "false");
            //Vungle
            IronSource.setMetaData("Vungle_coppa", "false");

            IronSource.setMetaData("AdMob_TFUA", "false");
            IronSource.setMetaData("META_Mixed_Audience", "false");
        }
        // The pointer is set on the delegate before it is registered, so even the first callback
        // carries it.
        IronSource.setUserId(mPlayerId);
        mRewardVideoDelegate.setNativePtr(nativePtr);
        IronSource.setRewardedVideoListener(mRewardVideoDelegate);
        // Only the rewarded-video unit is initialized, using the activity stored by the
        // constructor.
        IronSource.init(mActivity, IRONSOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    private static IronSourceRewardVideoDelegate mRewardVideoDelegate;

    protected IronSourceRewardVideoImpl(AppCompatActivity activity){
        mActivity = activity;
        mRewardVideoDelegate = new IronSourceRewardVideoDelegate();
    }

    public void loadRewardedAd(String adUnitId){

    }

    public void onPause(){
        IronSource.onPause(mActivity);
    }

    public void onResume(){
        IronSource.onResume(mActivity);
    }

    /**
     * The id is passed to the SDK as the placement name to show.
     */
    public void showAd(String id){
        IronSource.showRewardedVideo(id);
    }

    /**
     * Static, so all instances share it and each constructor call overwrites it.
     */
    private static AppCompatActivity mActivity;
}
