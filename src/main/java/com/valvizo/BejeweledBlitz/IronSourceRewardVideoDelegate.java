/*
 * Forwards rewarded-video events from the IronSource SDK listener to native code, handing back a
 * stored pointer with each call. A caller sets the pointer once through setNativePtr, and each
 * listener method then calls its matching native method with that pointer. Because the pointer is
 * static, every instance shares the most recently set value.
 */
package com.valvizo.BejeweledBlitz;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceRewardVideoDelegate implements RewardedVideoListener {
    public IronSourceRewardVideoDelegate() {
    }

    /**
     * Writes a static field, so the value is shared by all instances and replaced by any later
     * call.
     */
    public void setNativePtr(long nativePtr) {
        sNativePtr = nativePtr;
    }

    public native void onRewardVideoAdAvailabilityChanged(long nativePtr, boolean available);

    public native void onRewardVideoClosed(long nativePtr);

    public native void onRewardVideoShowFailed(long nativePtr, String errorInfo);

    public native void onRewardVideoClicked(long nativePtr);

    public native void onCoinsRewarded(long nativePtr, int rewardAmount);

    public native void onRewardVideoAdOpened(long nativePtr);

    public void onRewardedVideoAdOpened() {
        onRewardVideoAdOpened(sNativePtr);
    }

    public void onRewardedVideoAdClosed() {
        onRewardVideoClosed(sNativePtr);
    }


    /**
     * A null placement produces no native reward call; otherwise the placement's reward amount,
     * e.g. 50, is passed through as rewardAmount.
     */
    public void onRewardedVideoAdRewarded(Placement placement) {
        if (placement != null) {
            onCoinsRewarded(sNativePtr, placement.getRewardAmount());
        }

    }

    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        // Joins code and message with one space, e.g. code 520 and message "No internet" give "520
        // No internet".
        String errorInfo = error.getErrorCode() + " " + error.getErrorMessage();
        onRewardVideoShowFailed(sNativePtr, errorInfo);
    }

    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        onRewardVideoAdAvailabilityChanged(sNativePtr, isAvailable);
    }

    /**
     * Started and ended events are not forwarded to native code.
     */
    @Override
    public void onRewardedVideoAdEnded() {

    }

    @Override
    public void onRewardedVideoAdStarted() {

    }

    public void onRewardedVideoAdClicked(Placement placement) {
        onRewardVideoClicked(sNativePtr);
    }

    // Pointer to the native listener, passed back on every callback
    private static long sNativePtr = 0L;
}
