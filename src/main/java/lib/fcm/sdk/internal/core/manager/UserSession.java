package lib.fcm.sdk.internal.core.manager;

import android.content.Context;

import java.util.UUID;

/**
 * 本设备的标识，青少年模式的计时按它保存
 */
public class UserSession {

    public static class Holder {
        public static final UserSession INSTANCE = new UserSession();
    }

    public String key;

    /** 首次生成后保存在本地 */
    public String getKey() {
        if (key == null) {
            Context context = FcmManager.Holder.INSTANCE.activity;
            key = (String) SdkPreferences.Holder.INSTANCE.get(context, "hykb_device_key", "");
            if (key.isEmpty()) {
                key = UUID.randomUUID().toString();
                SdkPreferences.Holder.INSTANCE.put(context, "hykb_device_key", key);
            }
        }
        return key;
    }
}
