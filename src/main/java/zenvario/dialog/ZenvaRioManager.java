/*
 * Singleton that drives the play-time limit flow for one logged-in user. start stores the activity
 * and user fields and posts a task that registers lifecycle callbacks. HeartbeatManager calls back
 * into reportPlayTime, which queues a duration report, and server replies go through
 * handleResponse. handleResponse parses the JSON into authData, saves the age type and updates the
 * heartbeat, then shows float tips or dialogs through showBeans, or stops the heartbeat, depending
 * on the code. Dialog fragments register themselves through weak references, so reset and
 * dismissDialogs can close them.
 */
package zenvario.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sdk.core.platform.common.base.BaseDialogFragment;
import sdk.core.platform.common.util.BackgroundRunner;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;
import sdk.core.antiaddiction.common.widget.popup.AutoDismissTask;
import sdk.core.antiaddiction.common.widget.popup.FloatPopup;
import sdk.core.platform.net.config.ApiConfig;
import sdk.core.antiaddiction.dialog.model.AuthResult;
import sdk.core.antiaddiction.dialog.model.ButtonBean;
import sdk.core.antiaddiction.dialog.model.ConfigBean;
import sdk.core.antiaddiction.dialog.model.LinkBean;
import gamesdk.core.platform.login.model.UserInfo;
import app.util.AppUtils;

public class ZenvaRioManager implements HeartbeatManager.Callback {
    /**
     * Set by start. Most methods here read it without a null check, except unregisterLifecycle,
     * hideFloatTip and showAntiDialog.
     */
    public Activity activity;
    /**
     * Kept as one field, so unregisterLifecycle removes the same object from the Application.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleListener(this);

    public AuthWebDialog authWebFragment;
    public NetworkTipDialog tipFragment;
    public ZenvaRioDialog antiFragment;
    public BaseDialogFragment baseDialog;

    /**
     * Built by the first showFloatTip and reused after that; hideFloatTip cancels it but keeps the
     * reference.
     */
    public FloatPopup floatPopup;

    /**
     * Created eagerly, so reset and reportDuration can read token before any response arrives.
     * handleResponse fills this object in place.
     */
    public AuthResult authData = new AuthResult();

    public boolean inBackground;

    public String uid, gameId, nick, platform;

    /**
     * Weak references let closed fragments be collected. AuthWebDialog and NetworkTipDialog clear
     * their own entry in onDestroy.
     */
    public WeakReference<DialogFragment> authFragmentRef;
    public WeakReference<DialogFragment> networkFragmentRef;
    public WeakReference<DialogFragment> tipFragmentRef;

    public ZenvaRioManager(){
        // Creating the singleton makes it HeartbeatManager's callback, replacing any callback set
        // earlier.
        HeartbeatManager.Holder.INSTANCE.callback = ZenvaRioManager.this;
    }

    public static class Holder {
        /**
         * Holder idiom: the JVM creates the instance on first access to Holder, and that class
         * initialisation is thread-safe.
         */
        public static final ZenvaRioManager instance = new ZenvaRioManager();
    }


    public void setAuthFragment(DialogFragment fragment) {
        // Each call replaces the previous reference, so only the most recently registered fragment
        // is tracked.
        authFragmentRef = new WeakReference<>(fragment);
    }

    public void setNetworkFragment(DialogFragment fragment) {
        networkFragmentRef = new WeakReference<>(fragment);
    }

    public void setTipFragment(DialogFragment fragment) {
        tipFragmentRef = new WeakReference<>(fragment);
    }

    public DialogFragment getTipFragment() {
        // Returns null both when no tip fragment was registered and when the referent has been
        // collected.
        if (tipFragmentRef != null && tipFragmentRef.get() != null) {
            return tipFragmentRef.get();
        }
        return null;
    }

    public static Activity getActivity(ZenvaRioManager manager) {
        return manager.activity;
    }

