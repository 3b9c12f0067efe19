package lib.fcm.sdk.internal.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.m3839.fcm.sdk.internal.ui.HykbBaseActivity;

/**
 * 只在游戏画面在前台时计时（青少年模式自己的页面不算）
 */
public class FcmLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof HykbBaseActivity)) {
            FcmScheduler.getInstance().start();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FcmScheduler.getInstance().stop();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
