/*
 * Shows the identity-verification web page inside a dialog fragment and reports back when the
 * dialog closes. The base class drives the hooks: onCreate registers the fragment with the
 * ZenvaRioManager singleton, and initViews finds the WebView. showContent then configures the
 * WebView, attaches page and chrome clients plus a JsBridge, and loads a URL built from the
 * current login. onDestroy tears the WebView down and drops the manager's weak reference. A back
 * press closes the dialog and reports failure code 2008 to InitManager.
 */
package zenvario.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.platform.net.config.ApiConfig;
import sdk.init.InitManager;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.web.JsBridge;
import gamesdk.core.platform.login.model.UserInfo;
import app.util.AppUtils;

public class AuthWebDialog extends BaseDialogFragment {

    /**
     * Set in initViews, and showContent and onDestroy use it without a null check, so the layout
     * must contain a view whose id name is webView.
     */
    public WebView webView;


    @Override
    public String getLayoutName() {
        return "hykb_addiction_auth_web_dialog_fragment";
    }

    @Override
    public void initViews(View v) {
        webView = v.findViewById(AppUtils.getViewId(getActivity(), "webView"));
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void showContent() {
        AppUtils.configureWebView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Both the background color and the background drawable's alpha are cleared, so no opaque
        // backdrop is drawn behind the page.
        webView.getBackground().setAlpha(0);

        webView.setWebChromeClient(new AuthWebChromeClient(this));
        webView.setWebViewClient(new AuthWebViewClient(this));

        JsBridge jsBridge = new JsBridge(getActivity());
        // Page scripts reach the bridge only under the exact name HykbJsInterface.
        webView.addJavascriptInterface(jsBridge, "HykbJsInterface");

        // The login singleton must already hold a user, or reading its fields in the format call
        // below throws on null.
        UserInfo userInfo = LoginManager.LoginManagerHolder.INSTANCE.userInfo;
        // The five placeholders are filled in order with orientation, AppUtils.prefSuffix as
        // gameId, user id, login type and token. ApiConfig.isTestEnv picks the plain HTTP host or
        // the HTTPS host.
        String url = String.format(ApiConfig.isTestEnv ? "http://test.idcard.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s" :
                        "https://www.idcard.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s"
                , AppUtils.orientation, AppUtils.prefSuffix, userInfo.userId, userInfo.loginType, userInfo.token);
        webView.loadUrl(url);
    }

    @Override
    public void hideSystemUi() {
        View decorView = getDialog().getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets ZenvaRioManager.dismissDialogs close this dialog even when the
        // manager did not create this instance itself.
        ZenvaRioManager.Holder.instance.setAuthFragment(this);
    }

    @Override
    public void readArguments() {

    }

    @Override
    public void onDestroy() {
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.destroy();
        // Once the reference is cleared, later dismissDialogs calls skip this fragment.
        ZenvaRioManager manager = ZenvaRioManager.Holder.instance;
        WeakReference<DialogFragment> authFragmentRef = manager.authFragmentRef;
        if (authFragmentRef != null) {
            authFragmentRef.clear();
            manager.authFragmentRef = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, and closing the dialog this way counts as a
        // failure with code 2008.
        dismissAllowingStateLoss();
        InitManager.InitManagerHolder.INSTANCE.notifyFailure(2008, "防沉迷弹窗的关闭");
        return true;
    }
}
