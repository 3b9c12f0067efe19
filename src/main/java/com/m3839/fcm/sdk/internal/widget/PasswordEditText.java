package com.m3839.fcm.sdk.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 四位数字密码输入框
 */
public class PasswordEditText extends EditText {

    public interface PasswordInputListener {
        void onPasswordFull(String password);

        void onPasswordIncomplete(String password);
    }

    public static final int LENGTH = 4;

    public PasswordInputListener listener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示中的输入框立即告知当前是否输满 */
    public void setOnPasswordFullListener(PasswordInputListener listener) {
        this.listener = listener;
        if (getVisibility() == VISIBLE) {
            notifyPassword(getText());
        }
    }

    public void inputDigit(String digit) {
        if (length() < LENGTH) {
            append(digit);
        }
    }

    public void deleteDigit() {
        if (length() > 0) {
            getText().delete(length() - 1, length());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener != null) {
            notifyPassword(text);
        }
    }

    public void notifyPassword(CharSequence text) {
        if (text.length() == LENGTH) {
            listener.onPasswordFull(text.toString());
        } else {
            listener.onPasswordIncomplete(text.toString());
        }
    }
}
