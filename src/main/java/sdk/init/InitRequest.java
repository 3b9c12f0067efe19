/*
 * Background task that sends the init request. It signs the game id, a fixed "0", the "game/init"
 * path and the current time, posts them as a form with the API headers and passes the reply to
 * InitResponseHandler.
 */
package sdk.init;

import java.util.HashMap;
import java.util.Map;

import sdk.core.platform.common.util.SignUtils;
import sdk.core.platform.net.config.ApiConfig;
import app.util.AppUtils;

public class InitRequest implements Runnable {

    public final String gameId;
    public final InitApi.InitCallback callback;

    public InitRequest(String gameId, InitApi.InitCallback callback) {
        this.gameId = gameId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Milliseconds; the same value is both signed and sent, so the two must stay in step.
        long timestamp = System.currentTimeMillis();
        String sign = SignUtils.sign(gameId, "0", "game/init", String.valueOf(timestamp));
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("time", timestamp);
        map.put("sign", sign);
        AppUtils.postForm(InitApi.initPath, map, ApiConfig.getHeaders(), new InitResponseHandler(this));
    }
}
