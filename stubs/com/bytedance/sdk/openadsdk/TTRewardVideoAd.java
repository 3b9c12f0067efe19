package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for a loaded TT rewarded video ad (TTRewardVideoAd): shown, it plays and is closed. */
public class TTRewardVideoAd {
    RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdNative.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
