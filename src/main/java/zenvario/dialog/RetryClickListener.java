/*
 * Click handler for the NetworkTipDialog's confirm button: it closes the dialog, then passes the
 * last heartbeat response saved in HeartbeatManager back through ZenvaRioManager.handleResponse.
 */
package zenvario.dialog;

import android.view.View;

public class RetryClickListener implements View.OnClickListener{
    public final NetworkTipDialog dialog;
    public RetryClickListener(NetworkTipDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        this.dialog.dismissAllowingStateLoss();
        // 重新处理心跳保存的响应
        ZenvaRioManager.Holder.instance.handleResponse(HeartbeatManager.Holder.INSTANCE.response);
    }
}
