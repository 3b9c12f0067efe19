/*
 * Receives the HTTP reply to the grant request and either forwards the body to
 * GrantApi.handleGrantResponse or posts a GrantErrorTask to the main thread with an error code.
 * Empty bodies and JSON parse errors both map to code -1.
 */
package gamesdk.core.platform.login.grant;

import android.text.TextUtils;

import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;

import org.json.JSONException;

public class GrantCallback implements HttpCallback {
    public final GrantRequestTask task;

    public GrantCallback(GrantRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String content) {
        try {
            // An empty body would otherwise raise a parse error; it is reported as a server fault
            // with code -1.
            if (TextUtils.isEmpty(content)) {
                String msg = "服务端异常";
                Logger.debug("Login", msg);
                MainThread.post(new GrantErrorTask(this, -1, msg));
                return;
            }

            // Passes on the fields captured by the task that created this callback.
            GrantApi.handleGrantResponse(content, task.gameId, task.userInfo, task.listener);
        } catch (JSONException e) {
            String msg = e.getMessage();
            Logger.debug("Login", msg);
            MainThread.post(new GrantErrorTask(this, -1, msg));
        }
    }

    @Override
    public void onFailure(int code, String content) {
        Logger.debug("Login", content);

        // Transport failures keep the HTTP layer's code instead of -1.
        MainThread.post(new GrantErrorTask(this, code, content));
    }
}
