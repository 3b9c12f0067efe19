package lib.fcm.sdk.internal.core.manager;

import android.icu.util.Calendar;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/**
 * 青少年模式计时：每日累计使用40分钟，22时至次日6时不能使用
 */
public class FcmScheduler {

    public static final long DAY_LIMIT = 40 * 60 * 1000L;
    public static final long INTERVAL = 60 * 1000L;

    public static FcmScheduler instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tickTask = new TickTask();
    public long lastTick;

    public static synchronized FcmScheduler getInstance() {
        if (instance == null) {
            instance = new FcmScheduler();
        }
        return instance;
    }

    public static boolean isNight(int hour) {
        return hour >= 22 || hour < 6;
    }

    public void start() {
        handler.removeCallbacks(tickTask);
        lastTick = SystemClock.elapsedRealtime();
        handler.post(tickTask);
    }

    public void stop() {
        handler.removeCallbacks(tickTask);
    }

    /** 记下这段时间，到时间或到夜间就弹出密码页 */
    public void tick() {
        FcmManager manager = FcmManager.Holder.INSTANCE;
        SdkPreferences preferences = SdkPreferences.Holder.INSTANCE;
        String key = UserSession.Holder.INSTANCE.getKey();
        Calendar now = Calendar.getInstance();
        long today = now.get(Calendar.YEAR) * 1000L + now.get(Calendar.DAY_OF_YEAR);

        long used = preferences.getLong(manager.activity, key);
        if (preferences.getLong(manager.activity, key + "_day") != today) {
            used = 0L; // 新的一天重新计时
            preferences.saveLong(manager.activity, key + "_day", today);
        }
        long elapsed = SystemClock.elapsedRealtime();
        used += elapsed - lastTick;
        lastTick = elapsed;
        preferences.saveLong(manager.activity, key, used);

        if (isNight(now.get(Calendar.HOUR_OF_DAY))) {
            HykbPasswordActivity.start(manager.activity, "night_mode", "夜间休息",
                    "每日22时至次日6时为休息时间，青少年模式下无法使用", "确定", "");
        } else if (used >= DAY_LIMIT) {
            HykbPasswordActivity.start(manager.activity, "continue_fcm", "时间到了",
                    "今日青少年模式使用时长已满40分钟，继续游戏需输入密码关闭青少年模式", "继续游戏", "");
        } else {
            handler.postDelayed(tickTask, INTERVAL);
        }
    }

    public static class TickTask implements Runnable {
        @Override
        public void run() {
            FcmScheduler.getInstance().tick();
        }
    }
}
