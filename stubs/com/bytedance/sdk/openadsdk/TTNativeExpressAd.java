package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for a loaded TT express ad (TTNativeExpressAd), banner or native: its view, a plain View. */
public class TTNativeExpressAd {
    final View view;

    TTNativeExpressAd(View view) {
        this.view = view;
    }

    public View getExpressAdView() {
        return view;
    }
}
