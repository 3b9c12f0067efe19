/*
 * Finishes an account login started by LoginManager.submitLogin once GrantApi reports back. On
 * close it saves the session (nick, access token, state value and a timestamp in seconds) and
 * reports success code 100 to the LoginResultCallback. It then restarts ZenvaRioManager for the
 * user and posts LoginDismissTask to close the login dialogs on the main thread. Failure reports
 * 2001 and drops the user, and a required dialog logs out and shows the tip dialog. It shares
 * LoginManager's userInfo and lastUserId, so submitLogin must set userInfo before GrantApi calls
 * back.
 */
package sdk.core.platform.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import zenvario.dialog.ZenvaRioManager;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;
import gamesdk.core.platform.login.grant.GrantApi;
import gamesdk.core.platform.login.model.DialogInfo;
import gamesdk.core.platform.login.model.UserInfo;
import app.util.AppUtils;

public class AccountLoginCallback implements GrantApi.LoginCallback {
    public final LoginManager loginManager;
    public final String account;

    public AccountLoginCallback(LoginManager loginManager, String account) {
        this.loginManager = loginManager;
        this.account = account;
    }

    @Override
    public void onClosed() {
        // Stored login data is cleared first so the writes below replace, rather than mix with,
        // the data of an earlier account.
        AppUtils.clearLoginInfo(loginManager.activity.getApplicationContext());
        AppUtils.saveNick(loginManager.activity.getApplicationContext(), account);
        Context context = loginManager.activity.getApplicationContext();
        UserInfo data = loginManager.userInfo;
        String acString = data.accessToken;
        // commit writes synchronously, so the token is on disk before the success callback below
        // runs.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE).edit();
        editor.putString("accessToken", acString);
        editor.commit();
        AppUtils.saveState(loginManager.activity.getApplicationContext(), AppUtils.buildSignature(loginManager.userInfo));
        // Seconds, not milliseconds: the validity check in InitResponseTask multiplies its saved
        // timestamp by 1000 before comparing it with the clock.
        AppUtils.saveTimestamp(loginManager.activity.getApplicationContext(), System.currentTimeMillis() / 1000);

        loginManager.notifyCallback(true, 100);
        // lastUserId still holds the previous account here and is updated only after start. An
        // empty value, as on a first login, skips the reset.
        if (!TextUtils.isEmpty(loginManager.lastUserId) && !TextUtils.equals(loginManager.lastUserId, loginManager.userInfo.userId)) {
            // 切换账号
            ZenvaRioManager.Holder.instance.reset();
        }

        ZenvaRioManager.Holder.instance.start(loginManager.activity, loginManager.userInfo);
        loginManager.lastUserId = loginManager.userInfo.userId;
        MainThread.post(new LoginDismissTask(this));
    }

    @Override
    public void onFailure(int code, String message) {
        // notifyCallback passes the current userInfo, so the callback still sees the submitted
        // user; it is cleared only afterwards.
        loginManager.notifyCallback(false, 2001);
        loginManager.userInfo = null;
        Logger.log("Login", message);
    }

    @Override
    public void onNeedDialog(int code, DialogInfo dialogInfo) {

        // logout resets ZenvaRioManager only while userInfo is set, then clears stored login info
        // before the tip is shown.
        loginManager.logout(loginManager.activity);
        loginManager.showTipDialog(loginManager.activity, dialogInfo);
    }
}
