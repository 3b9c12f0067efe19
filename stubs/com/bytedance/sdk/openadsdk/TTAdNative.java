package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the TT ad SDK's ad loader (TTAdNative): a request is answered on the main thread, with an
 * ad when the SDK has an app id and the request a code id, else with an error.
 */
public class TTAdNative {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        HANDLER.post(new Answer(slot, listener, null));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        HANDLER.post(new Answer(slot, null, listener));
    }

    static class Answer implements Runnable {
        final AdSlot slot;
        final FullScreenVideoAdListener fullScreen;
        final RewardVideoAdListener reward;

        Answer(AdSlot slot, FullScreenVideoAdListener fullScreen, RewardVideoAdListener reward) {
            this.slot = slot;
            this.fullScreen = fullScreen;
            this.reward = reward;
        }

        @Override
        public void run() {
            boolean filled = TTAdSdk.config != null && TTAdSdk.config.appId != null && TTAdSdk.config.appId.length() > 0
                    && slot.codeId != null && slot.codeId.length() > 0;
            int code = filled ? 0 : 40006;
            if (fullScreen != null) {
                if (filled) fullScreen.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()); else fullScreen.onError(code, "no ad");
            } else {
                if (filled) reward.onRewardVideoAdLoad(new TTRewardVideoAd()); else reward.onError(code, "no ad");
            }
        }
    }
}
