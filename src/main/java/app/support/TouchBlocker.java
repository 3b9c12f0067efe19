package app.support;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 按下时关闭输入框的插入手柄（粘贴弹窗）
 */
public class TouchBlocker implements View.OnTouchListener {

    public final EditText editText;

    public TouchBlocker(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                Object editor = editorField.get(editText);
                Field enabled = editor.getClass().getDeclaredField("mInsertionControllerEnabled");
                enabled.setAccessible(true);
                enabled.setBoolean(editor, false);
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
