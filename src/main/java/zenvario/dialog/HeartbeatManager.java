package zenvario.dialog;

import java.util.List;

import sdk.core.antiaddiction.dialog.model.ConfigBean;

/**
 * 防沉迷心跳：每 interval 秒上报一次游戏时长，并驱动一秒一次的倒计时
 */
public class HeartbeatManager {

    public interface Callback {
        void reportPlayTime(int playTime);
    }

    public Callback callback;

    // 最近一次上报的应答，网络提示弹窗“确定”时重新处理
    public String response;

    public static class Holder {
        public static final HeartbeatManager INSTANCE = new HeartbeatManager();
    }

    public void updateConfigs(int interval, List<ConfigBean> beans) {
        CountdownTimer timer = CountdownTimer.Holder.instance;
        timer.interval = interval;
        timer.items = beans;
        timer.callback = callback;
    }

    /** status 为剩余可玩秒数（-1 不限）；倒计时未在走时开始走 */
    public void updateStatus(int status) {
        CountdownTimer timer = CountdownTimer.Holder.instance;
        timer.remaining = status;
        if (timer.finished) {
            timer.finished = false;
            timer.handler.removeCallbacks(timer.task);
            timer.handler.postDelayed(timer.task, 1000L);
        }
    }

    public void stop() {
        CountdownTimer timer = CountdownTimer.Holder.instance;
        timer.handler.removeCallbacks(timer.task);
        timer.finished = true;
        timer.elapsed = 0;
    }
}
