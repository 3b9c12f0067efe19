package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** 点输入框：拉起数字键盘 */
public class PasswordClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public PasswordClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (HykbPasswordActivity.getOrientation(activity) == 0) {
            HykbPasswordActivity.getKeyboardLayout(activity).setVisibility(View.VISIBLE);
        } else {
            HykbPasswordActivity.getDigitKeyboard(activity).setVisibility(View.VISIBLE);
        }
    }
}
