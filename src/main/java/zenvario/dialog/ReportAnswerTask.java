package zenvario.dialog;

/**
 * 主线程处理上报结果：有应答交给 handleResponse，没有（网络不通）弹网络提示
 */
public class ReportAnswerTask implements Runnable {

    public final String response;

    public ReportAnswerTask(String response) {
        this.response = response;
    }

    @Override
    public void run() {
        if (response != null) {
            ZenvaRioManager.Holder.instance.handleResponse(response);
        } else {
            ZenvaRioManager.Holder.instance.showTipDialog();
        }
    }
}
