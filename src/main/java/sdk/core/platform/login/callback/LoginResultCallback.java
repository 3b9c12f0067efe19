package sdk.core.platform.login.callback;

import gamesdk.core.platform.login.model.UserInfo;

/**
 * 一次登录的结果
 */
public interface LoginResultCallback {

    void onResult(boolean success, int code, UserInfo user);
}
