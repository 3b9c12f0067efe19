package com.m3839.fcm.sdk.internal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lib.common.ui.view.Views;
import lib.fcm.sdk.internal.core.manager.SdkPreferences;

/**
 * 青少年模式页：是否已开启，开启、修改密码、关闭
 */
public class HykbFcmModeActivity extends HykbBaseActivity implements View.OnClickListener {

    public TextView stateView; // 开启状态
    public TextView switchButton; // 开启/关闭青少年模式
    public TextView modifyButton; // 修改密码
    public boolean isOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("hykb_activity_fcm_mode", "layout", getPackageName()));
        stateView = (TextView) Views.findView(this, getResources(), "tv_fcm_state", "id");
        switchButton = (TextView) Views.findView(this, getResources(), "btn_fcm_switch", "id");
        modifyButton = (TextView) Views.findView(this, getResources(), "btn_modify_password", "id");

        isOpen = SdkPreferences.Holder.INSTANCE.isFcmOpen(this);
        stateView.setText(text(isOpen ? "hykb_fcm_state_open" : "hykb_fcm_state_closed"));
        switchButton.setText(text(isOpen ? "hykb_fcm_close" : "hykb_fcm_open"));
        modifyButton.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        switchButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
    }

    public String text(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    @Override
    public void onClick(View v) {
        if (v == modifyButton) {
            HykbPasswordActivity.start(this, "modify_password", "修改密码", "请输入当前密码", "下一步", "");
        } else if (isOpen) {
            HykbPasswordActivity.start(this, "close_fcm", "关闭青少年模式", "请输入密码确认", "下一步", "");
        } else {
            HykbPasswordActivity.start(this, "set_password", "设置密码", "启动青少年模式，需先设置独立密码", "下一步", "");
        }
    }
}
