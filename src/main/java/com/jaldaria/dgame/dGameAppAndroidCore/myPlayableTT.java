package com.jaldaria.dgame.dGameAppAndroidCore;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

// 穿山甲(TT)广告: 0 插屏或全屏视频, 1 激励视频
public class myPlayableTT extends myPlayable {
    protected String TAG = "TTads";
    protected boolean m_bInited;
    protected boolean m_bShowing;
    protected TTAdNative m_adNative;
    protected TTFullScreenVideoAd m_interstitialAd;
    protected TTRewardVideoAd m_rewardedAd;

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
        }
    }

    protected void loadInterstitial() {
        String id = myConfig.TT_INTERSTITIAL_ID.length() > 0 ? myConfig.TT_INTERSTITIAL_ID : myConfig.TT_FULLSCREENVIDEO_ID;
        if (id.length() > 0)
            m_adNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(id).build(), new LoadListener());
    }

    protected void loadRewarded() {
        if (myConfig.TT_REWARDED_ID.length() > 0)
            m_adNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(myConfig.TT_REWARDED_ID)
                    .setUserID(GetAdInterstitialUserId()).build(), new LoadListener());
    }

    @Override
    public void doRequestRewardedVideo() {
        if (m_bInited && m_rewardedAd == null)
            loadRewarded();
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
        @Override
        public void onError(int code, String message) {
            Log.i(TAG, "load error " + code + " " + message);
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
