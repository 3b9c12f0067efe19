package gamesdk.core.platform.login.web;

import zenvario.dialog.CountdownTimer;
import zenvario.dialog.ZenvaRioManager;

/**
 * 实名页已作答：关掉实名弹窗，重新查询防沉迷状态
 */
public class RealNameResultTask implements Runnable {
    public final JsBridge bridge;

    public RealNameResultTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ZenvaRioManager manager = ZenvaRioManager.Holder.instance;
        manager.dismissDialogs();
        manager.reportPlayTime(CountdownTimer.Holder.instance.elapsed);
    }
}
