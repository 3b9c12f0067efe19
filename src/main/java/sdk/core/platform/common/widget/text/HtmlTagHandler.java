package sdk.core.platform.common.widget.text;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import app.util.AppUtils;

/**
 * Html 不认识的标签：<size value="16">文字</size> 按 dp 设字号
 */
public class HtmlTagHandler implements Html.TagHandler {

    public int start;
    public int size;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
            String value = AppUtils.getAttributeValue(xmlReader, "value");
            size = value == null ? 0 : Integer.parseInt(value.trim());
        } else if (size > 0 && output.length() > start) {
            output.setSpan(new AbsoluteSizeSpan(size, true), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
