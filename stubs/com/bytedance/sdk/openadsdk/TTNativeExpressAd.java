package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for a loaded TT express ad (TTNativeExpressAd), banner or native: its view stays blank until
 * the ad is rendered into it, and is blank again once the ad is destroyed.
 */
public class TTNativeExpressAd {
    final FrameLayout view;

    TTNativeExpressAd(FrameLayout view) {
        this.view = view;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        view.addView(new View(view.getContext()));
    }

    public void destroy() {
        view.removeAllViews();
    }
}
