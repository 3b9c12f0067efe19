package sdk.init;

import gamesdk.core.platform.login.model.UserInfo;

public class NotifySuccessTask implements Runnable {

    public final InitManager manager;
    public final UserInfo user;

    public NotifySuccessTask(InitManager manager, UserInfo user) {
        this.manager = manager;
        this.user = user;
    }

    @Override
    public void run() {
        manager.notifySuccess(user);
    }
}
