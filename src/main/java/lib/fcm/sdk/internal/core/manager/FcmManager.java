package lib.fcm.sdk.internal.core.manager;

import android.app.Activity;
import android.app.Application;

import com.m3839.union.fcm.UnionFcmListener;

/**
 * 青少年模式：开启、关闭，并把结果告诉游戏
 */
public class FcmManager {

    public static class Holder {
        public static final FcmManager INSTANCE = new FcmManager();
    }

    public Activity activity; // 游戏的 Activity
    public UnionFcmListener listener;
    public String contact; // 找回密码的联系方式
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new FcmLifecycleCallbacks();

    /** 开启青少年模式：记下开启，开始计时 */
    public void openFcm() {
        SdkPreferences.Holder.INSTANCE.setFcmOpen(activity, true);
        startFcm();
        notifyResult(1002, "open fcm");
    }

    /** 开始计时：游戏画面在前台时计时 */
    public void startFcm() {
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        FcmScheduler.getInstance().start();
    }

    /** 关闭前先停止计时，通知游戏期间不再弹出密码页 */
    public void prepareClose() {
        FcmScheduler.getInstance().stop();
    }

    public void notifyResult(int code, String msg) {
        listener.onFcm(code, msg);
    }
}
