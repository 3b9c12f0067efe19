package zenvario.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmSDK;
import gamesdk.core.platform.login.web.JsBridge;
import app.util.AppUtils;
import sdk.core.platform.common.util.BackgroundRunner;
import sdk.core.platform.net.config.ApiConfig;
import sdk.init.InitManager;
import sdkserver.SdkServer;

/** Anti-addiction after a web login through UnionFcmSDK.initSDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    SdkServer server;
    ActivityController<Activity> controller;
    Activity activity;
    final List<Integer> codes = new ArrayList<>();
    final ZenvaRioManager anti = ZenvaRioManager.Holder.instance;
    final CountdownTimer timer = CountdownTimer.Holder.instance;

    @Before
    public void setUp() throws Exception {
        ApiConfig.isTestEnv = true;
        server = new SdkServer().pointSdkHere();
        server.games.put("g1", "示例游戏");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        anti.reset(); // the SDK's singletons outlive a test: stop the countdown, drop this activity's popup
        anti.floatPopup = null;
        server.stop();
    }

    /** Logs uid in: the game starts the SDK (first time) or asks for a login, the login page answers. */
    void login(String uid, String identity) throws Exception {
        server.identities.put(uid, identity);
        server.userTokens.put(uid, "t-" + uid);
        AppUtils.lastTouchTime = 0; // a touch long after the last (the SDK ignores touches 800 ms apart)
        if (codes.isEmpty()) {
            UnionFcmSDK.initSDK(activity, new UnionFcmParam.Builder().setGameId("g1").build(), (code, msg) -> codes.add(code));
        } else {
            play(1);
            InitManager.InitManagerHolder.INSTANCE.login();
        }
        await(() -> dialog("com.hykb.sdk:login.web") != null);
        int before = reports(uid);
        new JsBridge(activity).onLoginCallback("{\"userId\":\"" + uid + "\",\"nick\":\"n\",\"token\":\"t-" + uid
                + "\",\"loginType\":\"1\"}", 100, "ok");
        if (!server.bannedUsers.containsKey(uid)) {
            await(() -> reports(uid) > before);
        }
    }

    /** Runs the main looper until cond holds, then lets requests in flight finish and hands their answers over. */
    void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(cond.getAsBoolean());
        while (((ThreadPoolExecutor) BackgroundRunner.EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(5);
        }
        shadowOf(getMainLooper()).idle();
    }

    void tap(View view) {
        AppUtils.lastTouchTime = 0;
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    void play(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    int reports(String uid) {
        int n = 0;
        for (SdkServer.Request r : server.received) {
            n += r.path.equals("/anti/report_duration") && uid.equals(r.params.get("uid")) ? 1 : 0;
        }
        return n;
    }

    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    ZenvaRioDialog antiDialog() {
        return (ZenvaRioDialog) dialog("com.hykb.sdk:anti");
    }

    View floatView(String name) {
        return anti.floatPopup.contentView.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    String floatTip() {
        return anti.floatPopup != null && anti.floatPopup.isShowing ? ((TextView) floatView("tv_tip")).getText().toString() : null;
    }

    @Test
    public void adultGetsTheToastAndNoLimits() throws Exception {
        login("u1", "adult");
        assertEquals("0", server.last("/anti/report_duration").params.get("duration"));
        assertEquals("您在示例实名库的身份是成年人，可正常游戏。", ShadowToast.getTextOfLatestToast());
        assertTrue(timer.finished);
        play(300);
        assertEquals(1, reports("u1"));
        assertEquals(Collections.singletonList(100), codes);
    }

    @Test
    public void minorGetsTheHeartbeatAndTheCountdownWithItsFloatTips() throws Exception {
        server.minorLimit = 330;
        login("u2", "minor");
        assertEquals("您是未成年人，今日还可游戏6分钟", floatTip());
        play(3);
        assertNull(floatTip());
        play(27);
        assertEquals("游戏时间还剩5分钟", floatTip());
        floatView("iv_close").performClick();
        assertNull(anti.floatPopup);
        play(30);
        await(() -> reports("u2") == 2);
        SdkServer.Request beat = server.last("/anti/report_duration");
        assertEquals("60", beat.params.get("duration"));
        assertTrue(beat.params.get("token").startsWith("anti-u2"));
        assertEquals(270, timer.remaining);
    }

    @Test
    public void countdownAtZeroBringsTheDialogAndExitPopupClosesIt() throws Exception {
        server.minorLimit = 70;
        login("u3", "minor");
        play(60);
        await(() -> reports("u3") == 2);
        play(10);
        await(() -> antiDialog() != null);
        assertEquals("70", server.last("/anti/report_duration").params.get("duration"));
        ZenvaRioDialog d = antiDialog();
        assertTrue(d.policyText.getText().toString().contains("今日游戏时间已用完（1分钟）"));
        assertEquals("温馨提示：适度游戏益脑，沉迷游戏伤身。", d.warmTipText.getText().toString());
        assertEquals("退出游戏", d.negativeButton.getText().toString());
        assertEquals("我知道了", d.positiveButton.getText().toString());
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.gamesite.example/anti/rules.html"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = app.activityInfo.name = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, app);
        assertEquals("查看详情", d.detailText.getText().toString());
        d.detailText.performClick();
        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(timer.finished);
        d.positiveButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(antiDialog());
        assertEquals("游戏时间已用完，请尽快下线休息", floatTip());
        assertEquals(2008, (int) codes.get(codes.size() - 1));
        play(120);
        assertEquals(3, reports("u3"));
    }

    @Test
    public void notVerifiedGetsTheDefaultDialogWhenNoTipIsAheadThenExitGameAtTimeUp() throws Exception {
        server.guestLimit = 90;
        login("u4", "");
        ZenvaRioDialog verify = antiDialog();
        play(60);
        await(() -> reports("u4") == 2);
        assertTrue(antiDialog() != verify && antiDialog().policyText.getText().toString().contains("体验时间还剩1分钟"));
        play(30);
        await(() -> reports("u4") == 3);
        ZenvaRioDialog timeUp = antiDialog();
        assertTrue(timeUp.policyText.getText().toString().contains("体验时间已用完"));
        assertEquals("实名认证", timeUp.positiveButton.getText().toString());
        timeUp.negativeButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(antiDialog());
        assertEquals(2005, (int) codes.get(codes.size() - 1));
        assertTrue(timer.finished);
    }

    @Test
    public void notVerifiedOpensTheClientIdentityScreen() throws Exception {
        login("u5", "");
        assertEquals("实名认证", antiDialog().negativeButton.getText().toString());
        PackageInfo client = new PackageInfo();
        client.packageName = "com.xmcy.hykb";
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = "com.xmcy.hykb";
        client.setLongVersionCode(237);
        shadowOf(activity.getPackageManager()).installPackage(client);
        tap(antiDialog().negativeButton);
        Intent idCard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.xmcy.hykb.app.ui.idcard.IdCardActivity", idCard.getComponent().getClassName());
        assertEquals("u5", idCard.getStringExtra("uid"));
        assertEquals("g1", idCard.getStringExtra("app_id"));
        shadowOf(activity).receiveResult(idCard, Activity.RESULT_OK, new Intent().putExtra("msg", "身份证号有误"));
        assertEquals("身份证号有误", ShadowToast.getTextOfLatestToast());
        server.identities.put("u5", "adult");
        shadowOf(activity).receiveResult(idCard, Activity.RESULT_OK, new Intent().putExtra("status", true));
        await(() -> reports("u5") == 2);
        assertNull(antiDialog());
        assertEquals("您在示例实名库的身份是成年人，可正常游戏。", ShadowToast.getTextOfLatestToast());
        assertTrue(timer.finished);
    }

    @Test
    public void notVerifiedWithAnOlderClientOpensTheIdCardPage() throws Exception {
        login("u6", "");
        tap(antiDialog().negativeButton);
        AuthWebDialog page = (AuthWebDialog) dialog("com.hykb.sdk:auth.web");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("http://test.idcard.example/sdk/idcard.php?orientaion=0&gameId=g1&uid=u6&type=1&token=t-u6"));
        page.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertNull(dialog("com.hykb.sdk:auth.web"));
        assertEquals(2008, (int) codes.get(codes.size() - 1));
        tap(antiDialog().negativeButton);
        server.identities.put("u6", "minor");
        new JsBridge(activity).onRealNameCallback(0, "ok");
        await(() -> reports("u6") == 2);
        assertNull(dialog("com.hykb.sdk:auth.web"));
        assertNull(antiDialog());
        assertFalse(timer.finished);
    }

    @Test
    public void noNetworkStopsTheCountdownAndClosesTheDialogs() throws Exception {
        login("u7", "");
        tap(antiDialog().negativeButton);
        assertTrue(dialog("com.hykb.sdk:auth.web").isAdded());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        play(1);
        assertNull(dialog("com.hykb.sdk:auth.web"));
        int elapsed = timer.elapsed;
        play(120);
        assertEquals(elapsed, timer.elapsed);
        assertEquals(1, reports("u7"));
    }

    @Test
    public void unreachableServerShowsTheNetworkTipWithRetryAndCancel() throws Exception {
        server.minorLimit = 330;
        login("u8", "minor");
        server.stop();
        play(60);
        await(() -> dialog("com.hykb.sdk:anti.tip") != null);
        NetworkTipDialog tip = (NetworkTipDialog) dialog("com.hykb.sdk:anti.tip");
        assertEquals("当前网络不可用，请检查设备联网状态后重试。", tip.contentView.getText().toString());
        assertTrue(timer.finished);
        tip.positiveButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(dialog("com.hykb.sdk:anti.tip"));
        assertEquals("您是未成年人，今日还可游戏6分钟", floatTip());
        assertEquals(330, timer.remaining);
        play(60);
        await(() -> dialog("com.hykb.sdk:anti.tip") != null);
        ((NetworkTipDialog) dialog("com.hykb.sdk:anti.tip")).negativeButton.performClick();
        assertEquals(2005, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void backgroundPausesTheCountdownAndForegroundGoesOn() throws Exception {
        login("u9", "minor");
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> foreground = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo();
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(cached));
        controller.pause().stop();
        play(2);
        int elapsed = timer.elapsed;
        play(50);
        assertEquals(elapsed, timer.elapsed);
        shadowOf(am).setProcesses(foreground);
        controller.restart().resume();
        play(5);
        assertEquals(elapsed + 6, timer.elapsed);

        shadowOf(am).setProcesses(Collections.singletonList(cached));
        controller.pause().stop(); // back within a second: the countdown goes on at one second per second
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(am).setProcesses(foreground);
        controller.restart().resume();
        play(10);
        assertEquals(elapsed + 17, timer.elapsed);
    }

    @Test
    public void switchingAccountOrLoggingOutResetsIt() throws Exception {
        login("u10", "");
        assertTrue(antiDialog() != null && !timer.finished);
        play(30);
        login("u11", "minor");
        SdkServer.Request first = server.last("/anti/report_duration");
        assertEquals("null", first.params.get("token"));
        assertEquals("0", first.params.get("duration"));
        assertEquals(0, timer.elapsed);
        assertNull(antiDialog());
        assertEquals("您是未成年人，今日还可游戏90分钟", floatTip());
        server.bannedUsers.put("u11", "账号已封禁");
        login("u11", "minor");
        await(() -> dialog("com.hykb.sdk:tip.banned") != null);
        assertNull(floatTip());
        assertTrue(timer.finished);
        play(120);
        assertEquals(1, reports("u11"));
    }
}
