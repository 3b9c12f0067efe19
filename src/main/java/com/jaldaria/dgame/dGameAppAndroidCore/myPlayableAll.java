/*
 * Aggregates several ad-network players behind one myPlayable and fans each call out to a list of
 * network instances. InitConfig must run before ads work. It copies any present keys from an
 * IniReader into myConfig's static ids, builds a player for each network whose app id is
 * non-empty, then replays the user id and any banner or native request made earlier. Until then,
 * show requests are only recorded and interstitial queries report unavailable. Banner, native and
 * interstitial calls stop at the first network that accepts, while rewarded-video requests and
 * user ids go to every network.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;

import java.util.Vector;

public class myPlayableAll extends myPlayable {
    /**
     * Networks in try order, with index 0 asked first; entries are added only by InitConfig.
     */
    protected Vector<myPlayable> m_list = new Vector<>();

    /**
     * The last banner and native requests are kept here so that InitConfig can replay them if they
     * arrived before configuration.
     */
    protected int m_nShowBannerFlag;
    protected boolean m_bShowBannerAd;
    protected int m_nShowNativeFlag;
    protected boolean m_bShowNativeAd;
    protected float m_fShowNativeLeft;
    protected float m_fShowNativeRight;
    protected float m_fShowNativeTop;
    protected float m_fShowNativeBottom;
    protected boolean m_bShowNativeAdOnTop;
    /**
     * Set at the start of InitConfig; until then show calls only record state and interstitial
     * calls do nothing.
     */
    protected boolean m_bConfigInited;

    public void InitConfig(IniReader config) {
        m_bConfigInited = true;

        // Each key overwrites its myConfig field only when present, so an absent key leaves
        // whatever value the field already held.
        if (config.hasKey("google_appid")) {
            myConfig.GOOGLE_AD_APP_ID = config.getValue("google_appid");
        }
        if (config.hasKey("google_banner")) {
            myConfig.GOOGLE_AD_BANNER_ID = config.getValue("google_banner");
        }

        if (config.hasKey("google_interstitial")) {
            myConfig.GOOGLE_AD_INTERSTITIAL_ID = config.getValue("google_interstitial");
        }

        if (config.hasKey("google_rewarded")) {
            myConfig.GOOGLE_AD_REWARDED_ID = config.getValue("google_rewarded");
        }
        if (config.hasKey("tt_appid")) {
            myConfig.TT_APP_ID = config.getValue("tt_appid");
        }
        if (config.hasKey("tt_interstitial")) {
            myConfig.TT_INTERSTITIAL_ID = config.getValue("tt_interstitial");
        }
        if (config.hasKey("tt_fullscreenvideo")) {
            myConfig.TT_FULLSCREENVIDEO_ID = config.getValue("tt_fullscreenvideo");
        }
        if (config.hasKey("tt_banner")) {
            myConfig.TT_BANNER_ID = config.getValue("tt_banner");
        }
        if (config.hasKey("tt_rewarded")) {
            myConfig.TT_REWARDED_ID = config.getValue("tt_rewarded");
        }
        if (config.hasKey("tt_native")) {
            myConfig.TT_NATIVE_ID = config.getValue("tt_native");
        }
        if (config.hasKey("tt_splash")) {
            myConfig.TT_SPLASH_ID = config.getValue("tt_splash");
        }
        if (config.hasKey("unity_appid")) {
            myConfig.UNITY_GAME_ID = config.getValue("unity_appid");
        }
        if (config.hasKey("unity_interstitial")) {
            myConfig.UNITY_INTERSTITIAL_ID = config.getValue("unity_interstitial");
        }
        if (config.hasKey("unity_rewarded")) {
            myConfig.UNITY_REWARDED_ID = config.getValue("unity_rewarded");
        }
        if (config.hasKey("topon_appid")) {
            myConfig.TOPON_APP_ID = config.getValue("topon_appid");
        }
        if (config.hasKey("topon_appkey")) {
            myConfig.TOPON_APP_KEY = config.getValue("topon_appkey");
        }
        if (config.hasKey("topon_rewarded")) {
            myConfig.TOPON_REWARDED_ID = config.getValue("topon_rewarded");
        }
        if (config.hasKey("topon_fullscreenvideo")) {
            myConfig.TOPON_FULLSCREENVIDEO_ID = config.getValue("topon_fullscreenvideo");
        }
        if (config.hasKey("topon_banner")) {
            myConfig.TOPON_BANNER_ID = config.getValue("topon_banner");
        }
        if (config.hasKey("topon_splash")) {
            myConfig.TOPON_SPLASH_AD = config.getValue("topon_splash");
        }
        if (config.hasKey("topon_native")) {
            myConfig.TOPON_NATIVE_ID = config.getValue("topon_native");
        }
        if (config.hasKey("topon_interstitial")) {
            myConfig.TOPON_INTERSTITIAL_ID = config.getValue("topon_interstitial");
        }

        {
            // Both networks are inserted at index 0, so TT is added after Unity but lands ahead of
            // it. With both ids set the list is [TT, Unity], and TT gets the first chance at every
            // request.
            if (myConfig.UNITY_GAME_ID.length() > 0) {
                myPlayable ad = new myPlayableUnity();
                ad.Init(m_activity);
                m_list.insertElementAt(ad, 0);
            }
        }
        {
            if (myConfig.TT_APP_ID.length() > 0) {
                myPlayable ad = new myPlayableTT();
                ad.Init(m_activity);
                m_list.insertElementAt(ad, 0);
            }
        }


        // Calling the overriding setter with the stored id pushes it to the networks just created,
        // so an id set before configuration reaches them.
        if (this.GetAdInterstitialUserId() != null && this.GetAdInterstitialUserId().length() > 0) {
            this.SetAdInterstitialUserId(this.GetAdInterstitialUserId());
        }

        // Replays a banner or native request made before configuration, using the parameters saved
        // at that time.
        if (m_bShowBannerAd) {
            ShowBanner(true, m_nShowBannerFlag);
        }

        if (m_bShowNativeAd) {
            ShowNative(true, m_nShowNativeFlag, m_fShowNativeLeft, m_fShowNativeTop, m_fShowNativeRight, m_fShowNativeBottom, m_bShowNativeAdOnTop);
        }
    }

    @Override
    public void Init(Activity activity) {
        super.Init(activity);
        // Unless InitConfig has already run, the list is empty here, so only the base class
        // receives the id.
        if (this.GetAdInterstitialUserId() != null && this.GetAdInterstitialUserId().length() > 0) {
            this.SetAdInterstitialUserId(this.GetAdInterstitialUserId());
        }
    }

    @Override
    public void doRequestRewardedVideo() {
        super.doRequestRewardedVideo();
        for (int i = 0; i < m_list.size(); i++) {
            m_list.get(i).doRequestRewardedVideo();
        }
    }

    @Override
    public void SetAdInterstitialUserId(String user_id) {
        super.SetAdInterstitialUserId(user_id);
        for (int i = 0; i < m_list.size(); i++) {
            m_list.get(i).SetAdInterstitialUserId(user_id);
        }
    }


    @Override
    public boolean ShowBanner(boolean show, int flag) {
        // The request is stored first so InitConfig can replay it; before configuration the call
        // returns true without touching any network.
        m_bShowBannerAd = show;
        m_nShowBannerFlag = flag;
        if (!m_bConfigInited)
            return true;

        // Stops at the first network that returns true, so at most one network shows the banner;
        // the aggregate returns true whether or not any did.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).ShowBanner(show, flag))
                break;
        }
        return true;
    }

    @Override
    public boolean ShowNative(boolean show, int y, float left, float top, float right, float bottom, boolean onTop) {
        m_bShowNativeAd = show;
        m_nShowNativeFlag = y;
        m_fShowNativeLeft = left;
        m_fShowNativeTop = top;
        m_fShowNativeRight = right;
        m_fShowNativeBottom = bottom;
        m_bShowNativeAdOnTop = onTop;
        // Uses the same pattern as ShowBanner: the parameters are saved for replay, and only the
        // first network reporting success shows the native ad.
        if (!m_bConfigInited)
            return true;

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).ShowNative(show, y, left, top, right, bottom, onTop))
                break;
        }
        return true;
    }

    @Override
    public void ShowAdInterstitial(int adNid) {
        if (!m_bConfigInited)
            return;

        // Shows through the first network with an ad ready for adNid; if none has one, event 13 is
        // sent with adNid directly.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).isInterstitialAvailable(adNid)) {
                m_list.get(i).ShowAdInterstitial(adNid);
                return;
            }
        }
        dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
    }

    @Override
    public boolean isInterstitialAvailable(int adNid) {
        if (!m_bConfigInited)
            return false;

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).isInterstitialAvailable(adNid)) {
                return true;
            }
        }

        // With no networks configured this reports true, so a following ShowAdInterstitial finds
        // nothing in its loop and sends event 13 at once.
        return m_list.size() == 0;
    }

    /**
     * Lifecycle callbacks are not forwarded to the networks in the list.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
