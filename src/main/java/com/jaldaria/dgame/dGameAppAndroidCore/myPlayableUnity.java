/*
 * Plays Unity Ads interstitial and rewarded placements, mapping adNid 0 to the interstitial id and
 * 1 to the rewarded id from myConfig. The SDK starts only through the static InitUnityAds, which
 * reaches the most recently constructed instance through Instance; Init alone does not start it.
 * While the SDK is not started, show requests answer with event 13 and availability is false.
 * m_bShowing is raised when a show starts and cleared by the SDK's finish or error callback, which
 * also resumes the music paused before showing.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class myPlayableUnity extends myPlayable implements IUnityAdsListener {
    protected String TAG = "Uads";
    protected boolean m_bInited;
    protected boolean m_bShowing;

    public myPlayableUnity() {
        Instance = this;
    }

    @Override
    public void Init(Activity activity) {
        super.Init(activity);
    }

    protected void _Init() {
        // The flag makes repeated InitUnityAds calls do nothing. Because it is set before
        // initialize, later checks pass the init guard at once and then depend on
        // UnityAds.isReady.
        if (!m_bInited) {
            m_bInited = true;
            UnityAds.initialize(m_activity, myConfig.UNITY_GAME_ID, this);
            Log.i(TAG, "init sdk " + myConfig.UNITY_GAME_ID);
        }
    }

    protected static myPlayableUnity Instance;

    public static void InitUnityAds() {
        if (Instance != null)
            Instance._Init();
    }

    /**
     * Show interstitial ad fullscreen.
     *
     * @param adNid ad Type.
     */
    @Override
    public void ShowAdInterstitial(int adNid) {
        if (!m_bInited) {
            dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
            return;
        }

        // An adNid other than 0 or 1 falls through with no show and no event.
        if (adNid == 0) {
            if (UnityAds.isReady(myConfig.UNITY_INTERSTITIAL_ID)) {
                dGameAppAndroidView.Instance.PauseMusic();
                m_bShowing = true;
                if (myConfig.UNITY_INTERSTITIAL_ID.length() > 0) {
                    UnityAds.show(m_activity, myConfig.UNITY_INTERSTITIAL_ID);
                } else {
                    dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
                }
            } else {
                dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
            }
        } else if (adNid == 1) {
            if (UnityAds.isReady(myConfig.UNITY_REWARDED_ID)) {
                dGameAppAndroidView.Instance.PauseMusic();
                m_bShowing = true;
                if (myConfig.UNITY_REWARDED_ID.length() > 0) {
                    UnityAds.show(m_activity, myConfig.UNITY_REWARDED_ID);
                } else {
                    dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
                }
            } else {
                dGameAppAndroidLib.sendEvent(13, adNid, 0, 0, null, null);
            }
        }
    }

    /**
     * Interstitial ad is ready to show.
     *
     * @param adNid ad Type.
     */
    @Override
    public boolean isInterstitialAvailable(int adNid) {
        if (!m_bInited) {
            return false;
        }
        if (adNid == 0) {
            return UnityAds.isReady(myConfig.UNITY_INTERSTITIAL_ID);
        } else if (adNid == 1) {
            return UnityAds.isReady(myConfig.UNITY_REWARDED_ID);
        }
        return false;
    }


    /**
     * Interstitial ad is currently showing.
     *
     * @param adNid ad Type.
     */
    @Override
    public boolean isInterstitialShowing(int adNid) {
        return m_bShowing;
    }

    @Override
    public void onUnityAdsReady(String s) {
        Log.i(TAG, "onUnityAdsReady " + s);
    }

    @Override
    public void onUnityAdsStart(String s) {
        Log.i(TAG, "onUnityAdsStart " + s);
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        Log.i(TAG, "onUnityAdsFinish " + s);
        dGameAppAndroidView.Instance.ResumeMusic();
        // The placement id decides which ad ended, whatever finishState says: the interstitial id
        // sends event 13 with 0, and any other placement sends it with 1.
        if (s.equals(myConfig.UNITY_INTERSTITIAL_ID)) {
            dGameAppAndroidLib.sendEvent(13, 0, 0, 0, null, null);
        }
        else
            dGameAppAndroidLib.sendEvent(13, 1, 0, 0, null, null);
        m_bShowing = false;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.i(TAG, "onUnityAdsError " + s);
        // Music is resumed only when a show was in progress, because it is paused only when a show
        // starts.
        if (m_bShowing)
            dGameAppAndroidView.Instance.ResumeMusic();
        m_bShowing = false;
    }
}
