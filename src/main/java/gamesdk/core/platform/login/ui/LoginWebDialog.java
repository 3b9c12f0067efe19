/*
 * Dialog hosting a WebView login page: showContent configures the view, attaches the chrome and
 * page clients and a JsBridge exposed as "HykbJsInterface", then loads the test or live login URL
 * with the current orientation. The page reports back through JsBridge, and a back press cancels
 * with code 2003. LoginManager holds this dialog through setWebDialogRef from onCreate until
 * onDestroy, which tears down the WebView and clears that reference along with loginDialog.
 */
package gamesdk.core.platform.login.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.util.AppUtils;
import sdk.core.platform.net.config.ApiConfig;
import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.web.JsBridge;

import java.lang.ref.WeakReference;

public class LoginWebDialog extends BaseDialogFragment {
    public WebView webView;

    @Override
    public void initViews(View rootView) {
        webView = rootView.findViewById(AppUtils.getViewId(getActivity(), "webView"));
    }

    @Override
    public void readArguments() {
    }

    @Override
    public boolean onBackPressed() {
        // Dismisses before notifying; returning true consumes the back press.
        dismissAllowingStateLoss();
        LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, 2003);
        return true;
    }

    @Override
    public String getLayoutName() {
        return "hykb_login_web_fragment";
    }

    @Override
    public void showContent() {
        AppUtils.configureWebView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent colour plus zero alpha keep the page background see-through.
        webView.getBackground().setAlpha(0);
        webView.setWebChromeClient(new LoginWebChromeClient(this));
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.addJavascriptInterface(new JsBridge(getActivity()), "HykbJsInterface");
        // The query key is spelled "orientaion"; changing it changes the URL sent.
        String format = ApiConfig.isTestEnv ?"http://t.gamesite.example/sdk/login.php?orientaion=%s":"https://www.gamesite.example/sdk/login.php?orientaion=%s";
        webView.loadUrl(String.format(format,
                AppUtils.orientation));
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void hideSystemUi() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.LoginManagerHolder.INSTANCE.setWebDialogRef(this);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed here and must not be used after this point.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.destroy();

        LoginManager manager = LoginManager.LoginManagerHolder.INSTANCE;
        WeakReference<DialogFragment> webDialogRef = manager.webDialogRef;
        if (webDialogRef != null) {
            webDialogRef.clear();
            manager.webDialogRef = null;
            // loginDialog is reset only when a web dialog reference was held.
            manager.loginDialog = null;
        }
        super.onDestroy();
    }
}
