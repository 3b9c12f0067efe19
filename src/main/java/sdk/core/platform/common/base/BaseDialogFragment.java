package sdk.core.platform.common.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.util.AppUtils;

/**
 * SDK 弹窗基类：按 getLayoutName() 加载布局，依次读取参数、查找控件、绑定事件、显示内容；
 * 隐藏系统栏，返回键交给 onBackPressed()
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    public abstract String getLayoutName();

    public void readArguments() {
    }

    public abstract void initViews(View rootView);

    public abstract void bindEvents();

    public abstract void showContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(this);
        }
        View rootView = inflater.inflate(AppUtils.getLayoutResId(getActivity(), getLayoutName()), container, false);
        readArguments();
        initViews(rootView);
        bindEvents();
        showContent();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            hideSystemUi();
        }
    }

    public void hideSystemUi() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 返回键：返回 true 表示已处理（默认弹窗不随返回键关闭）
     */
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return onBackPressed();
        }
        return false;
    }
}
