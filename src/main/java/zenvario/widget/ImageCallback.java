package zenvario.widget;

import android.view.View;

/**
 * 浮窗里控件的点击回调：request 为浮窗本身，view 为被点击的控件
 */
public interface ImageCallback {

    void onResult(ImageRequest request, View view);
}