    /**
     * Only the token is cleared, and the rest of authData stays. The method then stops the
     * heartbeat, unregisters the callbacks and closes the float tip and dialogs.
     */
    public void reset() {
        if (authData != null) {
            authData.token = null;
        }
        HeartbeatManager.Holder.INSTANCE.stop();
        unregisterLifecycle();
        hideFloatTip();
        dismissDialogs();
    }

    public final void unregisterLifecycle() {
        // Does nothing until start has stored an activity.
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void dismissDialogs() {
        // Covers both the dialog created in showAuthDialog and any instance that registered itself
        // in authFragmentRef.
        if (authWebFragment != null && authWebFragment.isVisible()) {
            authWebFragment.dismissAllowingStateLoss();
        }
        if (authFragmentRef != null && authFragmentRef.get() != null) {
            authFragmentRef.get().dismiss();
        }
    }

    /**
     * Must run before handleResponse, showFloatTip or the dialog methods, since they use activity,
     * uid, nick and platform.
     */
    public void start(Activity activity, UserInfo userInfo) {
        Logger.debug("fcm", "checkFcm");
        this.activity = activity;

        this.gameId = AppUtils.prefSuffix;
        this.uid = userInfo.userId;
        this.nick = userInfo.nick;
        this.platform = userInfo.loginType;
        // Callback registration is handed to a task posted through MainThread instead of being
        // done inline.
        MainThread.post(new RegisterCallbacksTask(this));
    }


    /**
     * 心跳回调，上报游戏时长。
     */
    public void reportPlayTime(int playTime) {
        Logger.debug("fcm", "onBeat");
        // playTime widens from int to long for the duration field.
        reportDuration(gameId, uid, playTime);
    }


    /**
     * 上报游戏时长
     */
    public final void reportDuration(final String gid, final String uid, final long duration) {
        try {
            // The token comes from the last parsed response; after reset it is null and is still
            // put into the map.
            final String token = authData.token;
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("gid", gid);
            paramMap.put("uid", uid);
            paramMap.put("token", token);
            paramMap.put("duration", duration);
            if (ApiConfig.isTestEnv) {
                paramMap.put("ptid", "20");
            } else {
                paramMap.put("ptid", "1020");
            }
            // The try covers only building the map and handing the task to BackgroundRunner.
            BackgroundRunner.execute(new ReportDurationTask(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * activity and uid must be set by start, since the age type is saved in the activity's
     * preferences under the uid key. Any error, checked or not, is rethrown unchanged through
     * sneakyThrow.
     */
    public void handleResponse(String response) {
        int code = 0;
        String message = null;
        List<ConfigBean> beans;
        try {
            JSONObject root = new JSONObject(response);
            // optInt returns 0 when code is missing, so such a reply is parsed and saved and then
            // hits the default branch.
            code = root.optInt("code");
            message = root.optString("message");
            JSONObject result = root.optJSONObject("result");
            authData.parse(result);
            //持久化
            SharedPreferences sp = activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // The age type is stored per user id, so several accounts on one device keep separate
            // values; commit writes synchronously.
            edit.putInt(uid, authData.getAgeType());
            edit.commit();

            //如果是成年人，以toast的方式单独提示下
            if (authData.getAgeType() == 1) {
                AppUtils.showToastOnMainThread(activity.getApplicationContext(), "您在示例实名库的身份是成年人，可正常游戏。");
            }

            // Code 100 ends supervision: the heartbeat stops and all UI closes. Codes 200, 201 and
            // 202 refresh the heartbeat configs and status first. Code 203 refreshes neither; it
            // shows its beans and stops the heartbeat.
            switch (code) {
                case 100:
                    HeartbeatManager.Holder.INSTANCE.stop();
                    unregisterLifecycle();
                    hideFloatTip();
                    dismissDialogs();
                    break;
                case 200:
                    HeartbeatManager.Holder.INSTANCE.updateConfigs(authData.interval, getSortedBeans());
                    HeartbeatManager.Holder.INSTANCE.updateStatus(authData.status);

                    // With code 200 nothing needs showing, so any open tip and auth dialog are
                    // closed.
                    if (getTipFragment() != null) {
                        getTipFragment().dismiss();
                    }

                    dismissDialogs();
                    break;
                case 201:
                    HeartbeatManager.Holder.INSTANCE.updateConfigs(authData.interval, getSortedBeans());
                    HeartbeatManager.Holder.INSTANCE.updateStatus(authData.status);
                    beans = authData.showConfigs;
                    showBeans(beans);
                    break;
                case 202:
                    HeartbeatManager.Holder.INSTANCE.updateConfigs(authData.interval, getSortedBeans());
                    HeartbeatManager.Holder.INSTANCE.updateStatus(authData.status);
                    // With no show configs and no reminders, the single defaultConfig is shown.
                    // With reminders but no show configs, open UI is closed. Otherwise showConfigs
                    // are shown.
                    if (authData.showConfigs.size() == 0 && authData.getRemindList().size() == 0) {
                        beans = new ArrayList<ConfigBean>();
                        beans.add(authData.defaultConfig);
                        showBeans(beans);
                    } else {
                        if (authData.showConfigs.size() == 0) {
                            if (getTipFragment() != null) {
                                getTipFragment().dismiss();
                            }
                            dismissDialogs();
                        } else {
                            beans = authData.showConfigs;
                            showBeans(beans);
                        }
                    }
                    break;
                case 203:
                    // Shows the final beans, then stops the heartbeat and lifecycle callbacks
                    // while leaving the shown beans on screen.
                    beans = authData.showConfigs;
                    showBeans(beans);
                    HeartbeatManager.Holder.INSTANCE.stop();
                    unregisterLifecycle();
                    break;
                case 401:
                case 402:
                case 403:
                    // Codes 401 to 403 are only logged; authData and the saved age type already
                    // hold the parsed values.
                    Logger.error("fcm", message);
                    break;
                default:
                    break;
            }
        } catch (Throwable th) {
            // sneakyThrow never returns. The throw keyword only ends this path, and th itself
            // propagates.
            throw sneakyThrow(th);
        }
    }


    public void handleBean(ConfigBean bean) {
        // A type 2 bean becomes the float tip; any other type goes to showBeans as a one-item
        // list.
        if (bean.type == 2) {
            showFloatTip(bean.content, bean.link);
        } else {
            List<ConfigBean> beans = new ArrayList<>();
            beans.add(bean);
            showBeans(beans);
        }
    }


    public void showBeans(List<ConfigBean> beans) {
        Logger.debug("sdkdemo", "beans.size = " + beans.size());
        // Only two shapes are shown: one bean of any type, or two beans where at least one has
        // type 1. For example, two type 2 beans or a list of three beans shows nothing.
        if (beans.size() == 1) {
            final ConfigBean bean = beans.get(0);
            MainThread.post(new ShowBeanTask(this, bean, beans));
        } else if (beans.size() == 2 && ((beans.get(0).type == 1) || (beans.get(1).type == 1))) {
            MainThread.post(new ShowDialogTask(ZenvaRioManager.this, beans));
        }
    }


    public final List<ConfigBean> getSortedBeans() {
        // authData.beatConfigs is sorted in place, so HeartbeatManager receives the same list
        // object that authData holds; a null list yields a fresh empty list.
        List<ConfigBean> beans = authData.beatConfigs;
        if (beans == null) {
            return new ArrayList<ConfigBean>();
        } else {
            Collections.sort(beans, new ConfigComparator(ZenvaRioManager.this));
        }
        return beans;
    }


    public void showAuthDialog(Activity activity) {
        authWebFragment = new AuthWebDialog();
        // Each call builds a new AuthWebDialog and overwrites authWebFragment under the same tag.
        authWebFragment.show(activity.getFragmentManager(), "com.hykb.sdk:auth.web");
    }


    public void showFloatTip(String title, final LinkBean detail) {
        // Once built, the popup is reused: only its two texts are replaced and it is shown again.
        if (floatPopup != null) {
            floatPopup.setText(AppUtils.getViewId(activity, "tv_tip"), Html.fromHtml(title));
            floatPopup.setText(AppUtils.getViewId(activity, "tv_detail"), detail == null ? "" : detail.text);
            floatPopup.show();
        } else {
            FloatPopup popup = new FloatPopup(activity);
            popup.duration = 3000;
            if (popup.isShowing && popup.duration != 0) {
                FloatPopup.HANDLER.removeCallbacksAndMessages(popup);
                popup.postDelayed(new AutoDismissTask(popup), popup.duration);
            }
            int layoutId = activity.getResources().getIdentifier("hykb_anti_float_pop", "layout", activity.getPackageName());
            popup.contentView = LayoutInflater.from(popup.context).inflate(layoutId, new FrameLayout(popup.context), false);
            // 布局自带尺寸时沿用
            ViewGroup.LayoutParams layoutParams = popup.contentView.getLayoutParams();
            if (layoutParams != null && popup.params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && popup.params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                popup.params.width = layoutParams.width;
                if (popup.isShowing) {
                    popup.update();
                }
                popup.params.height = layoutParams.height;
                if (popup.isShowing) {
                    popup.update();
                }
            }
            // With no gravity set, the popup takes the root's own layout gravity, or CENTER for
            // other param types. The START|TOP call below then replaces it.
            if (popup.params.gravity == 0) {
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    popup.setGravity(((FrameLayout.LayoutParams) layoutParams).gravity);
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    popup.setGravity(((LinearLayout.LayoutParams) layoutParams).gravity);
                } else {
                    popup.setGravity(Gravity.CENTER);
                }
            }
            if (popup.isShowing) {
                popup.update();
            }
            FloatPopup positioned = popup.setGravity(Gravity.START | Gravity.TOP);
            // 8dp rounded to pixels: at density 2.75, 8 × 2.75 + 0.5 = 22.5, which truncates to
            // 22.
            positioned.params.y = (int) (activity.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
            if (positioned.isShowing) {
                positioned.update();
            }
            // The chained setters return the popup, so floatPopup ends up as the shown instance
            // with both texts and the close and detail listeners bound.
            floatPopup = positioned.setText(AppUtils.getViewId(activity, "tv_tip"), Html.fromHtml(title))
                    .setText(AppUtils.getViewId(activity, "tv_detail"), detail == null ? "" : detail.text)
                    .setOnClickListener(AppUtils.getViewId(activity, "iv_close"), new CloseTipClickListener(this))
                    .setOnClickListener(AppUtils.getViewId(activity, "tv_detail"), new DetailClickListener(this, detail))
                    .show();
        }
    }

    public final void hideFloatTip() {
        if (floatPopup != null) {
            floatPopup.cancel();
        }
        // The float tip is cancelled even without an activity, but the tip dialog is only touched
        // once start has run.
        if (activity == null) return;
        if (getTipFragment() != null) {
            getTipFragment().dismiss();
        }
    }


    public void showTipDialog() {
        tipFragment = new NetworkTipDialog();
        tipFragment.show(activity.getFragmentManager(), "com.hykb.sdk:anti.tip");
        // Showing the network prompt pauses the heartbeat; RetryClickListener later replays the
        // saved response.
        HeartbeatManager.Holder.INSTANCE.stop();
    }

    /**
     * Cancels any float tip and returns early when the activity is missing, finishing or
     * destroyed. A visible dialog is refreshed in place, and then a new ZenvaRioDialog with
     * configList in its arguments is built and shown.
     */
    public static void showAntiDialog(ZenvaRioManager manager, List configList) {
        if (manager.floatPopup != null) {
            manager.floatPopup.cancel();
        }
        // Activity.isDestroyed exists only from API 17, so older releases check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (manager.activity == null || manager.activity.isFinishing() || manager.activity.isDestroyed()) {
                return;
            }
        } else {
            if (manager.activity == null || manager.activity.isFinishing()) {
                return;
            }
        }

        // 已显示的弹窗先刷新内容
        if (manager.antiFragment != null && manager.antiFragment.isVisible()) {
            ZenvaRioDialog dialog = manager.antiFragment;
            dialog.configList.clear();
            dialog.configList.addAll(configList);
            dialog.nick = manager.nick;
            dialog.uid = manager.uid;
            dialog.platform = manager.platform;
            if (dialog.primaryItem != null) {
                Logger.debug("jdoe", dialog.primaryItem.toString());
                if (!TextUtils.isEmpty(dialog.primaryItem.content)) {
                    // Html.FROM_HTML_MODE_LEGACY needs API 24; older releases use the one-argument
                    // fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialog.policyText.setText(Html.fromHtml(dialog.primaryItem.content, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        dialog.policyText.setText(Html.fromHtml(dialog.primaryItem.content));
                    }
                }
                List<String> tips = dialog.primaryItem.tips;
                if (tips != null && tips.size() != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dialog.warmTipText.setText(Html.fromHtml(dialog.joinLines(dialog.primaryItem.tips), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        dialog.warmTipText.setText(Html.fromHtml(dialog.joinLines(dialog.primaryItem.tips)));
                    }
                    dialog.warmTipText.setVisibility(View.VISIBLE);
                } else {
                    dialog.warmTipText.setVisibility(View.GONE);
                }
                LinkBean link = dialog.primaryItem.link;
                if (link != null && !TextUtils.isEmpty(link.text) && !TextUtils.isEmpty(dialog.primaryItem.link.url)) {
                    dialog.detailText.setText(dialog.primaryItem.link.text);
                    dialog.detailText.setVisibility(View.VISIBLE);
                } else {
                    dialog.detailText.setVisibility(View.GONE);
                }
                List<ButtonBean> buttons = dialog.primaryItem.buttons;
                // The first button labels the negative button. A second button reveals the
                // positive button and divider and gives the negative button the left-half
                // drawable; otherwise it gets the single-button drawable.
                if (buttons != null && buttons.size() > 0) {
                    dialog.negativeButton.setText(dialog.primaryItem.buttons.get(0).text);
                }
                List<ButtonBean> moreButtons = dialog.primaryItem.buttons;
                if (moreButtons != null && moreButtons.size() > 1) {
                    dialog.positiveButton.setText(dialog.primaryItem.buttons.get(1).text);
                    dialog.positiveButton.setVisibility(View.VISIBLE);
                    dialog.buttonDivider.setVisibility(View.VISIBLE);
                    dialog.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(dialog.getActivity(),
                            "hykb_bg_default_dialog_left_btn"));
                } else {
                    dialog.positiveButton.setVisibility(View.GONE);
                    dialog.buttonDivider.setVisibility(View.GONE);
                    dialog.negativeButton.setBackgroundResource(AppUtils.getDrawableResId(dialog.getActivity(),
                            "hykb_bg_default_dialog_single_btn"));
                }
            }
            // The listeners are rebound on each refresh so they point at this dialog.
            dialog.detailText.setOnClickListener(new DetailClickListener(dialog));
            dialog.negativeButton.setOnClickListener(new NegativeClickListener(dialog));
            dialog.positiveButton.setOnClickListener(new PositiveClickListener(dialog));
        }

        if (manager.getTipFragment() != null) {
            manager.getTipFragment().dismiss();
        }

        ZenvaRioDialog antiDialog = new ZenvaRioDialog();
        Bundle bundle = new Bundle();
        // The raw List is cast to ArrayList, so callers must pass an ArrayList of Parcelable
        // beans, or this throws ClassCastException.
        bundle.putParcelableArrayList("config", (ArrayList) configList);
        bundle.putString("nick", manager.nick);
        bundle.putString("uid", manager.uid);
        bundle.putString("platform", manager.platform);
        antiDialog.setArguments(bundle);
        manager.antiFragment = antiDialog;
        // A freshly built fragment is not yet visible, so show always runs here.
        if (!antiDialog.isVisible()) {
            manager.antiFragment.show(manager.activity.getFragmentManager(), "com.hykb.sdk:anti");
        }
    }

    // 原样抛出捕获到的异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns this cast into no check at runtime, so a checked exception escapes
        // without a throws clause.
        throw (T) thrown;
    }
}
