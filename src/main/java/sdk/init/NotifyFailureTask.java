package sdk.init;

public class NotifyFailureTask implements Runnable {

    public final InitManager manager;
    public final int code;
    public final String message;

    public NotifyFailureTask(InitManager manager, int code, String message) {
        this.manager = manager;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        manager.notifyFailure(code, message);
    }
}
