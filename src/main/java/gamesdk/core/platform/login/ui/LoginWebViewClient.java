package gamesdk.core.platform.login.ui;

import android.webkit.WebViewClient;

/**
 * 登录页内的跳转留在弹窗的 WebView 中
 */
public class LoginWebViewClient extends WebViewClient {
    public final LoginWebDialog dialog;

    public LoginWebViewClient(LoginWebDialog dialog) {
        this.dialog = dialog;
    }
}
