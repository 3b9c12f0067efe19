package gamesdk.core.platform.login.ui;

import android.webkit.WebChromeClient;

public class LoginWebChromeClient extends WebChromeClient {
    public final LoginWebDialog dialog;

    public LoginWebChromeClient(LoginWebDialog dialog) {
        this.dialog = dialog;
    }
}
