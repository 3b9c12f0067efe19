package lib.fcm.sdk.internal.core.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import lib.fcm.sdk.internal.core.manager.ActivityStack;
import lib.fcm.sdk.internal.core.manager.FcmManager;

/** 退出游戏：告诉游戏，关闭青少年模式的页面 */
public class ExitGameClickListener implements View.OnClickListener {

    public final HykbPasswordActivity activity;

    public ExitGameClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FcmManager.Holder.INSTANCE.notifyResult(2005, "exit game");
        ActivityStack.getInstance().finishAll();
    }
}
