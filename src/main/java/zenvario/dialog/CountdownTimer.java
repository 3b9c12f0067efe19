package zenvario.dialog;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sdk.core.antiaddiction.dialog.model.ConfigBean;

/**
 * 一秒一次的倒计时（TimerTask）：elapsed 本次已玩秒数，remaining 剩余秒数（-1 不限），
 * interval 心跳间隔，items 按剩余秒数触发的提示
 */
public class CountdownTimer {

    public Handler handler = new Handler(Looper.getMainLooper());
    public TimerTask task = new TimerTask(this);
    public boolean finished = true;
    public int elapsed;
    public int interval;
    public int remaining = -1;
    public List<ConfigBean> items = new ArrayList<>();
    public HeartbeatManager.Callback callback;

    public static class Holder {
        public static final CountdownTimer instance = new CountdownTimer();
    }
}
