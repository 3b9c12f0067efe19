package sdk.core.platform.common.widget.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本中的链接可点击：点中链接时先交给 onLinkClickListener（参数为链接地址），未处理再由链接自己处理
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    // 共用实例，不可设置点击监听
    public static final ClickableLinkMovementMethod instance = new ClickableLinkMovementMethod();

    public OnLinkClickListener onLinkClickListener;

    public ClickableSpan pressedSpan;

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    public void registerTextView(TextView textView) {
        textView.setMovementMethod(this);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            return pressedSpan != null || super.onTouchEvent(widget, buffer, event);
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null && span == pressedSpan) {
                String url = span instanceof URLSpan ? ((URLSpan) span).getURL()
                        : buffer.subSequence(buffer.getSpanStart(span), buffer.getSpanEnd(span)).toString();
                if (onLinkClickListener == null || !onLinkClickListener.onClick(widget, url)) {
                    span.onClick(widget);
                }
                pressedSpan = null;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            pressedSpan = null;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
