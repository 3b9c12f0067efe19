package sdk.core.antiaddiction.common.widget.popup;

/**
 * 浮窗显示时长到了，自动关闭
 */
public class AutoDismissTask implements Runnable {

    public final FloatPopup popup;

    public AutoDismissTask(FloatPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.cancel();
    }
}
