package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT (Pangle) ad SDK's entry (com.bytedance.sdk.openadsdk.TTAdSdk), with only what
 * myPlayableTT calls. The ad service is not served here: the stand-ins in this package fill every
 * request that names a code id, once the SDK was started with an app id.
 */
public class TTAdSdk {
    static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
