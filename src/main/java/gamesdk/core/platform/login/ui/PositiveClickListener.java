package gamesdk.core.platform.login.ui;

import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    public final LoginTipDialog dialog;

    public PositiveClickListener(LoginTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginTipDialog.dispatchAction(dialog, LoginTipDialog.getTipInfo(dialog).positiveAction);
    }
}
