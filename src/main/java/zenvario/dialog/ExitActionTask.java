package zenvario.dialog;

import zenvario.bean.AntiBean;

import java.util.List;

public class ExitActionTask implements Runnable {

    public final ZenvaRioManager owner;
    public final AntiBean item;
    public final List list;

    public ExitActionTask(ZenvaRioManager owner, AntiBean item, List list) {
        this.owner = owner;
        this.item = item;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.item != null && this.item.type == 1) {
            ZenvaRioManager.showBeans(this.owner, this.list);
        } else if (this.item != null && this.item.type == 2) {
            this.owner.showAntiDialog(this.item.content, this.item.link);
            if (this.owner.getTipFragment() != null) {
                this.owner.getTipFragment().dismiss();
            }
        }

    }
}
