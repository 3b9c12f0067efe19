package zenvario.dialog;

import android.view.View;

/**
 * 防沉迷弹窗第 2 个按钮：按它的动作处理
 */
public class PositiveClickListener implements View.OnClickListener {

    public final ZenvaRioDialog dialog;

    public PositiveClickListener(ZenvaRioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ZenvaRioDialog.forwardAction(dialog, ZenvaRioDialog.getPrimaryItem(dialog).buttons.get(1).action);
    }
}
