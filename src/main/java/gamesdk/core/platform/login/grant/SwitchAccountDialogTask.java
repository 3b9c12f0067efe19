package gamesdk.core.platform.login.grant;

import gamesdk.core.platform.login.model.DialogInfo;

/**
 * 授权被拒（封号、需重新登录）：在主线程弹出提示
 */
public class SwitchAccountDialogTask implements Runnable {
    public final GrantApi.LoginCallback listener;
    public final int code;
    public final DialogInfo info;

    public SwitchAccountDialogTask(GrantApi.LoginCallback listener, int code, DialogInfo info) {
        this.listener = listener;
        this.code = code;
        this.info = info;
    }

    @Override
    public void run() {
        if (listener != null)
            listener.onNeedDialog(code, info);
    }
}
