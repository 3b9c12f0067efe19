package zenvario.dialog;

import java.util.Map;

import app.util.AppUtils;
import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;
import sdk.core.platform.net.config.ApiConfig;

/**
 * 上报游戏时长；应答存进 HeartbeatManager.response，在主线程交给 handleResponse，上报不成功时弹网络提示
 */
public class ReportDurationTask implements Runnable, HttpCallback {

    public static final String reportPath = "anti/report_duration";

    public final Map<String, Object> paramMap;

    public ReportDurationTask(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    @Override
    public void run() {
        AppUtils.postForm(ApiConfig.buildUrl(reportPath), paramMap, ApiConfig.getHeaders(), this);
    }

    @Override
    public void onSuccess(String response) {
        HeartbeatManager.Holder.INSTANCE.response = response;
        MainThread.post(new ReportAnswerTask(response));
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.error("fcm", code + " " + message);
        MainThread.post(new ReportAnswerTask(null));
    }
}
