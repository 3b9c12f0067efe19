package zenvario.dialog;

import java.util.List;

/**
 * 主线程弹出防沉迷弹窗（弹窗配置 + 关闭后的浮窗配置）
 */
public class ShowDialogTask implements Runnable {

    public final ZenvaRioManager manager;
    public final List list;

    public ShowDialogTask(ZenvaRioManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        ZenvaRioManager.showAntiDialog(manager, list);
    }
}
