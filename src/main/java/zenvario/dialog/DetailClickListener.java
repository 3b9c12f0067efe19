package zenvario.dialog;

import android.view.View;

import app.util.AppUtils;
import sdk.core.antiaddiction.dialog.model.LinkBean;
import zenvario.widget.Popup;
import zenvario.widget.PopupClickListener;

/**
 * “查看详情”：在浏览器打开链接（弹窗里的和浮窗里的）
 */
public class DetailClickListener implements View.OnClickListener, PopupClickListener {

    public ZenvaRioDialog dialog;
    public ZenvaRioManager owner;
    public LinkBean link;

    public DetailClickListener(ZenvaRioDialog dialog) {
        this.dialog = dialog;
    }

    public DetailClickListener(ZenvaRioManager owner, LinkBean link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openUrlInBrowser(dialog.getActivity(), ZenvaRioDialog.getPrimaryItem(dialog).link.url);
    }

    @Override
    public void onClick(Popup popup, View view) {
        if (link != null) {
            AppUtils.openUrlInBrowser(owner.activity, link.url);
        }
    }
}
