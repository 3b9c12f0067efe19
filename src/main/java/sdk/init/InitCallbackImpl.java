/*
 * Carries the InitManager, activity and login listener from the initialization call to the
 * response handling, where InitResponseTask unpacks it. notifyFailure marks initialization as not
 * ready before forwarding the code and message, so isReady is already false when the listener
 * hears of the error.
 */
package sdk.init;

import android.app.Activity;

import sdk.core.platform.init.listener.LoginListener;

public class InitCallbackImpl implements InitApi.InitCallback {

    public final InitManager manager;
    public final Activity activity;
    public final LoginListener listener;

    public InitCallbackImpl(InitManager manager, Activity activity, LoginListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    public void notifyFailure(int code, String msg) {
        manager.ready.set(false);
        manager.notifyFailure(code, msg);
    }
}
