package lib.fcm.sdk.internal.core.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 青少年模式各页面的栈
 */
public class ActivityStack {

    public static ActivityStack instance;

    public final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭栈顶页面，直到 cls 页面在最上面 */
    public void backTo(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (cls.isInstance(activity)) {
                break;
            }
            activity.finish();
            activities.remove(i);
        }
    }

    /** 关闭全部页面 */
    public void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
