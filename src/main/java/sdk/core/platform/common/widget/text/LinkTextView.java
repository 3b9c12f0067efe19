package sdk.core.platform.common.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带链接的富文本
 */
public class LinkTextView extends TextView {

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(CharSequence text) {
        setText(text, BufferType.SPANNABLE);
    }
}
