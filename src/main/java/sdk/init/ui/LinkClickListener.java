package sdk.init.ui;

import android.widget.TextView;

import app.util.AppUtils;
import sdk.core.platform.common.widget.text.ClickableLinkMovementMethod;

/**
 * 维护公告中的链接：在浏览器中打开
 */
public class LinkClickListener implements ClickableLinkMovementMethod.OnLinkClickListener {

    public final MaintenanceDialog dialog;

    public LinkClickListener(MaintenanceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onClick(TextView textView, String url) {
        AppUtils.openUrlInBrowser(dialog.getActivity(), url);
        return true;
    }
}
