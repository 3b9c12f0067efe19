package zenvario.dialog;

import android.webkit.WebViewClient;

/**
 * 实名认证网页的 WebViewClient：页面内跳转留在弹窗的 WebView 里
 */
public class AuthWebViewClient extends WebViewClient {

    public final AuthWebDialog dialog;

    public AuthWebViewClient(AuthWebDialog dialog) {
        this.dialog = dialog;
    }
}
