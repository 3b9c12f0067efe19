/*
 * Shows a configured message built from ConfigBean arguments and routes its buttons to actions.
 * readArguments reads uid, nick, platform and the config list, keeping the last type 1 item for
 * display and the last type 2 item for after the dialog closes. initViews looks up the views by
 * name, showContent fills them, and bindEvents attaches the click listeners. While alive, the
 * dialog is registered as the manager's tip fragment, and onDestroy clears that reference. A
 * successful result from the external verification screen reports elapsed play time and closes the
 * dialog.
 */
package zenvario.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.antiaddiction.dialog.model.ConfigBean;
import sdk.core.platform.common.util.Logger;
import app.util.AppUtils;
import sdk.init.InitManager;
import sdk.core.platform.login.LoginManager;

import java.util.List;

public class ZenvaRioDialog extends BaseDialogFragment {

    public TextView policyText;
    public TextView warmTipText;
    public TextView detailText;
    public Button negativeButton;
    public Button positiveButton;
    public View buttonDivider;
    public String uid;
    public String nick;
    public String platform;
    public List<ConfigBean> configList;
    public ConfigBean primaryItem;
    public ConfigBean secondaryItem;

    public static ConfigBean getPrimaryItem(ZenvaRioDialog dialog) {
        return dialog.primaryItem;
    }

    @Override
    public void bindEvents() {
        // The view fields set in initViews must be non-null here.
        this.detailText.setOnClickListener(new DetailClickListener(this));
        this.negativeButton.setOnClickListener(new NegativeClickListener(this));
        this.positiveButton.setOnClickListener(new PositiveClickListener(this));
    }

    @Override
    public String getLayoutName() {
        return "hykb_anti_dialog_fragment";
    }

    @Override
    public void readArguments() {
        // Stays zero when no config list was passed, so the loop below is skipped.
        int count = 0;

        this.uid = getArguments().getString("uid");
        this.nick = getArguments().getString("nick");
        this.platform = getArguments().getString("platform");
        this.configList = getArguments().getParcelableArrayList("config");
        if (this.configList != null) {
            count = this.configList.size();
        }

        // type 1 is the dialog content, type 2 is shown after the dialog is closed
        for(int index = 0; index < count; ++index) {
            ConfigBean item = this.configList.get(index);
            if (item != null) {
                // A later item of the same type overwrites an earlier one, so with two type 1
                // items the second is shown.
                if (item.type == 1) {
                    this.primaryItem = item;
                } else if (item.type == 2) {
                    this.secondaryItem = item;
                }
            }
        }

    }

