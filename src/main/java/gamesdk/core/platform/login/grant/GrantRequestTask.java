/*
 * Background job that signs and posts the grant request, then hands the reply to a GrantCallback
 * bound to this task. That callback reads the task's fields back, so they carry the game id, user
 * and listener from startGrant through to the result.
 */
package gamesdk.core.platform.login.grant;

import app.util.AppUtils;
import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.SignUtils;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class GrantRequestTask implements Runnable {
    public final String gameId;
    public final UserInfo userInfo;
    public final GrantApi.LoginCallback listener;

    public GrantRequestTask(String gameId, UserInfo userInfo, GrantApi.LoginCallback listener) {
        this.gameId = gameId;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // The signature covers the game id, user id, path name and the same millisecond timestamp
        // sent in the body, so both must come from this one time value.
        String sign = SignUtils.sign(gameId, userInfo.userId, "user/grant", String.valueOf(time));

        Map<String, Object> body = new HashMap<>();
        body.put("gameId", gameId);
        body.put("time", time);
        body.put("sign", sign);

        String path = GrantApi.grantPath;
        Map<String, String> header = new HashMap<>();
        header.put("packageName", AppUtils.getPackageNameCached());
        header.put("sdkVersion", AppUtils.getVersionName());
        // Shadows the field: the header signature uses the login manager's current user, not the
        // user this task was created with, and the header is omitted when no user is set.
        UserInfo userInfo = LoginManager.LoginManagerHolder.INSTANCE.userInfo;
        if (userInfo != null) {
            header.put("KBU", AppUtils.buildSignature(userInfo));
        }


        HttpCallback callback = new GrantCallback(this);
        AppUtils.postForm(path, body, header, callback);
    }
}
