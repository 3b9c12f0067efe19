package lib.common.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class Views {

    /** 按资源名查找控件 */
    public static View findView(Activity activity, Resources resources, String name, String type) {
        return activity.findViewById(resources.getIdentifier(name, type, activity.getPackageName()));
    }
}
