/*
 * Process-wide login state and entry points, reached through LoginManagerHolder.INSTANCE. login
 * checks the activity, the network, double taps and InitManager readiness, then opens either
 * AuthorizeFragment or LoginWebDialog. submitLogin and autoLogin build a UserInfo and hand it to
 * GrantApi with AccountLoginCallback or ActivityLoginCallback, which write back into userInfo and
 * lastUserId. Results go out through notifyCallback to the LoginResultCallback stored by login, so
 * login must run before submitLogin for a result to be reported. Dialogs are tracked by fragment
 * tag, or by weak references set from outside through setWebDialogRef and setDialogRef.
 */
package sdk.core.platform.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import sdk.core.bridge.host.listener.LoginListenerImpl;
import zenvario.dialog.ZenvaRioManager;
import sdk.core.platform.common.util.Logger;
import sdk.init.InitManager;
import sdk.core.platform.init.listener.LoginListener;
import gamesdk.core.platform.login.grant.GrantApi;
import sdk.core.platform.login.callback.LoginResultCallback;
import gamesdk.core.platform.login.model.DialogInfo;
import gamesdk.core.platform.login.model.UserInfo;
import gamesdk.core.platform.login.ui.AuthorizeFragment;
import gamesdk.core.platform.login.ui.LoginTipDialog;
import gamesdk.core.platform.login.ui.LoginWebDialog;
import gamesdk.core.platform.login.ui.NegativeClickListener;
import gamesdk.core.platform.login.ui.PositiveClickListener;
import app.util.AppUtils;

public class LoginManager {

    public Activity activity;
    public LoginResultCallback callback;
    public LoginWebDialog loginDialog;
    public LoginTipDialog tipDialog;

    public WeakReference<DialogFragment> webDialogRef;
    /**
     * Weak references let a dismissed dialog be collected, so readers must handle both an unset
     * reference and a cleared one.
     */
    public WeakReference<DialogFragment> dialogRef;

    // 当前登录用户信息
    public UserInfo userInfo;

    // 上一账号
    public String lastUserId;

    /**
     * lastUserId is left alone, so a later login by another account is still seen as a switch.
     */
    public void logout(Activity activity) {
        if (userInfo != null) {
            // 退出登录状态下，重置防沉迷数据
            ZenvaRioManager.Holder.instance.reset();
            userInfo = null;
        }
        AppUtils.clearLoginInfo(activity);
    }

    public void submitLogin(String userId, String nick, String timestamp, String signature) {
        // Set before startGrant because AccountLoginCallback reads userInfo when GrantApi reports
        // back.
        userInfo = new UserInfo(userId, nick, timestamp, signature);
        Logger.debug("Login", userInfo.toString());
        try {
            GrantApi.startGrant(AppUtils.prefSuffix, userInfo,
                    new AccountLoginCallback(this, nick));
        } catch (JSONException e) {
            e.printStackTrace();
            // Cleared before notifyCallback, so the callback receives a null user along with code
            // 2001.
            userInfo = null;
            notifyCallback(false, 2001);
        }
    }

    /**
     * Synchronized so two concurrent calls cannot both find no live web dialog and show two. The
     * check relies on webDialogRef being set through setWebDialogRef, which this method does not
     * call.
     */
    public synchronized void showLoginWeb(Activity activity) {
        if (webDialogRef == null || webDialogRef.get() == null) {
            loginDialog = new LoginWebDialog();
            loginDialog.show(activity.getFragmentManager(), "com.hykb.sdk:login.web");
        }
    }

    public void dismissWebDialog() {
        if (webDialogRef != null && webDialogRef.get() != null) {
            webDialogRef.get().dismiss();
        }
    }

    public void showTipDialog(Activity ctx, DialogInfo tip) {
        // Reuses a tip dialog already attached under the same tag instead of stacking a second
        // one.
        tipDialog = (LoginTipDialog) ctx.getFragmentManager()
                .findFragmentByTag("com.hykb.sdk:tip.banned");
        if (tipDialog == null) {
            tipDialog = new LoginTipDialog();
            Bundle args = new Bundle();
            args.putParcelable("tip", tip);
            tipDialog.setArguments(args);
            tipDialog.show(ctx.getFragmentManager(), "com.hykb.sdk:tip.banned");
        } else {
            // A reused dialog is updated in place. With positive text both buttons show and the
            // negative one takes the left-button background; otherwise only the negative button
            // remains, with the single-button background. The click listeners are then rebound to
            // this dialog.
            tipDialog.tipInfo = tip;
            if (tipDialog.tipInfo != null) {
                tipDialog.titleView.setText(tipDialog.tipInfo.content);
                tipDialog.negativeButton.setText(tipDialog.tipInfo.negativeText);
                if (!TextUtils.isEmpty(tipDialog.tipInfo.positiveText)) {
                    tipDialog.positiveButton.setText(tipDialog.tipInfo.positiveText);
                    tipDialog.positiveButton.setVisibility(View.VISIBLE);
                    tipDialog.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(tipDialog.getActivity(),"hykb_bg_default_dialog_left_btn"));
                } else {
                    tipDialog.positiveButton.setVisibility(View.GONE);
                    tipDialog.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(tipDialog.getActivity(),"hykb_bg_default_dialog_single_btn"));
                }

            }

