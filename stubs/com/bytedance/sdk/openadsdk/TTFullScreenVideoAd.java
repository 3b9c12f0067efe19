package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for a loaded TT full-screen video ad (TTFullScreenVideoAd): shown, it plays and is closed. */
public class TTFullScreenVideoAd {
    FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TTAdNative.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
