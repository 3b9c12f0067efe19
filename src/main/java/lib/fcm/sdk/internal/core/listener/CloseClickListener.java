package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** 关闭密码页 */
public class CloseClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public CloseClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
