package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the TT ad SDK's manager (TTAdManager): makes the ad loader. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
