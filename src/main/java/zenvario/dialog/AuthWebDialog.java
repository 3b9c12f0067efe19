package zenvario.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import sdk.core.antiaddiction.common.base.BaseDialogFragment;
import sdk.core.antiaddiction.config.env.BuildEnv;
import sdk.init.InitManager;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.web.JsBridge;
import gamesdk.core.platform.login.model.UserInfo;
import sdk.core.api.init.callback.InitCallback;
import app.util.AppUtils;

public class AuthWebDialog extends BaseDialogFragment {

    public WebView webView;


    @Override
    public String getLayoutName() {
        return "hykb_addiction_auth_web_dialog_fragment";
    }

    @Override
    public void bindViews(View v) {
        webView = (WebView) v.findViewById(AppUtils.getViewId(getActivity(), "webView"));
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        AppUtils.configureWebView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);

        webView.setWebChromeClient(new AuthWebChromeClient(this));
        webView.setWebViewClient(new AuthWebViewClient(this));

        JsBridge jsBridge = new JsBridge(getActivity());
        webView.addJavascriptInterface(jsBridge, "HykbJsInterface");

        UserInfo userInfo = LoginManager.Holder.INSTANCE.userInfo;
        String url = String.format(BuildEnv.isTest ? "http://test.idcard.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s" :
                        "https://www.idcard.example/sdk/idcard.php?orientaion=%s&gameId=%s&uid=%s&type=%s&token=%s"
                , Integer.valueOf(AppUtils.orientation), AppUtils.gameId, userInfo.userId, userInfo.loginType, userInfo.token);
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
        ZenvaRioManager.Holder.instance.setAuthFragment(this);
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onDestroy() {
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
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
        dismissAllowingStateLoss();
        ((InitCallback) InitManager.Holder.INSTANCE.callback).onFailure(2008, "防沉迷弹窗的关闭");
        return true;
    }
}
