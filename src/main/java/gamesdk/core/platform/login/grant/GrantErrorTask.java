package gamesdk.core.platform.login.grant;

public class GrantErrorTask implements Runnable {
    public final GrantCallback callback;
    public final int code;
    public final String message;

    public GrantErrorTask(GrantCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        GrantApi.LoginCallback listener = callback.task.listener;
        if (listener != null)
            listener.onFailure(code, message);
    }
}
