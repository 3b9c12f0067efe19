package com.m3839.union.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import gamesdk.core.platform.login.ui.LoginTipDialog;
import gamesdk.core.platform.login.ui.LoginWebDialog;
import gamesdk.core.platform.login.web.JsBridge;
import sdk.core.platform.common.util.SignUtils;
import sdk.core.platform.login.LoginManager;
import sdk.core.platform.net.config.ApiConfig;
import sdk.init.InitData;
import sdk.init.InitManager;
import sdk.init.ui.MaintenanceDialog;
import sdkserver.SdkServer;
import zenvario.dialog.ZenvaRioManager;

/** The SDK's init, login and grant, each run from UnionFcmSDK.initSDK against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UnionFcmSDKTest {

    static final String WEB = "com.hykb.sdk:login.web", TIP = "com.hykb.sdk:tip.banned", CLIENT = "com.xmcy.hykb";

    SdkServer server;
    Activity activity;
    final List<Integer> codes = new ArrayList<>();
    final UnionFcmListener game = new UnionFcmListener() {
        @Override
        public void onFcm(int code, String msg) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        ApiConfig.isTestEnv = true;
        server = new SdkServer().pointSdkHere();
        server.games.put("g1", "Game One");
        server.userTokens.put("u1", "tok1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("30820102")};
        InitManager.InitManagerHolder.INSTANCE.ready.set(false);
        InitManager.InitManagerHolder.INSTANCE.initData = new InitData();
        LoginManager login = LoginManager.LoginManagerHolder.INSTANCE;
        login.clearSession();
        login.webDialogRef = login.dialogRef = null;
        login.tipDialog = null;
        AppUtils.lastTouchTime = 0;
    }

    @After
    public void tearDown() {
        ZenvaRioManager.Holder.instance.reset();
        server.stop();
    }

    void init() {
        UnionFcmSDK.initSDK(activity, new UnionFcmParam.Builder().setContact("c@x").setGameId("g1").setMode(1)
                .setOrientation(1).build(), game);
    }

    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("waited in vain; game got " + codes, done.getAsBoolean());
    }

    void awaitCode(int code) throws InterruptedException {
        await(() -> !codes.isEmpty());
        assertEquals(code, (int) codes.remove(0));
    }

    void login() {
        AppUtils.lastTouchTime = 0;
        InitManager.InitManagerHolder.INSTANCE.login();
    }

    void close(DialogFragment dialog) throws InterruptedException {
        dialog.dismiss();
        await(() -> !dialog.isAdded());
    }

    <T extends Fragment> T shown(String tag) throws InterruptedException {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    JsBridge loginPage() throws InterruptedException {
        LoginWebDialog dialog = shown(WEB);
        return (JsBridge) shadowOf(dialog.webView).getJavascriptInterface("HykbJsInterface");
    }

    void installClient(long version) {
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT;
        client.setLongVersionCode(version);
        shadowOf(activity.getPackageManager()).installPackage(client);
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences(AppUtils.getPrefsName(), Context.MODE_PRIVATE);
    }

    void click(DialogFragment dialog, String id) {
        AppUtils.lastTouchTime = 0;
        dialog.getDialog().findViewById(AppUtils.getViewId(activity, id)).performClick();
    }

    @Test
    public void initSignsItsRequestAndBringsUpTheWebLoginWithoutANewEnoughClient() throws Exception {
        init();
        LoginWebDialog web = shown(WEB);
        SdkServer.Request request = server.last("/game/init");
        assertEquals("g1", request.params.get("gameId"));
        assertEquals(SignUtils.sign("g1", "0", "game/init", request.params.get("time")), request.params.get("sign"));
        assertEquals("Game One", InitManager.InitManagerHolder.INSTANCE.initData.gameName);
        assertEquals("http://t.gamesite.example/sdk/login.php?orientaion=1", shadowOf(web.webView).getLastLoadedUrl());

        // a client older than 237 still gets the web page; 237 gets the client's screen
        close(web);
        installClient(236);
        login();
        close(shown(WEB));
        installClient(237);
        login();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void clientLoginHandsItsResultToTheGrantOrTheGame() throws Exception {
        installClient(300);
        init();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = asked.intent;
        assertEquals(CLIENT, intent.getComponent().getPackageName());
        assertEquals(1001, asked.requestCode);
        assertEquals("g1", intent.getStringExtra("app_id"));
        assertEquals("Game One", intent.getStringExtra("app_name"));
        assertEquals("http://t.testapi.example/icon/g1.png", intent.getStringExtra("app_icon"));
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(new Signature("30820102").toByteArray())) {
            sha1.append(String.format("%02x", b));
        }
        String key = new String(Base64.decode("U0ZsTFFpdE1UMGRKVGcK", Base64.NO_WRAP));
        assertEquals(AppUtils.md5(key + sha1), intent.getStringExtra("sign_info"));

        Fragment authorize = shown("com.hykb.sdk:login");
        authorize.onActivityResult(1001, 100, new Intent().putExtra("user_info_sdk_id", "u1")
                .putExtra("user_info_sdk_token", "tok1").putExtra("user_info_sdk_type", "2")
                .putExtra("user_info_sdk_nick", "Ann"));
        awaitCode(100);
        assertEquals("u1", UnionFcmSDK.getUser().userId);
        assertEquals(server.accessTokens.get("u1"), prefs().getString("accessToken", null));

        authorize.onActivityResult(1001, 100, new Intent().putExtra("user_info_sdk_id", "u1"));
        authorize.onActivityResult(1001, 2002, new Intent().putExtra("user_info_sdk_failmsg", "封禁"));
        authorize.onActivityResult(1001, 0, null);
        assertEquals(Arrays.asList(2004, 2002, 2003), codes);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maintenanceShowsTheNoticeWithItsLinkAndExitReports1102() throws Exception {
        server.maintenance.put("g1", "<p>维护至 18:00</p><a href=\"http://news.example/notice\">详情</a>");
        init();
        MaintenanceDialog dialog = shown("com.hykb.sdk:initial.maintenance");
        assertTrue(dialog.contentView.getText().toString().contains("维护至 18:00"));
        assertFalse(InitManager.InitManagerHolder.INSTANCE.isReady());

        // a tap on the link opens it in the browser
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://news.example/notice"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        TextView text = dialog.contentView;
        text.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        text.layout(0, 0, 600, text.getMeasuredHeight());
        Spannable spans = (Spannable) text.getText();
        int at = spans.getSpanStart(spans.getSpans(0, spans.length(), URLSpan.class)[0]) + 1;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        float x = layout.getPrimaryHorizontal(at) + text.getTotalPaddingLeft() + 1;
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        text.getMovementMethod().onTouchEvent(text, spans, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.getMovementMethod().onTouchEvent(text, spans, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("http://news.example/notice", shadowOf(activity).getNextStartedActivity().getDataString());

        click(dialog, "dlg_btn_negative");
        awaitCode(1102);
    }

    @Test
    public void initFailuresReachTheGameAsTheirCode() throws Exception {
        server.games.clear();
        init();
        awaitCode(1101);
        server.games.put("g1", "Game One");
        server.httpErrors.put("/game/init", 503);
        init();
        awaitCode(503);
        System.setProperty("http.proxyPort", "1");
        init();
        awaitCode(-4001);
        assertNull(activity.getFragmentManager().findFragmentByTag(WEB));
    }

    @Test
    public void webLoginGrantsSavesTheLoginAndReports100() throws Exception {
        init();
        loginPage().onLoginCallback("{\"userId\":\"u1\",\"nick\":\"Ann\",\"token\":\"tok1\",\"loginType\":\"2\"}", 100, "ok");
        awaitCode(100);
        assertEquals("u1", UnionFcmSDK.getUser().userId);
        assertEquals("u1", server.last("/game/android/devsdk.php").params.get("uid"));
        assertEquals("g1", server.last("/game/android/devsdk.php").params.get("app_id"));
        assertEquals("u1|2|tok1", AppUtils.loadState(activity));
        assertEquals("Ann", prefs().getString("nick", null));
        assertEquals(server.accessTokens.get("u1"), prefs().getString("accessToken", null));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - AppUtils.getTimestamp(activity)) < 5);
        await(() -> activity.getFragmentManager().findFragmentByTag(WEB) == null);

        login();
        loginPage().onLoginClose();
        awaitCode(2003);
    }

    @Test
    public void autoLoginGrantsASavedLoginWithinItsValidityElseBringsUpTheLogin() throws Exception {
        AppUtils.init(activity, "g1", 1);
        AppUtils.saveState(activity, AppUtils.encodeString("u1|2|tok1"));
        AppUtils.saveNick(activity, "Ann");
        AppUtils.saveTimestamp(activity, System.currentTimeMillis() / 1000 - 6 * 86400);
        init();
        awaitCode(100);
        assertEquals("u1", UnionFcmSDK.getUser().userId);
        assertEquals("u1", new String(Base64.decode(server.last("/user/grant").params.get("KBU"), 0)).split("\\|")[0]);
        assertNull(activity.getFragmentManager().findFragmentByTag(WEB));

        // a saved login whose grant fails falls back to the login screen
        LoginManager.LoginManagerHolder.INSTANCE.clearSession();
        server.httpErrors.put("/user/grant", 500);
        init();
        close(shown(WEB));
        assertTrue(codes.isEmpty());

        LoginManager.LoginManagerHolder.INSTANCE.clearSession();
        AppUtils.saveState(activity, AppUtils.encodeString("u1|2|tok1"));
        AppUtils.saveTimestamp(activity, System.currentTimeMillis() / 1000 - 8 * 86400);
        AppUtils.lastTouchTime = 0;
        init();
        shown(WEB);
        assertEquals(2, server.received.stream().filter(r -> r.path.equals("/user/grant")).count());
        assertEquals("", AppUtils.loadState(activity));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void loginWithoutNetworkAnswers1009AndBeforeInitIsReadyMinus2() throws Exception {
        init();
        login();
        awaitCode(-2);
        await(() -> InitManager.InitManagerHolder.INSTANCE.isReady());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        AppUtils.lastTouchTime = 0;
        init();
        awaitCode(1009);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantRefusalsShowTheTipAndItsButtonsAct() throws Exception {
        server.bannedUsers.put("u1", "账号因违规已被封禁");
        init();
        loginPage().onLoginCallback("{\"userId\":\"u1\",\"nick\":\"Ann\",\"token\":\"tok1\",\"loginType\":\"2\"}", 100, "ok");
        LoginTipDialog tip = shown(TIP);
        assertEquals("账号因违规已被封禁", tip.titleView.getText().toString());
        assertEquals("退出游戏", tip.negativeButton.getText().toString());
        assertEquals("切换账号", tip.positiveButton.getText().toString());
        assertNull(UnionFcmSDK.getUser());
        click(tip, "dlg_btn_positive");
        JsBridge page = loginPage();
        assertTrue(codes.isEmpty());

        // a token the server does not know: the tip now says "重新登录"; "退出游戏" lets the game leave
        page.onLoginCallback("{\"userId\":\"u2\",\"nick\":\"Bo\",\"token\":\"old\",\"loginType\":\"2\"}", 100, "ok");
        await(() -> "重新登录".equals(tip.positiveButton.getText().toString()));
        assertEquals("登录已失效，请重新登录", tip.titleView.getText().toString());
        click(tip, "dlg_btn_negative");
        awaitCode(2005);

        // any other grant answer (the game withdrawn) is 2001
        server.games.clear();
        login();
        loginPage().onLoginCallback("{\"userId\":\"u2\",\"nick\":\"Bo\",\"token\":\"old\",\"loginType\":\"2\"}", 100, "ok");
        awaitCode(2001);
    }
}
