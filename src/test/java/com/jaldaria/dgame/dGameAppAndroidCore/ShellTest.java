package com.jaldaria.dgame.dGameAppAndroidCore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.KeyEvent.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.m3839.fcm.sdk.LaunchActivity;
import com.m3839.union.fcm.UnionFcmSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;

import gamesdk.core.platform.login.ui.LoginWebDialog;
import gamesdk.core.platform.login.web.JsBridge;
import sdk.core.platform.net.config.ApiConfig;
import sdkserver.SdkServer;
import zenvario.dialog.ZenvaRioManager;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    static final String AGREED = "7 0 0 0 PrivacyAgree 1";
    List<String> events = dGameAppAndroidLib.events;

    @Before
    public void reset() throws Exception {
        for (java.lang.reflect.Field setting : myConfig.class.getFields()) {
            setting.set(null, ""); // no HYKB id, no ad config from an earlier test
        }
        events.clear();
        dGameAppAndroidActivity.Instance = null;
        LaunchActivity.launchActivity = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine does: one message to the activity through the view's static entry. */
    static void engine(int what, int arg1, Object obj) {
        dGameAppAndroidView.FramePostMessage(what, arg1, 0, obj);
        idle();
    }

    static void command(String cmd, String arg) {
        dGameAppAndroidView.ExternalCommandParam p = new dGameAppAndroidView.ExternalCommandParam();
        p.cmd = cmd;
        p.arg = arg;
        engine(16, 0, p);
    }

    static dGameAppAndroidActivity game(boolean agreed) {
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agree", agreed).commit();
        return Robolectric.buildActivity(dGameAppAndroidActivity.class).setup().get();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static ActivityController<dGameAppAndroidActivity> startsGame(Activity launcher) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(dGameAppAndroidActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(dGameAppAndroidActivity.class, started).setup();
    }

    @Test
    public void launcherStartsTheGameWhenItIsNotRunningAndEndsWithIt() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActivityController<dGameAppAndroidActivity> game = startsGame(first);
        assertFalse(first.isFinishing());
        click(DialogInterface.BUTTON_NEGATIVE); // the person refuses the privacy page: the game ends
        game.destroy();
        assertTrue(first.isFinishing());
        assertNull(dGameAppAndroidActivity.Instance);

        ActivityController<LaunchActivity> second = Robolectric.buildActivity(LaunchActivity.class).setup();
        game = startsGame(second.get());
        Intent duplicate = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(dGameAppAndroidActivity.class, duplicate).setup().destroy();
        assertSame(game.get(), dGameAppAndroidActivity.Instance);
        assertFalse(second.get().isFinishing());
        LaunchActivity third = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(third.isFinishing());
        assertNull(shadowOf(third).getNextStartedActivity());
        second.newIntent(new Intent());
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivity());
    }

    @Test
    public void privacyPageUntilAgreedThenPrivacyAgreeAtOnceWithoutHykbId() {
        dGameAppAndroidActivity game = game(false);
        assertEquals("用户协议和隐私政策", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        game = Robolectric.buildActivity(dGameAppAndroidActivity.class).setup().get();
        assertTrue(message().contains("《隐私政策》") && events.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(AGREED), events);
        ShadowDialog.reset();
        Robolectric.buildActivity(dGameAppAndroidActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(AGREED, AGREED), events);
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The SDK's stand-in server, knowing the game and its user u1 (an adult). */
    static SdkServer sdkServer() throws Exception {
        ApiConfig.isTestEnv = true;
        SdkServer server = new SdkServer().pointSdkHere();
        server.games.put(myConfig.KB_App_id, "dGame");
        server.userTokens.put("u1", "tok1");
        server.identities.put("u1", "adult");
        return server;
    }

    /** The person signs in as u1 on the SDK's login page (the sign-in service's page: its part is played here). */
    static void signIn(Activity game) throws InterruptedException {
        await(() -> game.getFragmentManager().findFragmentByTag("com.hykb.sdk:login.web") != null);
        LoginWebDialog page = (LoginWebDialog) game.getFragmentManager().findFragmentByTag("com.hykb.sdk:login.web");
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("HykbJsInterface"))
                .onLoginCallback("{\"userId\":\"u1\",\"nick\":\"Ann\",\"token\":\"tok1\",\"loginType\":\"2\"}", 100, "ok");
        await(() -> !dGameAppAndroidLib.events.isEmpty());
    }

    @Test
    public void privacyAgreeWithHykbIdLogsInThroughTheSdkThenPrivacyAgree() throws Exception {
        myConfig.KB_App_id = "26135";
        app.util.AppUtils.lastTouchTime = 0; // a touch long after the last (the SDK ignores touches 800 ms apart)
        SdkServer server = sdkServer();
        try {
            dGameAppAndroidActivity game = game(false);
            click(DialogInterface.BUTTON_POSITIVE);
            assertTrue(events.isEmpty());
            signIn(game);
            assertEquals("26135", server.last("/game/init").params.get("gameId"));
            assertEquals(Arrays.asList(AGREED), events);
            assertEquals("u1", UnionFcmSDK.getUser().userId);
        } finally {
            server.stop();
            ZenvaRioManager.Holder.instance.reset();
        }
    }

    @Test
    public void inputBoxShowsAsAskedAndSendsItsTextWhenItLosesFocus() {
        dGameAppAndroidActivity game = game(true);
        dGameAppAndroidView.InputBoxParam p = new dGameAppAndroidView.InputBoxParam();
        p.x = 10; p.y = 20; p.width = 300; p.height = 60; p.alignH = 1; p.alignV = -1; p.maxLength = 5;
        p.flag = dGameAppAndroidActivity.INPUTBOX_STYLE_CANENTERLINE | dGameAppAndroidActivity.INPUTBOX_STYLE_PASSWORD;
        p.fontColor = Color.RED; p.fontSize = 30; p.strText = "abc"; p.selBegin = 1; p.selEnd = 2;
        engine(2, 0, p);
        EditText edit = game.m_pEditText;
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 60, Gravity.RIGHT | Gravity.TOP, Color.RED, 30, 1, 2),
                Arrays.asList(lp.x, lp.y, lp.width, lp.height, edit.getGravity(), edit.getCurrentTextColor(),
                        (int) edit.getTextSize(), edit.getSelectionStart(), edit.getSelectionEnd()));
        assertTrue(edit.isShown() && edit.hasFocus());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        edit.setText("hello world");
        events.clear();

        View container = (View) edit.getParent();
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals(Arrays.asList("4 0 0 0 hello null"), events);

        p.flag = 0; p.alignH = -1; p.alignV = 1; p.strText = "xy"; p.selBegin = -1;
        engine(2, 0, p);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, edit.getGravity());
        assertEquals(0, edit.getInputType() & InputType.TYPE_MASK_VARIATION); // no longer a password box
        assertEquals(1, edit.getMaxLines());
        assertEquals(2, edit.getSelectionStart());
    }

    @Test
    public void engineMessagesReachThePerson() throws Exception {
        dGameAppAndroidActivity game = game(true);
        engine(1, 0, "fps:60");
        assertEquals("fps:60", game.m_pDebugText.getText().toString());
        engine(11, 0, "https://game.example/news");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://game.example/news", web.getAction() + " " + web.getData());
        engine(13, 0, "GIFT-2026");
        assertEquals("GIFT-2026", ((android.text.ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        command("Toast", "存档完成");
        assertEquals("存档完成", ShadowToast.getTextOfLatestToast());

        dGameAppAndroidView.EmailParam mail = new dGameAppAndroidView.EmailParam();
        mail.sendTo = "help@game.example"; mail.subject = "bug"; mail.body = "it froze";
        engine(18, 0, mail);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@game.example bug it froze", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " "
                + send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = mailApp.activityInfo.name = "mail.app";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, mailApp);
        engine(18, 0, mail);
        assertEquals(Intent.ACTION_SEND, shadowOf(game).getNextStartedActivity().getAction());

        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        new FileOutputStream(apk).close();
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        engine(15, 0, apk.getPath());
        await(() -> perms(apk).contains(PosixFilePermission.OTHERS_READ)); // for the installer
        assertFalse(perms(apk).contains(PosixFilePermission.OTHERS_WRITE));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("content://com.jaldaria.dgame.fileprovider/external/update.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        events.clear();
        engine(6, 0, null);
        String guid = events.get(0);
        assertTrue(guid, guid.matches("7 0 0 0 userName [0-9a-f-]{36}"));
        Robolectric.buildActivity(dGameAppAndroidActivity.class).setup();
        engine(6, 0, null);
        assertEquals(Arrays.asList(guid, AGREED, guid), events);

        engine(8, 1, null);
        assertEquals("Exit app?", message());
    }

    static java.util.Set<PosixFilePermission> perms(File file) {
        try {
            return Files.getPosixFilePermissions(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void keysGoToTheEngineAndBackAsksFirst() {
        dGameAppAndroidActivity game = game(true);
        int[] keys = {KEYCODE_0, KEYCODE_9, KEYCODE_A, KEYCODE_Z, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT,
                KEYCODE_DPAD_RIGHT, KEYCODE_F1, KEYCODE_F12, KEYCODE_NUMPAD_0, KEYCODE_NUMPAD_9, KEYCODE_SPACE};
        events.clear();
        for (int key : keys) {
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("48 57 65 90 24 26 23 25 11 22 48 57 ", String.join("", events).replaceAll("11 (\\d+) 0 0 null null", "$1 "));

        dGameAppAndroidView.InputBoxParam p = new dGameAppAndroidView.InputBoxParam();
        p.width = p.height = 100; p.strText = "";
        engine(2, 0, p);
        events.clear();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_A));
        assertTrue(events.isEmpty());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
        assertEquals("Exit app?", message());
        assertEquals("OK", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseTextsForLanguage110() {
        dGameAppAndroidActivity game = game(true);
        assertEquals(110, dGameAppAndroidView.FrameGetCurrentLanguage());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
        assertEquals("确定要退出吗？", message());
        game.startScreenRecord();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("录屏失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsComeFromTheConfigStartAfterConsentAndAnswerWhenClosed() {
        dGameAppAndroidActivity game = game(true);
        ViewGroup screen = game.findViewById(android.R.id.content);
        int views = screen.getChildCount();
        dGameAppAndroidView.ShowAdBannerParam ad = new dGameAppAndroidView.ShowAdBannerParam();
        ad.bShow = true; ad.flag = 2; ad.left = 20; ad.top = 100; ad.right = 620; ad.bottom = 400;
        engine(12, 0, ad);
        engine(17, 0, ad);
        engine(19, 0, "player-7");

        command("SetAppConfig", "unity_appid=4001\nunity_interstitial=video\nunity_rewarded=rewardedVideo\ntt_appid=5001\ntt_rewarded=9001\ntt_banner=9002\ntt_native=9003");
        myPlayableTT tt = (myPlayableTT) game.m_pMyPlayable.m_list.get(0);
        myPlayableUnity unity = (myPlayableUnity) game.m_pMyPlayable.m_list.get(1);
        assertEquals("player-7 player-7", tt.GetAdInterstitialUserId() + " " + unity.GetAdInterstitialUserId());
        assertEquals(views, screen.getChildCount());
        events.clear();
        engine(14, 0, null);
        assertEquals(Arrays.asList("13 0 0 0 null null"), events);

        command("OnPrivacyAgree", "");
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) screen.getChildAt(views).getLayoutParams();
        FrameLayout.LayoutParams nativeAd = (FrameLayout.LayoutParams) screen.getChildAt(views + 1).getLayoutParams();
        assertEquals(Arrays.asList(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, 20, 100, 600, 300),
                Arrays.asList(banner.width, banner.gravity, nativeAd.leftMargin, nativeAd.topMargin, nativeAd.width, nativeAd.height));
        View nativeView = screen.getChildAt(views + 1);
        assertEquals(1, ((ViewGroup) nativeView).getChildCount()); // rendered
        ad.bShow = false;
        engine(12, 0, ad);
        assertSame(nativeView, screen.getChildAt(views));
        engine(17, 0, ad);
        assertEquals(views, screen.getChildCount());
        events.clear();
        dGameAppAndroidView.FramePostMessage(14, 0, 0, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(dGameAppAndroidLib.musicPaused && unity.isInterstitialShowing(0) && events.isEmpty());
        idle();
        assertFalse(dGameAppAndroidLib.musicPaused || unity.isInterstitialShowing(0));
        assertEquals(Arrays.asList("13 0 0 0 null null"), events);

        events.clear();
        dGameAppAndroidView.FramePostMessage(14, 1, 0, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(dGameAppAndroidLib.musicPaused && tt.isInterstitialShowing(1));
        idle();
        assertFalse(dGameAppAndroidLib.musicPaused || tt.isInterstitialShowing(1));
        assertEquals(Arrays.asList("13 1 0 0 null null"), events);

        tt.m_rewardedAd = null; // as when a load fails
        command("DoRequestRewardedVideo", "");
        assertTrue(tt.isInterstitialAvailable(1));
        myConfig.TT_INTERSTITIAL_ID = "9004";
        tt.new LoadListener(0).onError(-2, "network"); // an interstitial load fails: it is asked again later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(tt.isInterstitialAvailable(0));
    }

    @Test
    public void screenRecordingAsksRecordsIntoADatedMp4AndOpensIt() {
        dGameAppAndroidActivity game = game(true);
        game.startScreenRecord();
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Record failed", ShadowToast.getTextOfLatestToast());

        game.startScreenRecord();
        Binder token = new Binder();  // the system's consent answer carries a projection token
        token.attachInterface(new android.media.projection.IMediaProjection.Default(), "android.media.projection.IMediaProjection");
        Intent consent = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, consent);
        Intent record = shadowOf(game).getNextStartedService();
        String out = record.getStringExtra("outputFile");
        assertTrue(out, out.matches(".*/\\d{4}(-\\d\\d){5}\\.mp4"));
        ServiceController<RecordScreen> service = Robolectric.buildService(RecordScreen.class, record).create().startCommand(0, 1);
        assertTrue(RecordScreen.s_bRecording);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification()); // Android 10+ records only in the foreground
        assertEquals(out, shadowOf(service.get().mMediaRecorder).getOutputPath());

        game.stopScreenRecord();
        assertEquals(RecordScreen.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(RecordScreen.s_bRecording);
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals("file://" + out + " video/mp4", video.getData() + " " + video.getType());
        assertEquals("Record finished", ShadowToast.getTextOfLatestToast());
    }
}
