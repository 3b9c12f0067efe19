package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for a loaded TT express ad (TTNativeExpressAd), banner or native: its view stays blank until
 * the ad is rendered into it, a plain block marked "Ad" in place of the ad's picture, and is blank again
 * once the ad is destroyed.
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
        TextView ad = new TextView(view.getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(30, 100, 200));
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(0, 12, 0, 12);
        view.addView(ad);
    }

    public void destroy() {
        view.removeAllViews();
    }
}
