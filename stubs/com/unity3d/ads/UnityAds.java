package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads client (com.unity3d.ads.UnityAds, Unity Ads 3.x), whose ad service is not
 * served here. It answers through the listener on the main thread as the service would: once the game id
 * is accepted every placement has an ad ready; a shown ad starts, plays to its end and finishes.
 */
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static IUnityAdsListener listener;
    static boolean initialized;
    static String showing;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        HANDLER.post(new InitAnswer(gameId));
    }

    public static boolean isReady(String placementId) {
        return initialized && showing == null && placementId != null && placementId.length() > 0;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED, placementId);
            return;
        }
        showing = placementId;
        HANDLER.post(new Playback(placementId));
    }

    static class InitAnswer implements Runnable {
        final String gameId;

        InitAnswer(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public void run() {
            initialized = gameId != null && gameId.length() > 0;
            if (!initialized) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "invalid game id");
            }
        }
    }

    static class Playback implements Runnable {
        final String placementId;

        Playback(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public void run() {
            listener.onUnityAdsStart(placementId);
            showing = null;
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
