package gamesdk.core.platform.login.ui;

import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    public final LoginTipDialog dialog;

    public NegativeClickListener(LoginTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginTipDialog.dispatchAction(dialog, LoginTipDialog.getTipInfo(dialog).negativeAction);
    }
}
