package sdk.core.platform.login;

import android.app.DialogFragment;

public class AutoLoginDismissTask implements Runnable {

    public final ActivityLoginCallback callback;

    public AutoLoginDismissTask(ActivityLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogFragment tipDialog = callback.loginManager.tipDialog;
        if (tipDialog != null) {
            tipDialog.dismissAllowingStateLoss();
        }
        if (callback.loginManager.getDialogRef() != null) {
            callback.loginManager.getDialogRef().dismiss();
        }
    }
}
