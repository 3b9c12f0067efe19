package gamesdk.core.platform.login.web;

import zenvario.dialog.ZenvaRioManager;

/**
 * 实名页关闭：关掉实名弹窗
 */
public class RealNameCloseTask implements Runnable {
    public final JsBridge bridge;

    public RealNameCloseTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        ZenvaRioManager.Holder.instance.dismissDialogs();
    }
}
