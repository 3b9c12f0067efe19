/*
 * Reports a zero duration for the owner's gameId and uid, then registers the owner's lifecycle
 * callbacks on the current activity's application, skipping registration when no activity is set.
 */
package zenvario.dialog;

public class RegisterCallbacksTask implements Runnable {

    public final ZenvaRioManager owner;

    public RegisterCallbacksTask(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.reportDuration(this.owner.gameId, this.owner.uid, 0);
        if (this.owner.activity != null) {
            this.owner.activity.getApplication().registerActivityLifecycleCallbacks(this.owner.lifecycleCallbacks);
        }

    }
}
