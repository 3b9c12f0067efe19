package lib.fcm.sdk.internal.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 青少年模式的本地存储
 */
public class SdkPreferences {

    public static class Holder {
        public static final SdkPreferences INSTANCE = new SdkPreferences();
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("hykb_fcm_sdk", Context.MODE_PRIVATE);
    }

    /** 按默认值的类型读取 */
    public Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    // 1:竖屏 0:横屏
    public int getOrientation(Context context, int defaultValue) {
        return (Integer) get(context, "hykb_orientation", defaultValue);
    }

    public void setOrientation(Context context, int orientation) {
        put(context, "hykb_orientation", orientation);
    }

    public boolean isFcmOpen(Context context) {
        return (Boolean) get(context, "hykb_fcm_open", false);
    }

    public void setFcmOpen(Context context, boolean open) {
        put(context, "hykb_fcm_open", open);
    }

    public long getLong(Context context, String key) {
        return (Long) get(context, key, 0L);
    }

    public void saveLong(Context context, String key, long value) {
        put(context, key, value);
    }
}
