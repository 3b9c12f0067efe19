package sdk.core.platform.init.listener;

/**
 * 登录结果的接收方（实现见 LoginListenerImpl）
 */
public interface LoginListener {
}
