// Stand-in for the ironSource SDK's placement (the SDK is not served): a name and its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String mName;
    private final int mRewardAmount;

    public Placement(String name, int rewardAmount) {
        mName = name;
        mRewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
