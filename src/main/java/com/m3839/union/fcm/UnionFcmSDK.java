package com.m3839.union.fcm;

import android.app.Activity;

import app.util.AppUtils;
import gamesdk.core.platform.login.model.UserInfo;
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
        InitManager manager = InitManager.InitManagerHolder.INSTANCE;
        manager.activity = activity;
        manager.listener = new LoginListenerImpl(listener);
        InitApi.requestInit(param.gameId, new InitCallbackImpl(manager, activity, manager.listener));
    }

    public static UserInfo getUser() {
        return LoginManager.LoginManagerHolder.INSTANCE.userInfo;
    }
}
