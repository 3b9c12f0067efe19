package sdk.core.platform.common.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {

    public static final String TAG = "HykbSdk";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugMessage(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logMessages(String[] messages) {
        debugMessage(String.join(": ", messages));
    }
}
