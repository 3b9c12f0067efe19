/*
 * Holds initialization state shared through InitManagerHolder.INSTANCE: the activity, the host
 * LoginListener, the ready flag and the InitData from the last successful init. InitResponseTask
 * sets the ready flag, and failure or maintenance clears it. LoginManager.login checks isReady
 * before opening any login UI. notifySuccess and notifyFailure deliver to the listener on the main
 * thread, posting a task when called from another thread.
 */
package sdk.init;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

import sdk.core.bridge.host.listener.LoginListenerImpl;
import sdk.core.platform.common.util.MainThread;
import sdk.core.platform.init.listener.LoginListener;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.model.UserInfo;

public class InitManager {

    public Activity activity;
    public LoginListener listener;

    public AtomicBoolean ready = new AtomicBoolean(false);

    public InitData initData = new InitData();

    private InitManager() {
    }

    public boolean isReady() {
        // A listener is required as well, because results are delivered to it.
        return ready.get() && listener != null;
    }

    public void login() {
        LoginManager.LoginManagerHolder.INSTANCE.loginWithCallback(activity, listener);
    }

    public void notifySuccess(UserInfo user) {
        if (MainThread.isMainThread()) {
            // Copied to a local so the null check and the call use the same reference.
            LoginListener listener = this.listener;
            if (listener != null) {
                ((LoginListenerImpl) listener).onLoginResult(user);
            }
        } else {
            MainThread.post(new NotifySuccessTask(this, user));
        }
    }

    public void notifyFailure(int code, String message) {
        if (MainThread.isMainThread()) {
            LoginListener listener = this.listener;
            if (listener != null) {
                ((LoginListenerImpl) listener).onLoginError(code, message);
            }
        } else {
            MainThread.post(new NotifyFailureTask(this, code, message));
        }
    }

    public static class InitManagerHolder {
        public static final InitManager INSTANCE = new InitManager();
    }
}
