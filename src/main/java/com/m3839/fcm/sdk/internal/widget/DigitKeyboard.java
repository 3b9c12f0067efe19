package com.m3839.fcm.sdk.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

/**
 * 数字键盘：0-9、删除、收起
 */
public class DigitKeyboard extends LinearLayout {

    public interface DigitKeyboardListener {
        void onDigitInput(String digit);

        void onBackspace();

        void hideKeyboard();
    }

    public static final String KEY_HIDE = "收起";
    public static final String KEY_DELETE = "删除";
    public static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_HIDE, "0", KEY_DELETE};

    public DigitKeyboardListener listener;

    public DigitKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 48.0F)));
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(20.0F);
            key.setOnClickListener(new KeyClickListener(this, KEYS[i]));
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        }
    }

    public void setOnDigitKeyboardClickListener(DigitKeyboardListener listener) {
        this.listener = listener;
    }

    public void onKey(String key) {
        if (KEY_HIDE.equals(key)) {
            listener.hideKeyboard();
        } else if (KEY_DELETE.equals(key)) {
            listener.onBackspace();
        } else {
            listener.onDigitInput(key);
        }
    }

    /** 设备的数字键和删除键 */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            listener.onDigitInput(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            listener.onBackspace();
            return true;
        }
        return false;
    }

    public static class KeyClickListener implements View.OnClickListener {
        public final DigitKeyboard keyboard;
        public final String key;

        public KeyClickListener(DigitKeyboard keyboard, String key) {
            this.keyboard = keyboard;
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            keyboard.onKey(key);
        }
    }
}
