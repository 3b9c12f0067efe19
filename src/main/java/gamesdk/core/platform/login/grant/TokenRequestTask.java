/*
 * Background job that posts the JSON token request to the endpoint from GrantApi.getApiUrl and
 * routes the reply, or any thrown exception, into a TokenCallback bound to this task. The callback
 * reads userInfo and listener back from the task, so the token lands on the same UserInfo that was
 * passed in.
 */
package gamesdk.core.platform.login.grant;

import app.util.AppUtils;
import gamesdk.core.platform.login.model.UserInfo;
import sdk.core.platform.common.util.HttpCallback;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class TokenRequestTask implements Runnable {
    public final JSONObject requestBody;
    public final UserInfo userInfo;
    public final GrantApi.LoginCallback listener;
    public TokenRequestTask(JSONObject requestBody, UserInfo userInfo, GrantApi.LoginCallback listener) {
        this.requestBody = requestBody;
        this.userInfo = userInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        String path = GrantApi.getApiUrl();
        HttpCallback callback = new TokenCallback(this);
        // Declared outside the try so the finally block can release it even when opening failed.
        HttpURLConnection connection = null;

        try {
            connection = AppUtils.openTrustAllConnection(path);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(os);
            // Sent as the raw JSON text of the parameter object built in GrantApi case 1000.
            writer.write(requestBody.toString());
            writer.flush();

            // Reads the response and calls the callback; the writer is closed only after this, and
            // the close is skipped if this throws.
            AppUtils.handleResponse(connection, callback);
            writer.close();
        } catch (Exception e) {
            // Every listed type except TimeoutException is an IOException, so any IO error maps to
            // -4001; everything else maps to -4000 with the exception's message.
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof TimeoutException || e instanceof ProtocolException
                    || e instanceof IOException || e instanceof EOFException
                    || e instanceof SSLException || e instanceof SSLHandshakeException) {
                // Called on this background thread; TokenCallback then posts to the main thread.
                callback.onFailure(-4001, "请检测网络");
            } else {
                callback.onFailure(-4000, e.getMessage());
            }
        } finally {
            // Runs on success and failure, including when connection is still null.
            AppUtils.disconnectQuietly(connection);
        }

    }
}
