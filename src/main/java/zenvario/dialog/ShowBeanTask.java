/*
 * Acts on one ConfigBean according to its type. Type 1 opens the owner's dialog through
 * showAntiDialog with the whole list. Type 2 shows a floating tip from the bean's content and
 * link, then dismisses any tip fragment the owner still holds. A null bean or any other type does
 * nothing.
 */
package zenvario.dialog;

import sdk.core.antiaddiction.dialog.model.ConfigBean;

import java.util.List;

public class ShowBeanTask implements Runnable {

    public final ZenvaRioManager owner;
    public final ConfigBean item;
    public final List list;

    public ShowBeanTask(ZenvaRioManager owner, ConfigBean item, List list) {
        this.owner = owner;
        this.item = item;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.item != null && this.item.type == 1) {
            ZenvaRioManager.showAntiDialog(this.owner, this.list);
        } else if (this.item != null && this.item.type == 2) {
            this.owner.showFloatTip(this.item.content, this.item.link);
            if (this.owner.getTipFragment() != null) {
                this.owner.getTipFragment().dismiss();
            }
        }

    }
}
