package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;
import android.os.Bundle;

import lib.fcm.sdk.internal.core.manager.ActivityStack;

/**
 * 青少年模式页面的基类：存活期间留在 ActivityStack 中
 */
public class HykbBaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
