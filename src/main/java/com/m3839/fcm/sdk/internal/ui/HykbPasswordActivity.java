/*
 * Runs a multi-step password flow for the youth mode, one activity instance per step. Each step is
 * launched through start with an action string, title, content, button text and a carried password
 * in Intent extras, and submitPassword either starts the next step or applies the result. Digits
 * come only from the on-screen DigitKeyboard into the PasswordEditText, whose full and incomplete
 * callbacks switch the sure button on and off. In landscape (orientation 0) a second dialog field
 * mirrors the entry and has its own confirm button. The password is kept in SdkPreferences under
 * hykb_password.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3839.fcm.sdk.internal.widget.DigitKeyboard;
import com.m3839.fcm.sdk.internal.widget.PasswordEditText;

import lib.common.ui.view.Views;
import lib.fcm.sdk.internal.core.listener.CloseClickListener;
import lib.fcm.sdk.internal.core.listener.ConfirmClickListener;
import lib.fcm.sdk.internal.core.listener.ExitGameClickListener;
import lib.fcm.sdk.internal.core.listener.ForgetPasswordClickListener;
import lib.fcm.sdk.internal.core.listener.PasswordClickListener;
import lib.fcm.sdk.internal.core.listener.SureClickListener;
import lib.fcm.sdk.internal.core.manager.ActivityStack;
import lib.fcm.sdk.internal.core.manager.FcmManager;
import lib.fcm.sdk.internal.core.manager.FcmScheduler;
import lib.fcm.sdk.internal.core.manager.SdkPreferences;
import lib.fcm.sdk.internal.core.manager.UserSession;
import app.util.AppUtils;

/**
 * Password screen of the anti-addiction (FCM) mode.
 * Handles setting, confirming, modifying the password and closing the mode.
 */
public class HykbPasswordActivity extends HykbBaseActivity implements DigitKeyboard.DigitKeyboardListener, PasswordEditText.PasswordInputListener {

    public TextView contentView; // 内容
    public TextView exitButton; // 退出游戏
    public ImageView closeButton; // 关闭按钮
    public TextView sureButton; // 确定
    public TextView titleView; // 标题
    public TextView forgetPasswordView; // 忘记密码
    public DigitKeyboard digitKeyboard; // 数字键盘
    public LinearLayout keyboardLayout; // 键盘Layout
    public EditText dialogPasswordInput; // 横屏新增dialog自定义输入框
    public TextView confirmButton; // 横屏新增dialog确定按钮
    public PasswordEditText passwordInput;  // 密码输入框

    public String title; // 设置密码、确认密码、关闭青少年模式
    public String content;
    public String buttonText; // 下一步、确定等
    /**
     * Password carried from the previous step. For confirm_password and confirm_new_password it
     * holds the first entry, which submitPassword compares against the second; other steps are
     * started with an empty string.
     */
    public String password;
    /**
     * Selects which widgets are shown and which branch submitPassword takes. It must be non-null
     * when submitPassword runs, because a switch on a String dereferences it.
     */
    public String action;

    // 1:竖屏 0:横屏
    public int orientation;

    /**
     * Static accessors let helper classes that hold the activity read its state. getKeyboardLayout
     * returns null in portrait, because that field is only looked up when orientation is 0.
     */
    public static int getOrientation(HykbPasswordActivity activity) {
        return activity.orientation;
    }

    public static LinearLayout getKeyboardLayout(HykbPasswordActivity activity) {
        return activity.keyboardLayout;
    }

