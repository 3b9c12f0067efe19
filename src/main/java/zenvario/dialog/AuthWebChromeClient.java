package zenvario.dialog;

import android.webkit.WebChromeClient;

/**
 * 实名认证网页的 WebChromeClient（页面的弹框等交给 WebView 默认处理）
 */
public class AuthWebChromeClient extends WebChromeClient {

    public final AuthWebDialog dialog;

    public AuthWebChromeClient(AuthWebDialog dialog) {
        this.dialog = dialog;
    }
}
