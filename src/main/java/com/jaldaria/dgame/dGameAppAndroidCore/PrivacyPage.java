package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// 隐私协议: 第一次启动时显示, 同意后记住并调用 OnAgree(), 不同意则退出游戏
public class PrivacyPage {
    protected Activity m_activity;
    protected SharedPreferences m_prefs;

    public PrivacyPage(Activity activity) {
        m_activity = activity;
        m_prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (m_prefs.getBoolean("agree", false)) {
            OnAgree();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString("privacy_title"));
        builder.setMessage(getString("privacy_message"));
        builder.setCancelable(false);
        builder.setPositiveButton(getString("privacy_agree"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                m_prefs.edit().putBoolean("agree", true).apply();
                OnAgree();
            }
        });
        builder.setNegativeButton(getString("privacy_disagree"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                m_activity.finish();
            }
        });
        builder.create().show();
    }

    protected String getString(String name) {
        return m_activity.getString(m_activity.getResources().getIdentifier(name, "string", m_activity.getPackageName()));
    }

    public void OnAgree() {
    }
}
