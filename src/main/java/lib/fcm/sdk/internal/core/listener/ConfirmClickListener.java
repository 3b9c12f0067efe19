package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** 横屏键盘的确认：输完收起键盘 */
public class ConfirmClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public ConfirmClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
    }
}
