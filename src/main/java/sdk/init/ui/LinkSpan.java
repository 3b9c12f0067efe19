package sdk.init.ui;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 维护公告中链接的样式：指定颜色，无下划线
 */
public class LinkSpan extends CharacterStyle implements UpdateAppearance {

    public final MaintenanceDialog dialog;
    public final int color;

    public LinkSpan(MaintenanceDialog dialog, int color) {
        this.dialog = dialog;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
