package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import app.util.AppUtils;

/** 确定：提交密码 */
public class SureClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public SureClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        activity.submitPassword();
    }
}
