package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TT ad SDK's ad loader (TTAdNative): a request is answered on the main thread, with an
 * ad when the SDK has an app id and the request a code id, else with an error. An express (banner or
 * native) ad's view is a plain FrameLayout that the ad fills when it is rendered.
 */
public class TTAdNative {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        HANDLER.post(new Answer(slot, listener, null, null));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        HANDLER.post(new Answer(slot, null, listener, null));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        HANDLER.post(new Answer(slot, null, null, listener));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        HANDLER.post(new Answer(slot, null, null, listener));
    }

    class Answer implements Runnable {
        final AdSlot slot;
        final FullScreenVideoAdListener fullScreen;
        final RewardVideoAdListener reward;
        final NativeExpressAdListener express;

        Answer(AdSlot slot, FullScreenVideoAdListener fullScreen, RewardVideoAdListener reward, NativeExpressAdListener express) {
            this.slot = slot;
            this.fullScreen = fullScreen;
            this.reward = reward;
            this.express = express;
        }

        @Override
        public void run() {
            boolean filled = TTAdSdk.config != null && TTAdSdk.config.appId != null && TTAdSdk.config.appId.length() > 0
                    && slot.codeId != null && slot.codeId.length() > 0;
            int code = filled ? 0 : 40006;
            if (fullScreen != null) {
                if (filled) fullScreen.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()); else fullScreen.onError(code, "no ad");
            } else if (reward != null) {
                if (filled) reward.onRewardVideoAdLoad(new TTRewardVideoAd()); else reward.onError(code, "no ad");
            } else {
                if (filled) express.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(new FrameLayout(context)))); else express.onError(code, "no ad");
            }
        }
    }
}
