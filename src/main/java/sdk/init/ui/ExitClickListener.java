/*
 * Handles the single button of MaintenanceDialog. It dismisses the dialog and tells the host
 * listener stored in InitManager to exit the game, using the maintenance code 1102.
 */
package sdk.init.ui;

import android.view.View;

import sdk.core.bridge.host.listener.LoginListenerImpl;
import sdk.init.InitManager;
import sdk.core.platform.init.listener.LoginListener;

public class ExitClickListener implements View.OnClickListener {

    public final MaintenanceDialog dialog;

    public ExitClickListener(MaintenanceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss lets the dismissal go through even after the activity has saved its
        // state.
        dialog.dismissAllowingStateLoss();
        LoginListener listener = InitManager.InitManagerHolder.INSTANCE.listener;
        if (listener != null) {
            ((LoginListenerImpl) listener).onLoginError(1102, "退出游戏");
        }
    }
}
