package sdk.core.platform.login;

import sdk.core.bridge.host.listener.LoginListenerImpl;
import sdk.core.platform.init.listener.LoginListener;
import sdk.core.platform.login.callback.LoginResultCallback;
import gamesdk.core.platform.login.model.UserInfo;

/**
 * 登录结果转给 LoginListener
 */
public class LoginResultAdapter implements LoginResultCallback {

    public final LoginManager manager;
    public final LoginListener listener;

    public LoginResultAdapter(LoginManager manager, LoginListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, int code, UserInfo user) {
        if (success) {
            ((LoginListenerImpl) listener).onLoginResult(user);
        } else {
            ((LoginListenerImpl) listener).onLoginError(code, "登录失败(" + code + ")");
        }
    }
}