    public static DigitKeyboard getDigitKeyboard(HykbPasswordActivity activity) {
        return activity.digitKeyboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored value is passed straight to setRequestedOrientation, so it is an ActivityInfo
        // constant: 0 is landscape, 1 is portrait, and the default -1 is unspecified. close_fcm
        // writes -1 back.
        orientation = SdkPreferences.Holder.INSTANCE.getOrientation(this,ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);//设置屏幕方向

        super.onCreate(savedInstanceState);
        // Only 0 picks the landscape layout; 1 and -1 both use the portrait one. Layouts and ids
        // are resolved by name through getIdentifier.
        if(orientation == 0){
            setContentView(getResources().getIdentifier("hykb_activity_password_land", "layout", getPackageName()));
        }else {
            setContentView(getResources().getIdentifier("hykb_activity_password", "layout", getPackageName()));
        }

        // 获取Intent传参
        Intent intent = getIntent();
        // Missing extras come back as null, and setText(null) on the views below shows empty text.
        action = intent.getStringExtra("key_action");
        title = intent.getStringExtra("key_title");
        content = intent.getStringExtra("key_content");
        buttonText = intent.getStringExtra("key_button_text");
        password = intent.getStringExtra("key_password");

        // 初始化控件
        closeButton = (ImageView) Views.findView(this, getResources(), "btn_close", "id"); // 关闭按钮
        titleView = (TextView) Views.findView(this, getResources(), "tv_title", "id"); // 标题
        contentView = (TextView) Views.findView(this, getResources(), "tv_content", "id"); // 内容
        sureButton = (TextView) Views.findView(this, getResources(), "btn_sure", "id"); // 确定
        exitButton = (TextView) Views.findView(this, getResources(), "tv_exit_game", "id"); // 退出游戏
        forgetPasswordView = (TextView) Views.findView(this, getResources(), "tv_get_password", "id"); // 忘记密码
        passwordInput = (PasswordEditText) Views.findView(this, getResources(), "et_password", "id"); // 密码输入框
        digitKeyboard = (DigitKeyboard) Views.findView(this, getResources(), "custom_key_board", "id"); // 数字键盘(横竖通用)

        // 横屏dialog自定义键盘相关控件
        if(orientation == 0){
            // These three views are looked up only in landscape and stay null in portrait, which
            // is why later code checks them for null or checks orientation first.
            keyboardLayout=(LinearLayout) Views.findView(this,getResources(), "ll_keyboard", "id");
            dialogPasswordInput=(EditText)Views.findView(this,getResources(), "et_dialog_password", "id");
            confirmButton= (TextView)Views.findView(this,getResources(), "tv_confirm", "id");
            if(confirmButton!=null) confirmButton.setText("确认");
        }

        // 初始化界面显示
        titleView.setText(title);
        contentView.setText(content);
        sureButton.setText(buttonText);

        exitButton.setText("退出游戏"); // 退出游戏按钮

        // 根据action显示不同的文本
        if ("continue_fcm".equals(action)) {
            //提示防沉迷紧急功能
            exitButton.setVisibility(View.VISIBLE); // 显示退出游戏

            // continue_fcm is a notice screen with no entry, so every input widget is hidden and
            // only the buttons remain.
            if(keyboardLayout!=null) keyboardLayout.setVisibility(View.GONE); // 隐藏键盘
            if(passwordInput!=null) passwordInput.setVisibility(View.GONE); // 隐藏输入框
            if(digitKeyboard!=null) digitKeyboard.setVisibility(View.GONE); // 隐藏数字键盘

            if(orientation == 0){
                // In landscape the recovery link is right-aligned, full width, with a 14dp top
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//继续游戏
                params.gravity = Gravity.RIGHT;
                params.topMargin = AppUtils.dpToPx(this, 14.0F);//忘记密码间距
                forgetPasswordView.setLayoutParams(params);
                forgetPasswordView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else {
            exitButton.setVisibility(View.GONE); // 隐藏退出游戏

            if(keyboardLayout!=null) keyboardLayout.setVisibility(View.VISIBLE); // 显示键盘
            if(passwordInput!=null) passwordInput.setVisibility(View.VISIBLE); // 显示输入框
            if(digitKeyboard!=null) digitKeyboard.setVisibility(View.VISIBLE); // 显示数字键盘
        }

        // 确认按钮宽度统一
        refreshSureButtonLayout();

        // 设置密码、确认密码、修改密码隐藏忘记密码
        if ("set_password".equals(action) || "confirm_password".equals(action) || "set_new_password".equals(action) || "confirm_new_password".equals(action)) {
            // Steps that create a new password hide the recovery link. It is shown only on steps
            // that check an existing password or show a notice.
            forgetPasswordView.setVisibility(View.GONE);
        } else {
            forgetPasswordView.setVisibility(View.VISIBLE);

            String forgetText = "忘记了？找回密码";
            SpannableString spanStr = new SpannableString(forgetText);
            ClickableSpan clickableSpan = new LinkClickSpan(new ForgetPasswordClickListener(this));

            // 设置点击样式和事件
            spanStr.setSpan(clickableSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 4-8对应 "找回密码"
            forgetPasswordView.setText(spanStr);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // so the link would not respond.
            forgetPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 设置数字键盘监听
        digitKeyboard.setOnDigitKeyboardClickListener(this);

        // 设置密码输入监听
        passwordInput.setOnPasswordFullListener(this);

        // 关闭按钮
        if ("continue_fcm".equals(action) || "night_mode".equals(action)) {//夜间模式禁止退出
            // continue_fcm and night_mode hide the close button, and onKeyDown also swallows Back
            // for them. The user can leave those screens only through the shown buttons.
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));

        // 确定按钮
        sureButton.setOnClickListener(new SureClickListener(this));

        exitButton.setOnClickListener(new ExitGameClickListener(this));

        // 防止输入框被系统键盘激活拉起
        // 1、先设为 enabled（保证禁用状态下其他点击功能正常）
        // 2、disable focus
        // 3、点击键盘单独处理即可
        // ====== 输入框整体点击拦截（核心） ==================
        passwordInput.setEnabled(true);
        // Not focusable, so tapping the field never raises the system IME. The field stays enabled
        // so its click listener still fires and can bring back the custom keyboard.
        passwordInput.setFocusable(false);
        passwordInput.setFocusableInTouchMode(false);
        passwordInput.setOnClickListener(new PasswordClickListener(this));
        // ========================================

        AppUtils.disableCopyPaste(this.passwordInput);//粘贴无效

        // 防止dialog浮窗输入框被系统键盘激活拉起进行禁用
        if(orientation == 0){

            // The landscape dialog field gets the same treatment: enabled for clicks, never
            // focusable, paste disabled.
            dialogPasswordInput.setEnabled(true);
            dialogPasswordInput.setFocusable(false);
            dialogPasswordInput.setFocusableInTouchMode(false);
            AppUtils.disableCopyPaste(dialogPasswordInput);//粘贴无效

            // 横屏确认按钮统一
            bindConfirmClick();
        }



    }

    // 重置点击时间戳
    @Override
    public void onDestroy() {
        // AppUtils.lastClickTime is static, so it is shared by every screen. Zeroing it here means
        // the value recorded on this screen does not carry over to the next.
        AppUtils.lastClickTime = 0L;
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The digit keyboard sees every key first, whatever the action.
        boolean eventProcessed = digitKeyboard.handleKeyEvent(event);

        // 继续游戏、夜间模式下拦截返回键
        boolean blockBack = ("continue_fcm".equals(action) || "night_mode".equals(action))
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK;

        // Example: Back in night_mode that the keyboard does not handle gives eventProcessed false
        // and blockBack true. The method skips super and returns false, so the activity is not
        // finished. In other actions an unhandled key falls through to super.
        if (!eventProcessed && !blockBack) {
            return super.onKeyDown(keyCode, event);
        }

        return eventProcessed;
    }

    /**
     * 启动方法
     * @param context 上下文
     * @param action 操作类型
     * @param title 标题
     * @param content 内容
     * @param buttonText 按钮文本
     * @param password 密码
     */
    public static void start(Activity context, String action, String title, String content, String buttonText, String password) {
        // Each step is a new activity on top of the previous one. The previous steps are not
        // finished here.
        Intent intent = new Intent(context, HykbPasswordActivity.class);
        intent.putExtra("key_action", action);
        intent.putExtra("key_title", title);
        intent.putExtra("key_content", content);
        intent.putExtra("key_button_text", buttonText);
        intent.putExtra("key_password", password);
        context.startActivity(intent);
    }

    /**
     * 数字按钮点击回调
     *
     * @param digit 被点击的数字
     */
    @Override
    public void onDigitInput(String digit) {
        // The whole text is copied into the dialog field after each digit, so the two fields
        // cannot drift apart on input.
        passwordInput.inputDigit(digit);
        syncDialogPassword();
    }


    @Override
    public void onBackspace() {
        passwordInput.deleteDigit();

        // 横屏同步dialog输入框
        if (orientation == 0) {
            // The dialog field is trimmed separately by dropping its last character. For example
            // "123" becomes "12", and an empty field is left unchanged.
            String currentText = dialogPasswordInput.getText().toString().trim();
            if (!TextUtils.isEmpty(currentText)) {
                dialogPasswordInput.setText(currentText.substring(0, currentText.length() - 1));
            }
        }
    }

    /**
     * 密码输入完成回调，启用确定按钮
     *
     * @param password 输入的完成密码
     */
    @Override
    public void onPasswordFull(String password) {
        // Called by PasswordEditText. In landscape the dialog confirm button follows the same
        // state as the sure button.
        setSureButtonEnabled(true);
        if (orientation == 0) {
            setConfirmButtonEnabled(true);
        }
    }

    /**
     * 密码输入不完整
     *
     * @param password 密码字符串
     */
    @Override
    public void onPasswordIncomplete(String password) {
        setSureButtonEnabled(false);
        if (orientation == 0) {
            setConfirmButtonEnabled(false);
        }
    }

    @Override
    public void hideKeyboard() {
        // 只处理横屏键盘
        if (orientation == 0) {
            // INVISIBLE keeps the keyboard's space in the layout. Portrait ignores the call.
            keyboardLayout.setVisibility(View.INVISIBLE);
        }
    }

    /** 密码同步到dialog输入框 */
    public void syncDialogPassword() {
        if (dialogPasswordInput == null || orientation != 0) return;

        String passwordText = passwordInput.getText().toString();
        dialogPasswordInput.setText(passwordText);
    }

    /** 清空dialog密码 */
    public void clearDialogPassword() {
        if (dialogPasswordInput != null && orientation == 0) {
            dialogPasswordInput.setText("");
        }
    }

    /** 提交密码 */
    public void submitPassword() {
        String pwd = passwordInput.getText().toString();
        // An empty stored value means no password of the user's own has been saved. In that case
        // the entry is checked against the default read from hykb_default_password. Once
        // hykb_password holds a value, the default no longer matches.
        String storedPwd = (String) SdkPreferences.Holder.INSTANCE.get(this, "hykb_password", "");
        String defaultPwd = (String) SdkPreferences.Holder.INSTANCE.get(this, "hykb_default_password", "3839");

        // 默认密码只在还没有设过自己的密码时有效
        boolean isPasswordCorrect = pwd.equals(storedPwd.isEmpty() ? defaultPwd : storedPwd);

        // There is no default branch, so an action not listed here ignores submit.
        switch (action) {
            case "set_password":
                // 进入下一步，直接透传 pwd
                start(this, "confirm_password", "确认密码", "启动青少年模式，需先设置独立密码", "下一步", pwd);
                break;

            case "confirm_password":
                // 此处的 this.password 来自上一步透传的明文密码
                if (pwd.equals(this.password)) {
                    // Only a matching second entry is saved. After that the mode is opened and the
                    // mode screen is started with three boolean flags.
                    SdkPreferences.Holder.INSTANCE.put(this, "hykb_password", pwd);

                    FcmManager.Holder.INSTANCE.openFcm();

                    Intent intent = new Intent(this, HykbFcmNewModeActivity.class);
                    intent.putExtra("key_fcm_new", true);
                    intent.putExtra("key_fcm_is_open", true);
                    intent.putExtra("key_fcm_close_all_pre", true);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "与第一次输入密码不一致");
                    // On a mismatch both the main and the dialog field are cleared, so the user
                    // must enter the password again.
                    passwordInput.setText("");
                    clearDialogPassword();
                }
                break;

            case "set_new_password":
                start(this, "confirm_new_password", "再次输入新密码", "", "下一步", pwd);
                break;

            case "confirm_new_password":
                // 同上，this.password 是上一步传过来的明文
                if (pwd.equals(this.password)) {
                    SdkPreferences.Holder.INSTANCE.put(this, "hykb_password", pwd);
                    // Returns to the existing HykbFcmModeActivity through ActivityStack instead of
                    // starting a new instance.
                    ActivityStack.getInstance().backTo(HykbFcmModeActivity.class);
                } else {
                    AppUtils.showToast(this, "与第一次输入密码不一致");
                    passwordInput.setText("");
                    clearDialogPassword();
                }
                break;

            case "modify_password":
                if (isPasswordCorrect) {
                    // The old password has been verified, so the chain continues to
                    // set_new_password with nothing carried forward.
                    start(this, "set_new_password", "请输入新密码", "", "下一步", "");
                } else {
                    AppUtils.showToast(this, "密码输入错误，请重试");
                    passwordInput.setText("");
                    clearDialogPassword();
                }
                break;

            case "continue_fcm":
                // continue_fcm checks nothing itself; it only opens the close_fcm step, where the
                // password is verified.
                start(this, "close_fcm", "关闭青少年模式", "请输入密码确认", "下一步", "");
                break;

            case "close_fcm":
                if (isPasswordCorrect) {
                    FcmManager fcmManager = FcmManager.Holder.INSTANCE;
                    // Close sequence: prepare FcmManager, report result 1001, mark the mode off,
                    // and save timestamp 0 under the key from UserSession. Then stop the
                    // scheduler, unregister the lifecycle callbacks if FcmManager still holds an
                    // activity, reset orientation to unspecified, and finish every tracked
                    // activity.
                    fcmManager.prepareClose();
                    fcmManager.notifyResult(1001, "close fcm");
                    SdkPreferences.Holder.INSTANCE.setFcmOpen(fcmManager.activity, false);

                    String imei = UserSession.Holder.INSTANCE.getKey();
                    long timestamp = 0L;
                    SdkPreferences.Holder.INSTANCE.saveLong(fcmManager.activity, imei, timestamp);

                    FcmScheduler.getInstance().stop();
                    if (fcmManager.activity != null) {
                        fcmManager.activity.getApplication().unregisterActivityLifecycleCallbacks(fcmManager.lifecycleCallbacks);
                    }

                    SdkPreferences.Holder.INSTANCE.setOrientation(this, -1);
                    ActivityStack.getInstance().finishAll();
                } else {
                    AppUtils.showToast(this, "密码输入错误，请重试");
                    passwordInput.setText("");
                    clearDialogPassword();
                }
                break;
        }
    }

    // ============= button部分 =============

    /**
     * 设置全局sureButton禁用/可用状态
     *
     * @param enabled true=可用(open_button), false=禁用(disable_button)
     */
    public void setSureButtonEnabled(boolean enabled) {
        sureButton.setEnabled(enabled);
        // The background is swapped between two drawables found by name, alongside the enabled
        // flag, so the look follows the state.
        sureButton.setBackgroundResource(
                enabled ? getResources().getIdentifier("hykb_bg_open_button", "drawable", getPackageName())
                        : getResources().getIdentifier("hykb_bg_disable_button", "drawable", getPackageName())
        );
    }

    /**
     * 切换 dialog确认按钮可用或禁用状态
     *
     * @param enabled true=可用, false=禁用
     */
    public void setConfirmButtonEnabled(boolean enabled) {

        if (confirmButton == null) return;

        confirmButton.setEnabled(enabled);
        // The pressed drawable marks the enabled state and the normal drawable the disabled one.
        confirmButton.setBackgroundResource(
                enabled ? getResources().getIdentifier("hykb_bg_keyboard_confirm_button_press", "drawable", getPackageName())
                        : getResources().getIdentifier("hykb_bg_keyboard_confirm_button_normal", "drawable", getPackageName())
        );
    }

    /**
     * Only steps that take a password get the fixed button layout. continue_fcm and night_mode
     * keep the one from the layout file.
     */
    public void refreshSureButtonLayout() {
        // 输入密码界面刷新
        if ("set_password".equals(action)
                || "confirm_password".equals(action)
                || "modify_password".equals(action)
                || "set_new_password".equals(action)
                || "confirm_new_password".equals(action)
                || "close_fcm".equals(action)) {
            // applySureButtonLayout returns at once in portrait, so in effect this only applies in
            // landscape.
            applySureButtonLayout();
        }
    }

    //绑定确认按钮事件
    public void bindConfirmClick() {

        // The confirm button exists only in the landscape layout.
        if (orientation != 0 || confirmButton == null) return;

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * A ClickableSpan that passes taps to a View.OnClickListener and draws its text green with no
     * underline.
     */
    static class LinkClickSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public LinkClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // The widget passed on is the TextView that holds the span.
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  // 去除下划线
            ds.setColor(Color.parseColor("#23c268"));//绿色
        }
    }

    public void applySureButtonLayout() {
        if (orientation != 0) return;

// 强制更新按钮布局参数
        LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(this, 240.0F),//横屏优化->240
                AppUtils.dpToPx(this, 40.0F));
        sureParams.gravity = Gravity.CENTER;
        // Weight 0 keeps the fixed width from being stretched by the parent LinearLayout.
        sureParams.weight = 0.0F;
        sureButton.setLayoutParams(sureParams);
    }

}
