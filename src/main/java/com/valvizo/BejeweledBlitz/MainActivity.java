package com.valvizo.BejeweledBlitz;

import android.os.Bundle;

import com.valvizo.SexyAppFramework.SexyAppFrameworkActivity;

/**
 * The launcher activity. The engine calls the rewarded video statically; this instance owns it and
 * hands it the lifecycle that the SDK needs.
 */
public class MainActivity extends SexyAppFrameworkActivity {
    private IronSourceRewardVideoImpl mRewardVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRewardVideo = new IronSourceRewardVideoImpl(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRewardVideo.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRewardVideo.onResume();
    }
}
