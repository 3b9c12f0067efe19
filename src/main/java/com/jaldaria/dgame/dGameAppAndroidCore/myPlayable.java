package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;

// 广告平台的基类: 没有广告的平台直接回答"已关闭"
public class myPlayable {
    protected Activity m_activity;
    protected String m_strAdUserId;

    public void Init(Activity activity) {
        m_activity = activity;
    }

    public void doRequestRewardedVideo() {
    }

    public void SetAdInterstitialUserId(String user_id) {
        m_strAdUserId = user_id;
    }

    public String GetAdInterstitialUserId() {
        return m_strAdUserId;
    }

    public boolean ShowBanner(boolean show, int flag) {
        return false;
    }

    public boolean ShowNative(boolean show, int y, float left, float top, float right, float bottom, boolean onTop) {
        return false;
    }

    public void ShowAdInterstitial(int adNid) {
        dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
    }

    public boolean isInterstitialAvailable(int adNid) {
        return false;
    }

    public boolean isInterstitialShowing(int adNid) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
