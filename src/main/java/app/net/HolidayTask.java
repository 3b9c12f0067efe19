package app.net;

import android.app.Activity;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util.AppUtils;
import sdk.core.platform.net.config.ApiConfig;

/**
 * 拉取节假日日历并存入本地
 */
public class HolidayTask implements Runnable {

    public final Activity activity;
    public final HolidayCallback callback;

    public HolidayTask(Activity activity, HolidayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiRequest request = new ApiRequest(this);
        HttpURLConnection conn = null;
        try {
            conn = AppUtils.openTrustAllConnection(ApiConfig.buildUrl("fcm/holiday"));
            AppUtils.handleHolidayResponse(conn, request);
        } catch (IOException ex) {
            request.onFailure(-4001, "网络连接异常");
        } finally {
            AppUtils.disconnectQuietly(conn);
        }
    }
}
