package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.content.res.AssetManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's native engine (libdGameAppAndroid.so), whose Java face this class is.
 * The engine cannot be had here: this keeps what it is handed and every event it receives
 * ("type a1 a2 a3 s1 s2"), so that a run can print them.
 */
public class dGameAppAndroidLib {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static AssetManager assets;
    public static String storagePath;
    public static String packageName;
    public static int width, height;
    public static boolean musicPaused;

    public static void sendEvent(int type, int a1, int a2, int a3, String s1, String s2) {
        events.add(type + " " + a1 + " " + a2 + " " + a3 + " " + s1 + " " + s2);
    }

    public static void nativeSetAssetManager(AssetManager assetManager, String path) {
        assets = assetManager;
        storagePath = path;
    }

    public static void nativeSetPackageName(String name, Activity owner) {
        packageName = name;
    }

    /** The game's language: 110 is Chinese, taken from the device's language like the engine does. */
    public static int nativeGetCurrentLanguage() {
        return "zh".equals(java.util.Locale.getDefault().getLanguage()) ? 110 : 0;
    }

    public static void nativeSurfaceCreated() {
    }

    public static void nativeSurfaceChanged(int w, int h) {
        width = w;
        height = h;
    }

    public static void nativeDrawFrame() {
    }

    public static void nativePauseMusic() {
        musicPaused = true;
    }

    public static void nativeResumeMusic() {
        musicPaused = false;
    }
}
