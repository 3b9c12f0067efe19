/*
 * Click handler for a NetworkTipDialog's cancel button: it closes the dialog without a state check
 * and reports failure code 2005 to InitManager.
 */
package zenvario.dialog;

import android.view.View;

import sdk.init.InitManager;

public class ExitClickListener implements View.OnClickListener{

    public final NetworkTipDialog dialog;
    public ExitClickListener(NetworkTipDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
        InitManager.InitManagerHolder.INSTANCE.notifyFailure(
                2005, "退出游戏或者注销账号");
    }

}
