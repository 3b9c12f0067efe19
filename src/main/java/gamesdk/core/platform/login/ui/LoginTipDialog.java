/*
 * Two-button tip dialog driven by a DialogInfo passed in the "tip" argument: its text and button
 * labels come from that info, and the click listeners route action keys back to handleAction.
 * handleAction reports to InitManager, reopens login, opens a page or dismisses. While the dialog
 * exists, LoginManager holds it through setDialogRef, and onDestroy clears that reference.
 * showContent needs the views found by initViews.
 */
package gamesdk.core.platform.login.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.AppUtils;
import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.platform.login.LoginManager;
import gamesdk.core.platform.login.model.DialogInfo;
import sdk.init.InitManager;

import java.lang.ref.WeakReference;

public class LoginTipDialog extends BaseDialogFragment {
    public TextView titleView;
    public Button negativeButton;
    public Button positiveButton;

    /**
     * Null if the "tip" argument was absent; showContent then leaves the layout's default texts.
     */
    public DialogInfo tipInfo;

    @Override
    public void readArguments() {
        this.tipInfo = getArguments().getParcelable("tip");
    }

    /**
     * Keys match the negativeAction and positiveAction values set in GrantApi; unknown keys do
     * nothing.
     */
    public final void handleAction(int key) {
        switch (key) {
            case 20001:
                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2009, "关闭快爆瞎子啊弹窗");
                dismissAllowingStateLoss();
                break;
            case 20002:
                // Ignores a repeated tap within AppUtils' fast-touch window.
                if (AppUtils.isFastTouch())
                    return;

                AppUtils.openUrlInBrowser(getActivity(), "https://m.gamesite.example/qd-pay.html");
                break;
            case 20003:
                if (AppUtils.isFastTouch())
                    return;

                // Dismissed before the failure is reported, whereas 20001 and 20006 report first
                // and dismiss after.
                this.dismissAllowingStateLoss();
                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2005, "退出游戏或者注销账号");
                break;
            case 20004:
                // Keys 20002, 20004 and 20005 leave this dialog showing.
                InitManager.InitManagerHolder.INSTANCE.login();
                break;
            case 20005:
                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2006, "重新登录");
                break;
            case 20006:
                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2007, "关闭抢登弹窗");
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
    @Override
    public String getLayoutName() {
        return "hykb_login_tip_dialog_fragment";
    }
    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(AppUtils.getViewId(this.getActivity(), "tv_tip_content"));
        negativeButton = rootView.findViewById(AppUtils.getViewId(this.getActivity(), "dlg_btn_negative"));
        positiveButton = rootView.findViewById(AppUtils.getViewId(this.getActivity(), "dlg_btn_positive"));
    }

    @Override
    public void bindEvents() {
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        positiveButton.setOnClickListener(new PositiveClickListener(this));
    }

    @Override
    public void showContent() {
        if (this.tipInfo != null) {
            this.titleView.setText(this.tipInfo.content);
            this.negativeButton.setText(this.tipInfo.negativeText);
            // An empty positive label hides the right button and gives the left one the
            // single-button background.
            if (!TextUtils.isEmpty(this.tipInfo.positiveText)) {
                this.positiveButton.setText(this.tipInfo.positiveText);
                this.positiveButton.setVisibility(View.VISIBLE);
                this.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(this.getActivity(), "hykb_bg_default_dialog_left_btn"));
            } else {
                this.positiveButton.setVisibility(View.GONE);
                this.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(this.getActivity(), "hykb_bg_default_dialog_single_btn"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.LoginManagerHolder.INSTANCE.setDialogRef(this);
    }

    @Override
    public void onDestroy() {
        LoginManager manager = LoginManager.LoginManagerHolder.INSTANCE;
        WeakReference<DialogFragment> dialogRef = manager.dialogRef;
        // Clears whatever reference LoginManager currently holds, whichever dialog set it.
        if (dialogRef != null) {
            dialogRef.clear();
            manager.dialogRef = null;
        }
        super.onDestroy();
    }

    /**
     * Static accessors let the click listeners reach the action handler and the tip info.
     */
    public static void dispatchAction(LoginTipDialog dialog, int key) {
        dialog.handleAction(key);
    }

    public static DialogInfo getTipInfo(LoginTipDialog dialog) {
        return dialog.tipInfo;
    }
}
