/*
 * Runs the step after login: startGrant hands a GrantRequestTask to a background runner, and its
 * GrantCallback passes the server reply to handleGrantResponse, which branches on the reply's
 * code. Code 1000 starts a second background TokenRequestTask that writes an access token into the
 * shared UserInfo. Codes 2002 and 2003 post a two-button DialogInfo to the main thread. Any other
 * code goes straight to the listener's onFailure on the calling thread. The listener is carried
 * through every task and may be null.
 */
package gamesdk.core.platform.login.grant;

import sdk.core.platform.common.util.BackgroundRunner;
import sdk.core.platform.common.util.MainThread;
import gamesdk.core.platform.login.model.DialogInfo;
import gamesdk.core.platform.login.model.UserInfo;
import sdk.core.platform.net.config.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantApi {
    /**
     * Built once at class load from ApiConfig, so a later change to the config does not alter it.
     */
    public static final String grantPath = ApiConfig.buildUrl("user/grant");
    /**
     * Results of the grant flow; the token step ends in onClosed whether or not a token was
     * obtained.
     */
    public interface LoginCallback {
        void onNeedDialog(int code, DialogInfo info);
        void onClosed();
        void onFailure(int code, String message);
    }


    /**
     * Returns at once; the request, parsing and callbacks all happen later, off the calling
     * thread.
     */
    public static void startGrant(String gameId, UserInfo userInfo, LoginCallback listener) throws JSONException {
        BackgroundRunner.execute(new GrantRequestTask(gameId, userInfo, listener));
    }

    public static void handleGrantResponse(String response, final String gameId, final UserInfo userInfo, final LoginCallback listener) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when "code" is missing or not numeric, which falls to the default
            // branch and reports failure with code 0.
            final int code = jsonObject.optInt("code");
            final String msg = jsonObject.optString("msg");
            // May be null; only case 2002 reads it.
            final JSONObject dataInfo = jsonObject.optJSONObject("data");
            switch (code) {
                // Success: request the access token using the game id and the user's id, login
                // type and login token.
                case 1000: {
                    JSONObject params = new JSONObject();
                    params.put("c", "authgame");
                    params.put("a", "getAccessToken");
                    params.put("v", "1546");
                    params.put("app_id", gameId);
                    params.put("uid", userInfo.userId);
                    params.put("type", userInfo.loginType);
                    params.put("user_token", userInfo.token);

                    BackgroundRunner.execute(new TokenRequestTask(params, userInfo, listener));
                    break;
                }
                case 2002: {
                    final DialogInfo dialogInfo = new DialogInfo();
                    // Here the dialog text comes from the data object, while case 2003 shows the
                    // top-level msg.
                    dialogInfo.content = dataInfo.optString("content");
                    dialogInfo.negativeText = "退出游戏";
                    // Action keys are resolved in LoginTipDialog.handleAction: 20003 reports exit
                    // and 20004 starts login again.
                    dialogInfo.negativeAction = 20003;
                    dialogInfo.positiveText = "切换账号";
                    dialogInfo.positiveAction = 20004;
                    MainThread.post(new SwitchAccountDialogTask(listener, code, dialogInfo));
                    break;
                }
                case 2003: {
                    final DialogInfo dialogInfo = new DialogInfo();
                    dialogInfo.content = msg;
                    dialogInfo.negativeText = "退出游戏";
                    dialogInfo.negativeAction = 20003;
                    dialogInfo.positiveText = "重新登录";
                    dialogInfo.positiveAction = 20004;
                    MainThread.post(new SwitchAccountDialogTask(listener, code, dialogInfo));
                    break;
                }
                // Runs on whatever thread called this method, unlike the dialog cases, which post
                // to the main thread.
                default:
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                    break;
            }
        } catch (Throwable e) {
            // Rethrows unchanged, so a JSONException reaches GrantCallback's catch while runtime
            // errors propagate past it.
            throw sneakyThrow(e);
        }
    }

    // 原样重新抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The generic cast is erased, so the original throwable is thrown without wrapping; the
        // return type only lets callers write "throw".
        throw (T) e;
    }

    public static String getApiUrl() {
        // Selects the endpoint that TokenRequestTask posts the token request to.
        return ApiConfig.isTestEnv
                ? "http://t.testapi.example/game/android/devsdk.php"
                : "https://api.gameapp.example/game/android/devsdk.php";
    }
}
