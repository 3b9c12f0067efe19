package zenvario.dialog;

import java.util.Comparator;

import sdk.core.antiaddiction.dialog.model.ConfigBean;

/**
 * 心跳配置按触发时的剩余秒数从大到小排（倒计时先遇到的在前）
 */
public class ConfigComparator implements Comparator<ConfigBean> {

    public final ZenvaRioManager owner;

    public ConfigComparator(ZenvaRioManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ConfigBean first, ConfigBean second) {
        return Integer.compare(second.triggerTime, first.triggerTime);
    }
}
