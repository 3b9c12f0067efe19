/*
 * Handles the GrantApi result of an automatic login from LoginManager.autoLogin, reporting to the
 * host LoginListener instead of a LoginResultCallback. On success it hands the user to the
 * listener and resets ZenvaRioManager only when a different earlier account was recorded. It then
 * starts ZenvaRioManager for this user, records the user id and posts AutoLoginDismissTask. Unlike
 * the account path it writes nothing to storage. Failure reports a null user, and a required
 * dialog logs out and shows the tip dialog on the captured activity.
 */
package sdk.core.platform.login;

import android.app.Activity;
import android.text.TextUtils;

import sdk.core.bridge.host.listener.LoginListenerImpl;
import zenvario.dialog.ZenvaRioManager;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;
import sdk.core.platform.init.listener.LoginListener;
import gamesdk.core.platform.login.grant.GrantApi;
import gamesdk.core.platform.login.model.DialogInfo;

public class ActivityLoginCallback implements GrantApi.LoginCallback {
    public final LoginManager loginManager;
    public final LoginListener listener;
    public final Activity activity;

    public ActivityLoginCallback(
            LoginManager loginManager, LoginListener listener, Activity activity) {
        this.loginManager = loginManager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        ((LoginListenerImpl) listener).onLoginResult(loginManager.userInfo);
        Logger.logMessages(new String[]{"Login", loginManager.userInfo.toString()});
        if (!TextUtils.isEmpty(loginManager.lastUserId)) {
            if (!TextUtils.equals(loginManager.lastUserId, loginManager.userInfo.userId)) {
                // 切换账号
                ZenvaRioManager.Holder.instance.reset();
            }
        }

        ZenvaRioManager.Holder.instance.start(activity, loginManager.userInfo);
        loginManager.lastUserId = loginManager.userInfo.userId;

        MainThread.post(new AutoLoginDismissTask(this));
    }

    @Override
    public void onFailure(int code, String message) {
        ((LoginListenerImpl) listener).onLoginResult(null);
        // Cleared after the listener call; the listener has already received null.
        loginManager.userInfo = null;
        Logger.log("Login", message);
    }

    @Override
    public void onNeedDialog(final int code, DialogInfo dialogInfo) {
        loginManager.logout(activity);
        loginManager.showTipDialog(activity, dialogInfo);
    }
}
