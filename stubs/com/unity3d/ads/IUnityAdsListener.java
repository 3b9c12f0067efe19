package com.unity3d.ads;

/** Stand-in for Unity Ads' listener interface (com.unity3d.ads.IUnityAdsListener, Unity Ads 3.x). */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