    @Override
    public void showContent() {
        // Without a type 1 item, the layout's default texts and visibility stay as they are.
        if (this.primaryItem != null) {
            Logger.debug("devtag", this.primaryItem.toString());
            if (!TextUtils.isEmpty(this.primaryItem.content)) {
                // Html.fromHtml with a flags argument exists from Android N onward; older releases
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.policyText.setText(Html.fromHtml(this.primaryItem.content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    this.policyText.setText(Html.fromHtml(this.primaryItem.content));
                }
            }

            // joinLines concatenates the tips with no separator, so any line breaks must come from
            // markup inside the strings.
            if (this.primaryItem.tips != null && this.primaryItem.tips.size() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.warmTipText.setText(Html.fromHtml(this.joinLines(this.primaryItem.tips), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    this.warmTipText.setText(Html.fromHtml(this.joinLines(this.primaryItem.tips)));
                }

                this.warmTipText.setVisibility(View.VISIBLE);
            } else {
                this.warmTipText.setVisibility(View.GONE);
            }

            // The detail link is shown only when both its text and its URL are non-empty.
            if (this.primaryItem.link != null && !TextUtils.isEmpty(this.primaryItem.link.text) && !TextUtils.isEmpty(this.primaryItem.link.url)) {
                this.detailText.setText(this.primaryItem.link.text);
                this.detailText.setVisibility(View.VISIBLE);
            } else {
                this.detailText.setVisibility(View.GONE);
            }

            // The first button text labels the negative button and the second, if present, labels
            // the positive one.
            if (this.primaryItem.buttons != null && this.primaryItem.buttons.size() > 0) {
                this.negativeButton.setText(this.primaryItem.buttons.get(0).text);
            }

            // With two or more buttons, the positive button and divider appear and the negative
            // button takes the left-side background. With fewer, it takes the single-button
            // background.
            if (this.primaryItem.buttons != null && this.primaryItem.buttons.size() > 1) {
                this.positiveButton.setText(this.primaryItem.buttons.get(1).text);
                this.positiveButton.setVisibility(View.VISIBLE);
                this.buttonDivider.setVisibility(View.VISIBLE);
                this.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(getActivity(), "hykb_bg_default_dialog_left_btn"));
            } else {
                this.positiveButton.setVisibility(View.GONE);
                this.buttonDivider.setVisibility(View.GONE);
                this.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(getActivity(), "hykb_bg_default_dialog_single_btn"));
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 matches the request code used to start the verification screen in handleAction; a
        // null intent is ignored.
        if (requestCode == 1002 && data != null) {
            boolean status = data.getBooleanExtra("status", false);
            String message = data.getStringExtra("msg");
            Logger.debug("gamesdk", "status = " + status + ", msg = " + message);
            if (status) {
                // On success, the shared timer's current elapsed seconds are reported before the
                // dialog closes.
                ZenvaRioManager.Holder.instance.reportPlayTime(CountdownTimer.Holder.instance.elapsed);
                this.dismissAllowingStateLoss();
            } else if (!TextUtils.isEmpty(message)) {
                // On failure, only a non-empty message produces a toast, and the dialog stays
                // open.
                AppUtils.showToastOnMainThread(this.getActivity(), message);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering on creation lets ShowBeanTask dismiss this fragment through getTipFragment.
        ZenvaRioManager.Holder.instance.setTipFragment(this);
    }

    @Override
    public void onDestroy() {
        ZenvaRioManager manager = ZenvaRioManager.Holder.instance;
        // Clearing and nulling the reference drops the manager's hold on this fragment once it is
        // destroyed.
        if (manager.tipFragmentRef != null) {
            manager.tipFragmentRef.clear();
            manager.tipFragmentRef = null;
        }

        super.onDestroy();
    }

    /**
     * Both a null list and an empty list yield an empty string.
     */
    public final String joinLines(List<String> lines) {
        if (lines == null) {
            return "";
        } else {
            StringBuilder strJoinLines = new StringBuilder();

            for(int index = 0; index < lines.size(); ++index) {
                strJoinLines.append(lines.get(index));
            }

            return strJoinLines.toString();
        }
    }

    public static void forwardAction(ZenvaRioDialog dialog, String action) {
        dialog.handleAction(action);
    }

    public final void handleAction(String action) {
        switch(action) {
            case "exit_popup":
                // The type 2 item, if any, is shown as a floating tip before code 2008 is reported
                // and the dialog is dismissed.
                if (this.secondaryItem != null) {
                    ZenvaRioManager.Holder.instance.showFloatTip(this.secondaryItem.content, this.secondaryItem.link);
                }

                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2008, "防沉迷弹窗的关闭");
                this.dismissAllowingStateLoss();
                break;
            case "wssfxx":
                // The whole branch is skipped when AppUtils.isFastTouch returns true.
                if (!AppUtils.isFastTouch()) {
                    String hykbAppVersion = "";

                    try {
                        // The version name is only logged; any lookup failure, such as the package
                        // being absent, leaves it empty.
                        hykbAppVersion = getActivity().getPackageManager().getPackageInfo("com.xmcy.hykb", 0).versionName;
                    } catch (Exception e) {
                    }

                    Logger.debug("gamesdk", "hykbAppVersion = " + hykbAppVersion);
                    // When isVersionAtLeast with 237 returns false, the manager's own auth dialog
                    // is shown instead of launching the external screen.
                    if (!AppUtils.isVersionAtLeast(this.getActivity(), 237L)) {
                        ZenvaRioManager.Holder.instance.showAuthDialog(this.getActivity());
                    } else {
                        // open the identity verification page of the client app
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("uid", this.uid);
                        intent.putExtra("nick", this.nick);
                        intent.putExtra("platform", this.platform);
                        intent.putExtra("app_id", AppUtils.prefSuffix);
                        intent.putExtra("key", "loginsdk");
                        intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.idcard.IdCardActivity"));
                        // The result returns to onActivityResult under request code 1002.
                        this.startActivityForResult(intent, 1002);
                    }
                }
                break;
            case "exit_game":
                // Dismisses first, then clears the login manager's activity and tip dialog before
                // reporting code 2005 to the init manager.
                this.dismissAllowingStateLoss();
                LoginManager loginManager = LoginManager.LoginManagerHolder.INSTANCE;
                loginManager.activity = null;
                loginManager.tipDialog = null;
                InitManager.InitManagerHolder.INSTANCE.notifyFailure(2005, "退出游戏或者注销账号");
                break;
            default:
                break;
        }

    }

    @Override
    public void initViews(View view) {
        // Views are resolved by name through AppUtils.getViewId, so the layout must define each of
        // these ids.
        this.policyText = view.findViewById(AppUtils.getViewId(this.getActivity(), "tv_public_policy"));
        this.warmTipText = view.findViewById(AppUtils.getViewId(this.getActivity(), "tv_warm_tip"));
        this.detailText = view.findViewById(AppUtils.getViewId(this.getActivity(), "tv_detail"));
        this.negativeButton = view.findViewById(AppUtils.getViewId(this.getActivity(), "dlg_btn_negative"));
        this.positiveButton = view.findViewById(AppUtils.getViewId(this.getActivity(), "dlg_btn_positive"));
        this.buttonDivider = view.findViewById(AppUtils.getViewId(this.getActivity(), "view_btn_line"));
    }
}
