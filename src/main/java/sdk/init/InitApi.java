/*
 * Starts game initialization and parses its reply. requestInit runs an InitRequest on a background
 * thread, and its response handler calls parseInit. parseInit reads code, msg and data from the
 * JSON body and posts an InitResponseTask, so the result is handled on the main thread.
 */
package sdk.init;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.platform.common.util.BackgroundRunner;
import sdk.core.platform.common.util.MainThread;
import sdk.core.platform.net.config.ApiConfig;

/**
 * 初始化
 */
public class InitApi {

    public static final String initPath = ApiConfig.buildUrl("game/init");

    public static void parseInit(String responseText, InitCallback callback) throws JSONException {
        JSONObject body = new JSONObject(responseText);
        int code = body.optInt("code");
        String msg = body.optString("msg");
        JSONObject data = body.optJSONObject("data");
        MainThread.post(new InitResponseTask(data, code, callback, msg));
    }

    public static void requestInit(String gameId, InitCallback callback) {
        BackgroundRunner.execute(new InitRequest(gameId, callback));
    }

    /**
     * Has no methods; the handling code casts it to InitCallbackImpl, so every callback passed in
     * must be one.
     */
    public interface InitCallback {}
}
