/*
 * Handles the access-token reply: it stores the token on the task's UserInfo when the code is 100,
 * then posts TokenResponseTask to the main thread on every success reply. A transport failure
 * posts TokenErrorTask instead; both end in the listener's onClosed.
 */
package gamesdk.core.platform.login.grant;

import android.text.TextUtils;

import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;

import org.json.JSONObject;

public class TokenCallback implements HttpCallback {
    public final TokenRequestTask task;

    public TokenCallback(TokenRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String content) {
        try {
            Logger.debug("response", content);
            if (!TextUtils.isEmpty(content)) {
                JSONObject data = new JSONObject(content);
                int code = data.optInt("code");
                JSONObject result = data.optJSONObject("result");
                // Only code 100 writes the token; any other code, or a parse error, leaves
                // accessToken unchanged and still reports completion.
                if (code == 100) {
                    // A null "result" throws here and is caught below, which skips the write.
                    String token = result.optString("access_token");
                    task.userInfo.accessToken = token;
                    Logger.debugMessage("accessToken = ***");
                }
            }
        } catch (Exception e) {
            Logger.debug("response", "errorMessage=" + e.getMessage());
        }

        // Placed outside the try so the listener is notified even when parsing failed.
        MainThread.post(new TokenResponseTask(this));
    }

    @Override
    public void onFailure(int code, String content) {
        Logger.debug("response", "error-" + code + ",errorMessage=" + content);

        MainThread.post(new TokenErrorTask(this));
    }
}
