package sdk.core.bridge.host.listener;

import com.m3839.union.fcm.UnionFcmListener;

import gamesdk.core.platform.login.model.UserInfo;
import sdk.core.platform.init.listener.LoginListener;
import sdk.init.InitManager;

/**
 * 把登录结果转给游戏：有用户则 100，无用户则拉起登录，出错则回错误码
 */
public class LoginListenerImpl implements LoginListener {

    public final UnionFcmListener listener;

    public LoginListenerImpl(UnionFcmListener listener) {
        this.listener = listener;
    }

    public void onLoginResult(UserInfo user) {
        if (user != null) {
            listener.onFcm(100, "登录成功");
        } else {
            InitManager.InitManagerHolder.INSTANCE.login();
        }
    }

    public void onLoginError(int code, String msg) {
        listener.onFcm(code, msg);
    }
}
