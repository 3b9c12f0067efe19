/*
 * Runs on the main thread with the parsed init reply and acts on its code. Code 1000 stores the
 * game name, icon and validity days in InitManager, marks it ready and then either logs in
 * automatically or clears saved login data and reports a null user. Code 1102 marks init not ready
 * and shows MaintenanceDialog with the server text. Any other code reaches the listener as a
 * failure with the server message. Each branch acts only when a callback was supplied.
 */
package sdk.init;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import sdk.init.ui.MaintenanceDialog;
import sdk.core.platform.login.LoginManager;
import app.util.AppUtils;

public class InitResponseTask implements Runnable {

    public final JSONObject data;
    public final int code;
    public final InitApi.InitCallback callback;
    public final String msg;

    public InitResponseTask(JSONObject data, int code, InitApi.InitCallback callback, String msg) {
        this.data = data;
        this.code = code;
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void run() {
        JSONObject originData = this.data;
        int code = this.code;
        // A fresh InitData, with only the fields for the reply's code filled in.
        InitData data = new InitData();
        if (code == 1000) {
            data.gameName = originData.optString("gameName");
            data.gameIcon = originData.optString("gameIcon");
            data.validity = originData.optInt("validity");
        } else if (code == 1102) {
            data.maintenanceContent = originData.optString("maintenanceContent");
        }
        switch (code) {
            case 1000:
                InitApi.InitCallback callback = this.callback;
                if (callback != null) {
                    InitCallbackImpl impl = (InitCallbackImpl) callback;
                    InitManager manager = impl.manager;
                    manager.initData = data;
                    manager.ready.set(true);
                    // A stored from_paid flag forces automatic login regardless of validity.
                    boolean fromPaid = impl.activity.getSharedPreferences(AppUtils.getPrefsName(), 0)
                            .getBoolean("from_paid", false);
                    Log.i("jdoe", "fromPaid" + fromPaid);
                    if (fromPaid) {
                        LoginManager.LoginManagerHolder.INSTANCE.autoLogin(impl.manager.activity, impl.listener);
                    } else if (manager.initData.validity > 0) {
                        // 上次登录时间（秒）加有效天数内，则自动登录
                        long saved = manager.activity.getSharedPreferences(AppUtils.getPrefsName(), 0)
                                .getLong("timestamp", 0L);
                        // validity is in days and the saved timestamp in seconds. With validity 7
                        // and a saved value of 1000000, expiry is 7 × 86400 + 1000000 = 1604800
                        // seconds.
                        long expiry = manager.initData.validity * 86400L + saved;
                        long now = System.currentTimeMillis();
                        // Both bounds are converted to milliseconds to compare with the clock.
                        // Automatic login needs a saved time, a current time before expiry and a
                        // saved time in the past. In the example, a now of 1500000000 ms lies
                        // between 1000000000 and 1604800000, so automatic login runs; at
                        // 1700000000 ms the login has expired.
                        if (saved > 0L && expiry * 1000L > now && saved * 1000L < now) {
                            LoginManager.LoginManagerHolder.INSTANCE.autoLogin(manager.activity, manager.listener);
                        } else {
                            // Expired, missing or future timestamps drop the stored login, so the
                            // session starts signed out and the listener gets a null user.
                            AppUtils.clearLoginInfo(manager.activity.getApplication());
                            manager.notifySuccess(null);
                        }
                    } else {
                        // A validity of zero or less turns automatic login off.
                        AppUtils.clearLoginInfo(manager.activity.getApplication());
                        manager.notifySuccess(null);
                    }
                }
                return;
            case 1102:
                callback = this.callback;
                if (callback != null) {
                    InitCallbackImpl impl = (InitCallbackImpl) callback;
                    // Maintenance blocks login: isReady stays false until a later successful init.
                    impl.manager.ready.set(false);
                    // The dialog needs an activity for its fragment manager; without one nothing
                    // is shown.
                    if (impl.manager.activity != null) {
                        String content = data.maintenanceContent;
                        MaintenanceDialog dialog = new MaintenanceDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("maintenance_content", content);
                        dialog.setArguments(bundle);
                        dialog.show(impl.manager.activity.getFragmentManager(), "com.hykb.sdk:initial.maintenance");
                    }
                }
                return;
            default:
                callback = this.callback;
                // Codes other than 1000 and 1102 clear readiness and report the server's message.
                if (callback != null) {
                    ((InitCallbackImpl) callback).notifyFailure(code, this.msg);
                }
                return;
        }
    }
}
