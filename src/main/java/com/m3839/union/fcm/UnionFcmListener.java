package com.m3839.union.fcm;

/**
 * 游戏接收 SDK 结果：100 登录成功，2005 退出游戏，1001/1002 青少年模式关闭/开启
 */
public interface UnionFcmListener {

    void onFcm(int code, String msg);
}
