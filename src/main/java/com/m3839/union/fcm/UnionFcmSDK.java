package com.m3839.union.fcm;

import android.app.Activity;

import app.util.AppUtils;
import gamesdk.core.platform.login.model.UserInfo;
import lib.fcm.sdk.internal.core.manager.FcmManager;
import lib.fcm.sdk.internal.core.manager.SdkPreferences;
import sdk.core.bridge.host.listener.LoginListenerImpl;
import sdk.core.platform.login.LoginManager;
import sdk.init.InitApi;
import sdk.init.InitCallbackImpl;
import sdk.init.InitManager;

/**
 * SDK 入口：初始化后登录，结果经 UnionFcmListener 回给游戏
 */
public class UnionFcmSDK {

    public static void initSDK(Activity activity, UnionFcmParam param, UnionFcmListener listener) {
        AppUtils.init(activity, param.gameId, param.mode);
        AppUtils.orientation = param.orientation;
        SdkPreferences.Holder.INSTANCE.setOrientation(activity, param.orientation);
        FcmManager fcmManager = FcmManager.Holder.INSTANCE;
        fcmManager.activity = activity;
        fcmManager.listener = listener;
        fcmManager.contact = param.contact;
        if (SdkPreferences.Holder.INSTANCE.isFcmOpen(activity)) {
            fcmManager.startFcm(); // 上次开启的青少年模式继续计时
        }
        InitManager manager = InitManager.InitManagerHolder.INSTANCE;
        manager.activity = activity;
        manager.listener = new LoginListenerImpl(listener);
        InitApi.requestInit(param.gameId, new InitCallbackImpl(manager, activity, manager.listener));
    }

    public static UserInfo getUser() {
        return LoginManager.LoginManagerHolder.INSTANCE.userInfo;
    }
}
