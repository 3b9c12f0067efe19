/*
 * Receives the HTTP reply of InitRequest. A non-empty body goes to InitApi.parseInit, which posts
 * the result to the main thread. An empty body, malformed JSON or an HTTP failure becomes an
 * InitErrorNotifier, also posted to the main thread, so the caller hears of every outcome there.
 */
package sdk.init;

import android.text.TextUtils;

import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;

import org.json.JSONException;

public class InitResponseHandler implements HttpCallback {

    public final InitRequest request;

    public InitResponseHandler(InitRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(String responseText) {
        try {
            // An empty body is reported with code -1 rather than parsed.
            if (TextUtils.isEmpty(responseText)) {
                Logger.log("Init", "服务端异常");
                MainThread.post(new InitErrorNotifier(this, -1, "服务端异常"));
            } else {
                InitApi.parseInit(responseText, request.callback);
            }
        } catch (JSONException e) {
            // Parse errors also use -1, with the exception message as the text.
            String message = e.getMessage();
            Logger.log("Init", message);
            MainThread.post(new InitErrorNotifier(this, -1, message));
        }
    }

    @Override
    public void onFailure(int statusCode, String errMessage) {
        Logger.log("Init", errMessage);
        // The HTTP status code is passed through as the error code.
        MainThread.post(new InitErrorNotifier(this, statusCode, errMessage));
    }
}
