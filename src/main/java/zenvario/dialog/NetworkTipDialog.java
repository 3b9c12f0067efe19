/*
 * Network-error prompt with a title, a message and two buttons, inflated from the hykb_tip layout.
 * The base class runs the hooks in order. initViews looks the views up by id name, bindEvents
 * wires the negative button to ExitClickListener and the positive button to RetryClickListener,
 * and showContent fills in fixed texts. onCreate registers this fragment in the ZenvaRioManager
 * singleton through a weak reference, and onDestroy drops it.
 */
package zenvario.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import sdk.core.platform.common.base.BaseDialogFragment;
import app.util.AppUtils;

public class NetworkTipDialog extends BaseDialogFragment {

    public TextView titleView;

    public TextView contentView;

    public Button negativeButton;

    public Button positiveButton;

    @Override
    public void initViews(View v) {
        titleView = v.findViewById(AppUtils.getViewId(getActivity(),"tv_tip_title"));
        contentView = v.findViewById(AppUtils.getViewId(getActivity(),"tv_tip_content"));
        negativeButton = v.findViewById(AppUtils.getViewId(getActivity(),"dlg_btn_negative"));
        positiveButton = v.findViewById(AppUtils.getViewId(getActivity(),"dlg_btn_positive"));
    }

    @Override
    public void bindEvents() {
        // Relies on initViews having found both buttons; a missing id name leaves them null and
        // this throws.
        this.negativeButton.setOnClickListener(new ExitClickListener(this));

        this.positiveButton.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void showContent() {
        this.titleView.setText("网络提示");
        this.contentView.setText("当前网络不可用，请检查设备联网状态后重试。");
        this.negativeButton.setText("取消");
        this.positiveButton.setText("确定");
    }

    @Override
    public void readArguments() {

    }

    @Override
    public String getLayoutName() {
        return "hykb_tip";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZenvaRioManager.Holder.instance.setNetworkFragment(this);
    }

    @Override
    public void onDestroy() {
        ZenvaRioManager manager = ZenvaRioManager.Holder.instance;
        WeakReference<DialogFragment> networkFragmentRef = manager.networkFragmentRef;
        if (networkFragmentRef != null) {
            // Clearing both the referent and the field keeps the manager from holding a fragment
            // that is already gone.
            networkFragmentRef.clear();
            manager.networkFragmentRef = null;
        }
        super.onDestroy();
    }

}
