package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import app.util.AppUtils;
import lib.fcm.sdk.internal.core.manager.FcmManager;

/** 找回密码：显示游戏给出的联系方式 */
public class ForgetPasswordClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public ForgetPasswordClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showToast(activity, "找回密码请联系：" + FcmManager.Holder.INSTANCE.contact);
    }
}
