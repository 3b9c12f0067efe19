package sdk.core.antiaddiction.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import zenvario.widget.Popup;
import zenvario.widget.PopupClickListener;

/**
 * 悬浮在 Activity 之上的小窗口（防沉迷浮窗提示），duration 毫秒后自动关闭（0 为不自动关闭）
 */
public class FloatPopup implements Popup {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public Context context;
    public View contentView;
    public WindowManager.LayoutParams params;
    public WindowManager windowManager;
    public int duration;
    public boolean isShowing;

    public FloatPopup(Activity activity) {
        context = activity;
        windowManager = activity.getWindowManager();
        params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.packageName = activity.getPackageName();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public void update() {
        windowManager.updateViewLayout(contentView, params);
    }

    public FloatPopup setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    public FloatPopup setText(int id, CharSequence text) {
        ((TextView) contentView.findViewById(id)).setText(text);
        return this;
    }

    public FloatPopup setOnClickListener(int id, PopupClickListener listener) {
        contentView.findViewById(id).setOnClickListener(new ViewClickListener(this, listener));
        return this;
    }

    public FloatPopup show() {
        if (isShowing) {
            update();
        } else {
            windowManager.addView(contentView, params);
            isShowing = true;
        }
        if (duration != 0) {
            HANDLER.removeCallbacksAndMessages(this);
            postDelayed(new AutoDismissTask(this), duration);
        }
        return this;
    }

    public void cancel() {
        if (isShowing) {
            windowManager.removeViewImmediate(contentView);
            HANDLER.removeCallbacksAndMessages(this);
            isShowing = false;
        }
    }

    @Override
    public void close() {
        cancel();
    }

    /** 把控件点击交给 PopupClickListener，带上浮窗本身 */
    public static class ViewClickListener implements View.OnClickListener {

        public final FloatPopup popup;
        public final PopupClickListener listener;

        public ViewClickListener(FloatPopup popup, PopupClickListener listener) {
            this.popup = popup;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(popup, view);
        }
    }
}
