package com.m3839.fcm.sdk.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.util.AppUtils;
import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmSDK;
import lib.fcm.sdk.internal.core.manager.ActivityStack;
import lib.fcm.sdk.internal.core.manager.FcmManager;
import lib.fcm.sdk.internal.core.manager.FcmScheduler;
import lib.fcm.sdk.internal.core.manager.SdkPreferences;
import lib.fcm.sdk.internal.core.manager.UserSession;
import sdk.core.platform.common.util.BackgroundRunner;
import sdk.core.platform.login.LoginManager;
import sdk.core.platform.net.config.ApiConfig;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class YouthModeTest {

    final List<Integer> codes = new ArrayList<>();
    final SdkPreferences prefs = SdkPreferences.Holder.INSTANCE;
    ActivityController<Activity> game;
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        ActivityStack.getInstance().finishAll();
        SystemClock.setCurrentTimeMillis(at(false)); // daytime unless a test says otherwise
        ApiConfig.isTestEnv = true;
        server = new SdkServer().pointSdkHere();
        server.games.put("g1", "示例游戏");
        start();
    }

    /** The game starts and hands itself to the SDK; the test goes on once the SDK's init is answered. */
    void start() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup();
        int inits = server.received.size();
        UnionFcmSDK.initSDK(game.get(), new UnionFcmParam.Builder().setContact("QQ群 123456").setGameId("g1")
                .setMode(1).setOrientation(1).build(), (code, msg) -> codes.add(code));
        for (int i = 0; i < 500 && (server.received.size() == inits || ((ThreadPoolExecutor) BackgroundRunner.EXECUTOR).getActiveCount() > 0); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/game/init", server.received.get(inits).path);
    }

    @After
    public void tearDown() {
        FcmScheduler.getInstance().stop();
        LoginManager.LoginManagerHolder.INSTANCE.dismissWebDialog(); // the login page the SDK's init brought up
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T next() throws Exception {
        Intent intent = started();
        assertNotNull(intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    HykbPasswordActivity page(String action) throws Exception {
        HykbPasswordActivity.start(game.get(), action, "标题", "内容", "下一步", "");
        return next();
    }

    HykbFcmModeActivity modePage() {
        return Robolectric.buildActivity(HykbFcmModeActivity.class).setup().get();
    }

    View key(HykbPasswordActivity a, String label) {
        for (int r = 0; r < a.digitKeyboard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) a.digitKeyboard.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                if (((TextView) row.getChildAt(k)).getText().toString().equals(label)) {
                    return row.getChildAt(k);
                }
            }
        }
        throw new AssertionError(label);
    }

    void tap(HykbPasswordActivity a, String digits) {
        for (String digit : digits.split("")) {
            key(a, digit).performClick();
        }
    }

    void press(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    void sure(HykbPasswordActivity a) {
        assertTrue(a.sureButton.isEnabled());
        AppUtils.lastClickTime = 0L; // the previous tap was a while ago
        a.sureButton.performClick();
    }

    void assertCleared(HykbPasswordActivity a, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals("", a.passwordInput.getText().toString());
        assertFalse(a.sureButton.isEnabled());
    }

    void idle(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void turnOnAsksThePasswordTwiceAndShowsTheModePage() throws Exception {
        HykbFcmModeActivity mode = modePage();
        assertEquals(View.GONE, mode.modifyButton.getVisibility());
        mode.switchButton.performClick();
        HykbPasswordActivity set = next();
        assertEquals("set_password", set.action);
        tap(set, "123");
        assertFalse(set.sureButton.isEnabled());
        tap(set, "4");
        sure(set);

        HykbPasswordActivity confirm = next();
        for (char c : "1235".toCharArray()) {
            press(confirm, KeyEvent.KEYCODE_0 + c - '0');
        }
        sure(confirm);
        assertCleared(confirm, "与第一次输入密码不一致");
        tap(confirm, "1234");
        sure(confirm);

        assertEquals(Arrays.asList(1002), codes);
        assertEquals("1234", prefs.get(game.get(), "hykb_password", ""));
        assertTrue(prefs.isFcmOpen(game.get()));
        HykbFcmNewModeActivity opened = next();
        assertTrue(mode.isFinishing() && set.isFinishing() && confirm.isFinishing());
        assertFalse(opened.isFinishing());
        assertEquals("青少年模式已开启", opened.stateView.getText().toString());
    }

    @Test
    public void changePasswordTakesTheSavedOneNotTheDefault() throws Exception {
        prefs.put(game.get(), "hykb_password", "1234");
        prefs.setFcmOpen(game.get(), true);
        HykbFcmModeActivity mode = modePage();
        mode.modifyButton.performClick();
        HykbPasswordActivity check = next();
        tap(check, "3839");
        sure(check);
        assertCleared(check, "密码输入错误，请重试");
        tap(check, "1234");
        sure(check);
        HykbPasswordActivity set = next();
        assertEquals("set_new_password", set.action);
        tap(set, "5678");
        sure(set);
        HykbPasswordActivity confirm = next();
        assertEquals("confirm_new_password", confirm.action);
        tap(confirm, "5678");
        sure(confirm);

        assertEquals("5678", prefs.get(game.get(), "hykb_password", ""));
        assertTrue(check.isFinishing() && set.isFinishing() && confirm.isFinishing());
        assertFalse(mode.isFinishing());
        mode.modifyButton.performClick();
        check = next();
        tap(check, "5678");
        sure(check);
        assertEquals("set_new_password", ((HykbPasswordActivity) next()).action);
    }

    @Test
    public void turnOffStopsTheClockAndClosesTheScreens() throws Exception {
        prefs.put(game.get(), "hykb_password", "1234");
        FcmManager.Holder.INSTANCE.openFcm();
        idle(10);
        String key = UserSession.Holder.INSTANCE.getKey();
        assertEquals(10 * 60000L, prefs.getLong(game.get(), key));

        HykbFcmModeActivity mode = modePage();
        mode.switchButton.performClick();
        HykbPasswordActivity close = next();
        assertEquals("close_fcm", close.action);
        tap(close, "0000");
        sure(close);
        assertCleared(close, "密码输入错误，请重试");
        tap(close, "1234");
        sure(close);

        assertEquals(Arrays.asList(1002, 1001), codes);
        assertFalse(prefs.isFcmOpen(game.get()));
        assertEquals(0L, prefs.getLong(game.get(), key));
        assertTrue(mode.isFinishing() && close.isFinishing());
        idle(60); // scheduler stopped
        game.pause().resume(); // callbacks gone
        idle(60);
        assertNull(started());
        assertEquals(0L, prefs.getLong(game.get(), key));
    }

    @Test
    public void lockScreensCannotBeLeft() throws Exception {
        HykbPasswordActivity locked = page("continue_fcm");
        assertEquals(View.GONE, locked.closeButton.getVisibility());
        assertEquals(View.GONE, locked.passwordInput.getVisibility());
        assertEquals("退出游戏", locked.exitButton.getText().toString());
        press(locked, KeyEvent.KEYCODE_BACK);
        assertFalse(locked.isFinishing());
        sure(locked);
        HykbPasswordActivity close = next();
        assertEquals("close_fcm", close.action);
        locked.exitButton.performClick();
        assertEquals(Arrays.asList(2005), codes);
        assertTrue(locked.isFinishing() && close.isFinishing());

        HykbPasswordActivity night = page("night_mode");
        assertEquals(View.GONE, night.closeButton.getVisibility());
        press(night, KeyEvent.KEYCODE_BACK);
        assertFalse(night.isFinishing());
        HykbPasswordActivity open = page("close_fcm");
        press(open, KeyEvent.KEYCODE_BACK);
        assertTrue(open.isFinishing());
    }

    @Test
    public void landscapeMirrorsTheInputInTheKeyboardDialog() throws Exception {
        prefs.setOrientation(game.get(), 0);
        HykbPasswordActivity a = page("set_password");
        assertEquals(0, a.getRequestedOrientation());
        tap(a, "123");
        assertEquals("123", a.dialogPasswordInput.getText().toString());
        assertFalse(a.confirmButton.isEnabled());
        key(a, "删除").performClick();
        assertEquals("12", a.dialogPasswordInput.getText().toString());
        tap(a, "34");
        assertEquals("1234", a.dialogPasswordInput.getText().toString());
        assertTrue(a.confirmButton.isEnabled() && a.sureButton.isEnabled());
        a.confirmButton.performClick();
        assertEquals(View.INVISIBLE, a.keyboardLayout.getVisibility());
        a.passwordInput.performClick();
        assertEquals(View.VISIBLE, a.keyboardLayout.getVisibility());
        key(a, "收起").performClick();
        assertEquals(View.INVISIBLE, a.keyboardLayout.getVisibility());
    }

    @Test
    public void forgetPasswordShowsTheContact() throws Exception {
        HykbPasswordActivity a = page("close_fcm");
        Spanned text = (Spanned) a.forgetPasswordView.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("找回密码", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(a.forgetPasswordView);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ群 123456"));
        assertEquals(View.GONE, page("set_password").forgetPasswordView.getVisibility());
    }

    long at(boolean night) {
        int hour = 0;
        while (FcmScheduler.isNight(hour) != night) {
            hour++;
        }
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.JUNE, night ? 2 : 1, hour, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void schedulerLocksWhenTheDaysTimeIsUsedUp() throws Exception {
        String key = UserSession.Holder.INSTANCE.getKey();
        prefs.saveLong(game.get(), key, 39 * 60000L); // another day's time
        prefs.saveLong(game.get(), key + "_day", 1L);
        prefs.setFcmOpen(game.get(), true);
        start(); // the game starts again with youth mode on
        idle(20);
        game.pause(); // only play time counts
        idle(60);
        game.resume();
        idle(19);
        assertNull(started());
        idle(1);
        assertEquals("continue_fcm", ((HykbPasswordActivity) next()).action);
    }

    @Test
    public void schedulerLocksAtNightOnlyWithYouthModeOn() throws Exception {
        SystemClock.setCurrentTimeMillis(at(true));
        start();
        idle(60);
        assertNull(started());
        prefs.setFcmOpen(game.get(), true);
        start();
        idle(0);
        assertEquals("night_mode", ((HykbPasswordActivity) next()).action);
    }

    @Test
    public void passwordFieldsTakeNoCopyOrPaste() throws Exception {
        prefs.setOrientation(game.get(), 0);
        HykbPasswordActivity a = page("close_fcm");
        for (EditText field : new EditText[]{a.passwordInput, a.dialogPasswordInput}) {
            assertFalse(field.isLongClickable());
            assertTrue(field.performLongClick());
            assertFalse(field.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
        }
    }
}
