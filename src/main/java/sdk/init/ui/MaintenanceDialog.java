/*
 * Shows the server's maintenance notice during init. It reads HTML text from the
 * "maintenance_content" argument set by InitResponseTask, binds the button to ExitClickListener
 * and renders the text with clickable links. Views are looked up by resource name through
 * AppUtils, so the layout must contain the named ids. showContent depends on the views found in
 * initViews and the text read in readArguments.
 */
package sdk.init.ui;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.platform.common.widget.text.ClickableLinkMovementMethod;
import sdk.core.platform.common.widget.text.HtmlTagHandler;
import sdk.core.platform.common.widget.text.LinkTextView;
import app.util.AppUtils;

public class MaintenanceDialog extends BaseDialogFragment {

    public String content;

    public LinkTextView contentView;
    public Button negativeButton;

    @Override
    public void initViews(View container) {
        contentView = container.findViewById(AppUtils.getViewId(getActivity(), "tv_maintenance_content"));
        negativeButton = container.findViewById(AppUtils.getViewId(getActivity(), "dlg_btn_negative"));
        // A fully transparent highlight colour hides the touch highlight on links.
        contentView.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void readArguments() {
        content = getArguments().getString("maintenance_content");
    }

    @Override
    public String getLayoutName() {
        return "hykb_init_maintenance_dialog_fragment";
    }

    @Override
    public void bindEvents() {
        negativeButton.setOnClickListener(new ExitClickListener(this));
    }

    @Override
    public void showContent() {
        // An empty or missing notice leaves the text view untouched.
        if (!TextUtils.isEmpty(content)) {
            TextView[] views = new TextView[]{this.contentView};
            ClickableLinkMovementMethod movementMethod = new ClickableLinkMovementMethod();
            for (TextView view : views) {
                view.setMovementMethod(movementMethod);
            }
            LinkClickListener listener = new LinkClickListener(this);
            if (movementMethod == ClickableLinkMovementMethod.instance) {
                throw new UnsupportedOperationException("Setting a click listener on the instance returned by getInstance() is not supported to avoid memory leaks. Please use newInstance() or any of the linkify() methods instead.");
            }
            // The click listener is attached to this dialog's own movement method, and the text
            // view is registered with it.
            movementMethod.onLinkClickListener = listener;
            movementMethod.registerTextView(this.contentView);
            Spanned content = Html.fromHtml(this.content, null, new HtmlTagHandler());
            LinkTextView pref = this.contentView;
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // Each link in the parsed HTML is a URLSpan, and each URLSpan range gets a LinkSpan in
            // the link colour while the URLSpan itself stays in place. For example, markup with
            // one anchor around "here" yields one URLSpan and one LinkSpan over the same range.
            Object[] spans = style.getSpans(0, content.length(), URLSpan.class);
            int color = Color.parseColor("#23c268");
            for (Object span : spans) {
                int start = style.getSpanStart(span);
                int end = style.getSpanEnd(span);
                // EXCLUSIVE_INCLUSIVE extends the span to text inserted at its end but not at its
                // start.
                style.setSpan(new LinkSpan(this, color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            pref.setCustomText(style);
            this.contentView.setMovementMethod(movementMethod);
        }
    }
}
