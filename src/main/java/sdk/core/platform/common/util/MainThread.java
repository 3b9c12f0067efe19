package sdk.core.platform.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class MainThread {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
