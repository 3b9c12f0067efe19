package com.jaldaria.dgame.dGameAppAndroidCore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** The app's start (README): from the launcher on, playing the person and the engine; prints what is seen and what the engine receives. */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    int dialogs, toasts, events, logs;
    Intent started;

    @Test
    public void run() throws Exception {
        SdkServer server = ShellTest.sdkServer();
        try {
            open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaldaria.dgame"));
            Activity game = open(started);
            tap("同意");
            System.out.println("person signs in on the SDK's login page as u1");
            ShellTest.signIn(game);
            see();
            engine(6, 0, null);
            dGameAppAndroidView.ShowAdBannerParam banner = new dGameAppAndroidView.ShowAdBannerParam();
            banner.bShow = true;
            engine(12, 0, banner);
            command("SetAppConfig", "unity_appid=4001\nunity_interstitial=video\nunity_rewarded=rewardedVideo\ntt_appid=5001\ntt_fullscreenvideo=9001\ntt_banner=9002");
            command("OnPrivacyAgree", "");
            engine(14, 0, null);
            engine(14, 1, null);
            command("Toast", "存档完成");
            System.out.println("person presses: Back");
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            see();
            tap("Cancel");
        } finally {
            server.stop();
        }
    }

    Activity open(Intent intent) throws Exception {
        System.out.println("screen: " + intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        see();
        return activity;
    }

    void engine(int what, int arg1, Object obj) {
        System.out.println("engine posts: " + what + " " + arg1 + (obj instanceof String ? " " + obj : ""));
        ShellTest.engine(what, arg1, obj);
        see();
    }

    void command(String cmd, String arg) {
        System.out.println("engine posts: 16 " + cmd + " " + arg.replace('\n', ' '));
        ShellTest.command(cmd, arg);
        see();
    }

    void tap(String text) {
        System.out.println("person taps: " + text);
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                break;
            }
        }
        see();
    }

    /** Prints what came up since last time: dialogs, toasts, screens started, events the engine received. */
    void see() {
        ShellTest.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            List<String> texts = new ArrayList<>();
            for (View v : views(shown.get(dialogs).getWindow().getDecorView(), new ArrayList<View>())) {
                if (v instanceof WebView) texts.add("web page " + shadowOf((WebView) v).getLastLoadedUrl());
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
            }
            System.out.println("dialog: " + String.join(" | ", texts));
        }
        List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < all.size(); toasts++) System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(all.get(toasts)), "text"));
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; started = i) {
            System.out.println("screen started: " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData()));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; this.logs < logs.size(); this.logs++) {
            if (logs.get(this.logs).tag.matches("Uads|TTads|Record")) System.out.println(logs.get(this.logs).tag + ": " + logs.get(this.logs).msg);
        }
        for (; events < dGameAppAndroidLib.events.size(); events++) {
            System.out.println("engine receives: " + dGameAppAndroidLib.events.get(events));
        }
    }

    static List<View> views(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), all);
        }
        return all;
    }
}
