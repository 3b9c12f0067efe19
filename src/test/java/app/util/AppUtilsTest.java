package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.data.HolidayInfo;
import app.net.HolidayCallback;
import app.net.HolidayTask;
import app.support.HolidayDbHelper;
import gamesdk.core.platform.login.model.UserInfo;
import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.net.config.ApiConfig;
import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    SdkServer server;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        ApiConfig.isTestEnv = true;
        server = new SdkServer().pointSdkHere();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static class Answers implements HttpCallback, HolidayCallback {
        final List<String> got = new ArrayList<>();
        HolidayInfo data;

        @Override
        public void onSuccess(String response) {
            got.add("ok " + response);
        }

        @Override
        public void onFailure(int code, String message) {
            got.add("fail " + code);
        }

        @Override
        public void onSuccess(HolidayInfo data) {
            this.data = data;
            got.add("holidays");
        }
    }

    @Test
    public void postFormSendsFieldsAndHeadersAndHandsOnTheAnswer() {
        server.holidays.add("2026-10-01");
        Map<String, Object> form = new HashMap<>();
        form.put("gameId", "g1");
        form.put("n", "a b&c");
        Map<String, String> headers = new HashMap<>();
        headers.put("KBU", "dTd8M3x0b2s=");
        Answers answers = new Answers();
        AppUtils.postForm(ApiConfig.buildUrl("fcm/holiday"), form, headers, answers);

        SdkServer.Request request = server.last("/fcm/holiday");
        assertEquals("g1", request.params.get("gameId"));
        assertEquals("a b&c", request.params.get("n"));
        assertEquals("dTd8M3x0b2s=", request.params.get("KBU"));
        assertTrue(answers.got.get(0), answers.got.get(0).startsWith("ok {\"code\":1000"));
        assertTrue(answers.got.get(0).contains("2026-10-01"));
    }

    @Test
    public void postFormReportsHttpErrorsAndUnreachableHosts() {
        server.httpErrors.put("/fcm/holiday", 503);
        Answers answers = new Answers();
        AppUtils.postForm(ApiConfig.buildUrl("fcm/holiday"), new HashMap<>(), null, answers);
        AppUtils.postForm("http://127.0.0.1:1/none", new HashMap<>(), null, answers);
        assertEquals(Arrays.asList("fail 503", "fail -4001"), answers.got);
    }

    @Test
    public void loginInfoIsKeptPerGame() {
        AppUtils.init(activity, "g1", 0);
        UserInfo user = new UserInfo("u7", "nick", "3", "tok");
        AppUtils.saveState(activity, AppUtils.buildSignature(user));
        AppUtils.saveNick(activity, "nick");
        AppUtils.saveTimestamp(activity, 1234L);
        assertEquals("u7|3|tok", AppUtils.loadState(activity));
        assertEquals(1234L, AppUtils.getTimestamp(activity));

        AppUtils.init(activity, "g2", 0);
        assertEquals(0L, AppUtils.getTimestamp(activity));

        AppUtils.init(activity, "g1", 0);
        AppUtils.clearLoginInfo(activity);
        assertEquals("", AppUtils.loadState(activity));
        assertEquals(0L, AppUtils.getTimestamp(activity));
        assertEquals("", activity.getSharedPreferences(AppUtils.getPrefsName(), 0).getString("nick", null));
        assertEquals("", AppUtils.buildSignature(null));
    }

    @Test
    public void holidayCalendarIsStoredAndHandedOnOnTheMainThread() {
        server.holidays.addAll(Arrays.asList("2026-10-01", "2026-10-02"));
        server.rests.add("2026-10-10");
        Answers answers = new Answers();
        new HolidayTask(activity, answers).run();
        assertTrue(answers.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2026-10-01", "2026-10-02"), answers.data.holidays);
        assertEquals(Arrays.asList("2026-10-10"), answers.data.rests);

        server.holidays.remove("2026-10-02");
        new HolidayTask(activity, answers).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2026-10-01"), dates("fcm_holiday_info"));
        assertEquals(Arrays.asList("2026-10-10"), dates("fcm_rest_info"));
    }

    @Test
    public void holidayFailuresReachTheRequest() {
        Answers answers = new Answers();
        server.httpErrors.put("/fcm/holiday", 500);
        new HolidayTask(activity, answers).run();
        server.httpErrors.clear();
        server.brokenAnswers.add("/fcm/holiday");
        new HolidayTask(activity, answers).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail 500", "fail -1"), answers.got);
        assertNull(answers.data);
    }

    @Test
    public void disableCopyPasteBlocksLongClickAndSelectionMenu() {
        EditText edit = new EditText(activity);
        AppUtils.disableCopyPaste(edit);
        assertFalse(edit.isLongClickable());
        edit.setText("3839");
        edit.selectAll();
        assertFalse(edit.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
    }

    @Test
    public void urlCheckAnswersAtOnceOnALongQuery() throws Exception {
        assertTrue(AppUtils.isValidUrl("https://game.example/a?b=1&c=2"));
        FutureTask<Boolean> check = new FutureTask<>(() -> AppUtils.isValidUrl("https://game.example/a?" + "x".repeat(40) + " "));
        Thread checker = new Thread(check);
        checker.setDaemon(true); // a check that hangs must not keep the run alive
        checker.start();
        assertFalse(check.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void webPagesLoadNoPlainHttpPartsIntoSecurePages() {
        WebSettings settings = AppUtils.configureWebView(new WebView(activity));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    List<String> dates(String table) {
        List<String> dates = new ArrayList<>();
        try (SQLiteDatabase db = new HolidayDbHelper(activity.getApplication()).getReadableDatabase();
             Cursor c = db.query(table, new String[]{"date"}, null, null, null, null, "date")) {
            while (c.moveToNext()) {
                dates.add(c.getString(0));
            }
        }
        return dates;
    }
}
