package com.jaldaria.dgame.dGameAppAndroidCore;

public class myConfig {
    // 好游快爆 游戏id
    public static String KB_App_id = "26135";

    public static String GOOGLE_AD_APP_ID = "";
    public static String GOOGLE_AD_BANNER_ID = "";
    public static String GOOGLE_AD_INTERSTITIAL_ID = "";
    public static String GOOGLE_AD_REWARDED_ID = "";

    public static String TT_APP_ID = "";
    public static String TT_INTERSTITIAL_ID = "";
    public static String TT_FULLSCREENVIDEO_ID = "";
    public static String TT_BANNER_ID = "";
    public static String TT_REWARDED_ID = "";
    public static String TT_NATIVE_ID = "";
    public static String TT_SPLASH_ID = "";

    public static String UNITY_GAME_ID = "";
    public static String UNITY_INTERSTITIAL_ID = "";
    public static String UNITY_REWARDED_ID = "";

    public static String TOPON_APP_ID = "";
    public static String TOPON_APP_KEY = "";
    public static String TOPON_REWARDED_ID = "";
    public static String TOPON_FULLSCREENVIDEO_ID = "";
    public static String TOPON_BANNER_ID = "";
    public static String TOPON_SPLASH_AD = "";
    public static String TOPON_NATIVE_ID = "";
    public static String TOPON_INTERSTITIAL_ID = "";
}
