package zenvario.dialog;

public class RegisterCallbacksTask implements Runnable {

    public final ZenvaRioManager owner;

    public RegisterCallbacksTask(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.start(this.owner.pendingTip, this.owner.authData, 0L);
        if (this.owner.activity != null) {
            this.owner.activity.getApplication().registerActivityLifecycleCallbacks(this.owner.lifecycleCallbacks);
        }

    }
}
