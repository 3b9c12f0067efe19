package sdk.core.platform.net.config;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * 接口地址；isTestEnv 切到测试环境（http）
 */
public class ApiConfig {

    public static boolean isTestEnv = false;

    public static String buildUrl(String path) {
        return (isTestEnv ? "http://t.testapi.example/" : "https://api.gameapp.example/") + path;
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("packageName", AppUtils.getPackageNameCached());
        headers.put("sdkVersion", AppUtils.getVersionName());
        return headers;
    }
}
