/*
 * Object exposed to the login and real-name web pages. Its @JavascriptInterface methods log the
 * call, then open browser pages, forward login results to LoginManager, or post real-name tasks to
 * the main thread. The WebView calls these methods on a background thread: the login and close
 * methods call LoginManager directly, while the real-name methods go through MainThread.post. A
 * login result with code 100 and complete JSON dismisses the web dialog and submits the user; any
 * other outcome notifies failure with a code.
 */
package gamesdk.core.platform.login.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.util.AppUtils;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;
import sdk.core.platform.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Code reported when the page closes without logging in; it is the same value as the
     * back-press cancel in LoginWebDialog.
     */
    private static final int LOGIN_CANCEL = 2003;
    private static final String LOG_TAG = "H5";
    public Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onJumpToDownloadApp() {
        Logger.debug(LOG_TAG, "onJumpToDownloadApp= ");
        AppUtils.openUrlInBrowser(context, "https://m.gamesite.example/qd-pay.html");
    }

    @JavascriptInterface
    public void onJumpToWeb(String uri) {
        Logger.debug(LOG_TAG, "onJumpToWeb= " + uri);
        AppUtils.openUrlInBrowser(context, uri);
    }

    @JavascriptInterface
    public void onLoginCallback(String json, int code, String msg) {
        Logger.debug(LOG_TAG, "code= " + code + "json=" + json + "====msg==" + msg);

        handleLoginResult(json, code, msg);
    }

    @JavascriptInterface
    public void onLoginClose() {
        Log.e(LOG_TAG, "onLoginClose");
        LoginManager manager = LoginManager.LoginManagerHolder.INSTANCE;
        manager.dismissWebDialog();
        manager.notifyCallback(false, LOGIN_CANCEL);
    }

    @JavascriptInterface
    public void onRealNameCallback(int code, String msg) {
        Logger.debug(LOG_TAG, "onRealNameCallback= " + code + "===msg=" + msg);
        handleRealNameResult(code, msg);
    }

    @JavascriptInterface
    public void onRealNameClose(int code, String msg) {
        // code and msg are not passed on; the task receives only this bridge.
        MainThread.post(new RealNameCloseTask(this));
    }

    public void handleLoginResult(String json, int code, String msg) {
        // Codes other than 100 from the page are passed to the callback unchanged.
        if (code == 100) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject result = new JSONObject(json);

                    // getString throws when a key is missing, so any absent field reports 2004 and
                    // leaves the web dialog open.
                    String userId = result.getString("userId");
                    String nick = result.getString("nick");
                    String token = result.getString("token");
                    String type = result.getString("loginType");

                    LoginManager manager = LoginManager.LoginManagerHolder.INSTANCE;
                    // Dismissed before submitLogin, so the page is gone when login continues.
                    manager.dismissWebDialog();
                    manager.submitLogin(userId, nick, type, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, 2004);
                }
            } else {
                LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, 2004);
            }
        } else {
            LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, code);
        }
    }



    public void handleRealNameResult(int code, String msg) {
        // As in onRealNameClose, code and msg are dropped; the task receives only this bridge.
        MainThread.post(new RealNameResultTask(this));
    }
}
