package com.m3839.fcm.sdk.internal.ui;

import android.os.Bundle;

import lib.fcm.sdk.internal.core.manager.ActivityStack;

/**
 * 刚开启后的青少年模式页，可关闭其下的设置密码页
 */
public class HykbFcmNewModeActivity extends HykbFcmModeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("key_fcm_close_all_pre", false)) {
            ActivityStack.getInstance().finishAll();
        }
        super.onCreate(savedInstanceState);
    }
}