            tipDialog.negativeButton.setOnClickListener(new NegativeClickListener(tipDialog));

            tipDialog.positiveButton.setOnClickListener(new PositiveClickListener(tipDialog));
        }
    }

    public void autoLogin(Activity ctx, LoginListener listener) {
        this.activity = ctx;
        // The saved nick defaults to an empty string when none is stored.
        String nick = ctx.getApplicationContext().getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE)
                .getString("nick", "");
        String data = AppUtils.loadState(ctx.getApplicationContext());
        // The saved state is split on '|': field 0 is the user id, 1 the timestamp and 2 the
        // signature. With fewer than three fields userInfo is not rebuilt and keeps whatever it
        // already held. If that is null, the listener gets a null user.
        String[] result = data.split("\\|");
        if (result != null && result.length > 2) {
            userInfo = new UserInfo(result[0], nick, result[1], result[2]);
        }
        if (userInfo == null) {
            ((LoginListenerImpl) listener).onLoginResult(null);
        } else {
            try {
                GrantApi.startGrant(AppUtils.prefSuffix, userInfo,
                        new ActivityLoginCallback(this, listener, ctx));
            } catch (JSONException e) {
                e.printStackTrace();
                userInfo = null;
                ((LoginListenerImpl) listener).onLoginResult(null);
            }
        }
    }

    public void login(final Activity activity, LoginResultCallback callback) {
        // A null activity is answered with -1000 only when a callback is given.
        if (activity == null && callback != null) {
            callback.onResult(false, -1000, null);
            return;
        }

        if (!AppUtils.hasActiveNetwork(activity)) {
            AppUtils.showToastOnMainThread(activity, "网络异常，请检查网络");
            callback.onResult(false, 1009, null);
            return;
        }

        // A repeated tap within the fast-touch window returns silently, with no callback.
        if (AppUtils.isFastTouch()) {
            return;
        }
        this.activity = activity;
        this.callback = callback;

        // callback is stored by now, so notifyCallback reports -2 through it when initialization
        // has not succeeded or no listener is set.
        if (!InitManager.InitManagerHolder.INSTANCE.isReady()) {
            notifyCallback(false, -2);
            return;
        }

        // Version 237 or later of the checked app uses the authorization fragment. It is added
        // once under its tag, and a later call restarts authorization on the existing fragment;
        // older versions fall back to the web dialog.
        if (AppUtils.isVersionAtLeast(activity, 237L)) {
            FragmentManager manager = activity.getFragmentManager();
            AuthorizeFragment f = (AuthorizeFragment) manager
                    .findFragmentByTag("com.hykb.sdk:login");
            if (f == null) {
                f = new AuthorizeFragment();
                manager.beginTransaction().add(f, "com.hykb.sdk:login").commitAllowingStateLoss();
            } else {
                f.startAuthorizeActivity();
            }
        } else {
            showLoginWeb(activity);
        }
    }

    public void notifyCallback(boolean success, int code) {
        if (callback != null) {
            callback.onResult(success, code, userInfo);
        }
    }

    public void loginWithCallback(final Activity activity, final LoginListener callback) {
        // InitManager.login enters through here, wrapping the LoginListener in a
        // LoginResultAdapter for login's callback-based flow.
        login(activity, new LoginResultAdapter(this, callback));
    }

    public void clearSession() {
        userInfo = null;
        lastUserId = null;
    }

    public void setWebDialogRef(DialogFragment fragment) {
        webDialogRef = new WeakReference<>(fragment);
    }

    public void setDialogRef(DialogFragment fragment) {
        dialogRef = new WeakReference<>(fragment);
    }

    public DialogFragment getDialogRef() {
        // Returns null both when no dialog was registered and when the registered one has been
        // collected.
        return dialogRef != null && dialogRef.get() != null ? dialogRef.get() : null;
    }

    private LoginManager() {
    }

    /**
     * The holder class defers creating the single instance until INSTANCE is first used, and the
     * private constructor keeps it the only one.
     */
    public static class LoginManagerHolder {
        public static final LoginManager INSTANCE = new LoginManager();
    }
}
