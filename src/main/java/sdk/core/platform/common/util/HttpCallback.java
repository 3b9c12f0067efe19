package sdk.core.platform.common.util;

/**
 * 网络请求结果
 */
public interface HttpCallback {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
