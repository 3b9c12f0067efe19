package com.jaldaria.dgame.dGameAppAndroidCore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

// 穿山甲(TT)广告: 0 插屏或全屏视频, 1 激励视频, 以及 banner 和信息流(模板广告)
public class myPlayableTT extends myPlayable {
    protected String TAG = "TTads";
    protected boolean m_bInited;
    protected boolean m_bShowing;
    protected TTAdNative m_adNative;
    protected TTFullScreenVideoAd m_interstitialAd;
    protected TTRewardVideoAd m_rewardedAd;
    protected ExpressAd m_banner = new ExpressAd(true);
    protected ExpressAd m_native = new ExpressAd(false);

    public myPlayableTT() {
        Instance = this;
    }

    protected static myPlayableTT Instance;

    public static void InitTTAds() {
        if (Instance != null)
            Instance._Init();
    }

    protected void _Init() {
        if (!m_bInited) {
            m_bInited = true;
            TTAdSdk.init(m_activity, new TTAdConfig.Builder().appId(myConfig.TT_APP_ID).build());
            m_adNative = TTAdSdk.getAdManager().createAdNative(m_activity);
            Log.i(TAG, "init sdk " + myConfig.TT_APP_ID);
            loadInterstitial();
            loadRewarded();
            // 开始前收到的显示请求
            m_banner.show(m_banner.params);
            m_native.show(m_native.params);
        }
    }

    protected void loadInterstitial() {
        String id = myConfig.TT_INTERSTITIAL_ID.length() > 0 ? myConfig.TT_INTERSTITIAL_ID : myConfig.TT_FULLSCREENVIDEO_ID;
        if (id.length() > 0)
            m_adNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(id).build(), new LoadListener(0));
    }

    protected void loadRewarded() {
        if (myConfig.TT_REWARDED_ID.length() > 0)
            m_adNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(myConfig.TT_REWARDED_ID)
                    .setUserID(GetAdInterstitialUserId()).build(), new LoadListener(1));
    }

    @Override
    public void doRequestRewardedVideo() {
        if (m_bInited && m_rewardedAd == null)
            loadRewarded();
    }

    @Override
    public boolean ShowBanner(boolean show, int flag) {
        if (myConfig.TT_BANNER_ID.length() == 0)
            return false;
        m_banner.show(show ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) : null);
        return true;
    }

    @Override
    public boolean ShowNative(boolean show, int y, float left, float top, float right, float bottom, boolean onTop) {
        if (myConfig.TT_NATIVE_ID.length() == 0)
            return false;
        FrameLayout.LayoutParams params = null;
        if (show) {
            params = new FrameLayout.LayoutParams((int) (right - left), (int) (bottom - top));
            params.leftMargin = (int) left;
            params.topMargin = (int) top;
        }
        m_native.show(params);
        return true;
    }

    @Override
    public void ShowAdInterstitial(int adNid) {
        if (adNid == 0 && isInterstitialAvailable(0)) {
            dGameAppAndroidView.Instance.PauseMusic();
            m_bShowing = true;
            TTFullScreenVideoAd ad = m_interstitialAd;
            m_interstitialAd = null;
            ad.setFullScreenVideoAdInteractionListener(new ShowListener(0));
            ad.showFullScreenVideoAd(m_activity);
        } else if (adNid == 1 && isInterstitialAvailable(1)) {
            dGameAppAndroidView.Instance.PauseMusic();
            m_bShowing = true;
            TTRewardVideoAd ad = m_rewardedAd;
            m_rewardedAd = null;
            ad.setRewardAdInteractionListener(new ShowListener(1));
            ad.showRewardVideoAd(m_activity);
        } else {
            dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
        }
    }

    @Override
    public boolean isInterstitialAvailable(int adNid) {
        if (adNid == 0)
            return m_interstitialAd != null;
        else if (adNid == 1)
            return m_rewardedAd != null;
        return false;
    }

    @Override
    public boolean isInterstitialShowing(int adNid) {
        return m_bShowing;
    }

    class LoadListener implements TTAdNative.FullScreenVideoAdListener, TTAdNative.RewardVideoAdListener {
        final int adNid;

        LoadListener(int adNid) {
            this.adNid = adNid;
        }

        @Override
        public void onError(int code, String message) {
            Log.i(TAG, "load error " + code + " " + message);
            // 激励视频由游戏再请求(doRequestRewardedVideo), 插屏没有别的时机: 稍后再加载
            if (adNid == 0)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                }, 30000);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            m_interstitialAd = ad;
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            m_rewardedAd = ad;
        }
    }

    // 模板广告(banner 或信息流): 加载后把它的 View 放在游戏画面上
    class ExpressAd implements TTAdNative.NativeExpressAdListener {
        final boolean banner;
        FrameLayout.LayoutParams params; // 显示的位置, null 不显示
        TTNativeExpressAd ad;

        ExpressAd(boolean banner) {
            this.banner = banner;
        }

        void show(FrameLayout.LayoutParams where) {
            params = where;
            if (ad != null) {
                View view = ad.getExpressAdView();
                ((ViewGroup) view.getParent()).removeView(view);
                ad.destroy();
                ad = null;
            }
            if (params != null && m_bInited) {
                if (banner)
                    m_adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(myConfig.TT_BANNER_ID).build(), this);
                else
                    m_adNative.loadNativeExpressAd(new AdSlot.Builder().setCodeId(myConfig.TT_NATIVE_ID).build(), this);
            }
        }

        @Override
        public void onError(int code, String message) {
            Log.i(TAG, "express load error " + code + " " + message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (params != null && ad == null) {
                ad = ads.get(0);
                ad.render();
                m_activity.addContentView(ad.getExpressAdView(), params);
                Log.i(TAG, (banner ? "banner" : "native") + " shown");
            }
        }
    }

    class ShowListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTRewardVideoAd.RewardAdInteractionListener {
        final int adNid;

        ShowListener(int adNid) {
            this.adNid = adNid;
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow " + adNid);
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose " + adNid);
            dGameAppAndroidView.Instance.ResumeMusic();
            dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
            m_bShowing = false;
            // 广告只能播放一次, 关闭后再加载下一个
            if (adNid == 0)
                loadInterstitial();
            else
                loadRewarded();
        }
    }
}
