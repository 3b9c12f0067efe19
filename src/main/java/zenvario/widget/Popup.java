package zenvario.widget;

/**
 * 浮窗（FloatPopup 即此类型）：close() 关闭它
 */
public interface Popup {

    void close();
}
