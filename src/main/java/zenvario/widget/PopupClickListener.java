package zenvario.widget;

import android.view.View;

/**
 * 浮窗里控件的点击回调：popup 为浮窗本身，view 为被点击的控件
 */
public interface PopupClickListener {

    void onClick(Popup popup, View view);
}
