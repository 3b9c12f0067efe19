package sdk.core.platform.common.util;

import app.util.AppUtils;

/**
 * 请求签名：md5(gameId|uid|path|time|key)
 */
public class SignUtils {

    public static final String KEY = "hykb_sdk_sign";

    public static String sign(String gameId, String uid, String path, String time) {
        return AppUtils.md5(gameId + "|" + uid + "|" + path + "|" + time + "|" + KEY);
    }
}
