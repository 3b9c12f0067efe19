package com.jaldaria.dgame.dGameAppAndroidCore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// 游戏画面: 把渲染交给引擎, 引擎通过 FramePostMessage 把消息交给 Activity 的 handler
public class dGameAppAndroidView extends GLSurfaceView {
    public static dGameAppAndroidView Instance;
    protected static Handler s_handler;
    protected AssetManager m_assets;

    public static class InputBoxParam {
        public int x, y, width, height, flag, alignH, alignV, maxLength, fontColor, fontSize, selBegin, selEnd;
        public String strText;
    }

    public static class ExternalCommandParam {
        public String cmd, arg;
    }

    public static class EmailParam {
        public String sendTo, subject, body;
    }

    public static class ShowAdBannerParam {
        public boolean bShow, onTop;
        public int flag;
        public float left, top, right, bottom;
    }

    public dGameAppAndroidView(Context context) {
        super(context);
        Instance = this;
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    public void setAssets(AssetManager assets) {
        m_assets = assets;
    }

    public void setHandler(Handler handler) {
        s_handler = handler;
    }

    // 引擎调用: 把消息交给 Activity
    public static void FramePostMessage(int what, int arg1, int arg2, Object obj) {
        if (s_handler != null)
            s_handler.sendMessage(s_handler.obtainMessage(what, arg1, arg2, obj));
    }

    public static String GetGUID() {
        SharedPreferences sp = Instance.getContext().getSharedPreferences("dGameAppAndroid", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static int FrameGetCurrentLanguage() {
        return dGameAppAndroidLib.nativeGetCurrentLanguage();
    }

    public void PauseMusic() {
        dGameAppAndroidLib.nativePauseMusic();
    }

    public void ResumeMusic() {
        dGameAppAndroidLib.nativeResumeMusic();
    }

    static class Renderer implements GLSurfaceView.Renderer {
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            dGameAppAndroidLib.nativeSurfaceCreated();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            dGameAppAndroidLib.nativeSurfaceChanged(width, height);
        }

        public void onDrawFrame(GL10 gl) {
            dGameAppAndroidLib.nativeDrawFrame();
        }
    }
}
