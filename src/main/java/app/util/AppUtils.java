package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import gamesdk.core.platform.login.model.UserInfo;
import app.common.ssl.ApiHostnameVerifier;
import app.common.ssl.ApiTrustManager;
import app.common.util.ToastRunnable;
import app.data.HolidayInfo;
import app.data.HolidayStore;
import app.net.ApiRequest;
import app.net.ErrorEvent;
import app.net.HolidayCallback;
import app.net.HolidayEvent;
import app.support.HolidayDbHelper;
import app.support.LongClickBlocker;
import app.support.ResponseListener;
import app.support.SelectionCallbackBlocker;
import app.support.TouchBlocker;
import sdk.core.platform.common.util.HttpCallback;
import sdk.core.platform.common.util.Logger;
import sdk.core.platform.common.util.MainThread;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class AppUtils {
    public static String cachedPackageName;
    public static long lastClickTime;
    public static String prefSuffix;
    public static long lastTouchTime = 0;
    public static Context appContext;
    public static int configCode;
    public static int orientation;

    public AppUtils() {
    }

    public static void init(Context context, String suffix, int code) {
        appContext = context.getApplicationContext();
        prefSuffix = suffix;
        configCode = code;
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String regex = "^((ht|f)tps?):\\/\\/([\\w\\-]+(\\.[\\w\\-]+)*\\/)*[\\w\\-]+(\\.[\\w\\-]+)*\\/?(\\?([\\w\\-\\.,@?^=%&:\\/~\\+#]*))?";
            return Pattern.compile(regex).matcher(url).matches();
        }
    }

    public static String md5(String info) {
        if (info != null && info.length() != 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = digest.digest(info.getBytes());
                StringBuilder builder = new StringBuilder();
                int count = bytes.length;

                for (int i = 0; i < count; ++i) {
                    byte b = bytes[i];
                    String hex = Integer.toHexString(b & 255);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }

                    builder.append(hex);
                }

                return builder.toString();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public static synchronized boolean isFastClick() {
        boolean fast = false;
        long clickTime = System.currentTimeMillis();
        long diff = clickTime - lastClickTime;
        if (diff < 800L) {
            fast = true;
        }

        lastClickTime = clickTime;
        return fast;
    }

    public static synchronized boolean isFastTouch() {
        boolean fast = false;
        long touchTime = System.currentTimeMillis();
        long diff = touchTime - lastTouchTime;
        if (diff < 800L) {
            fast = true;
        }

        lastTouchTime = touchTime;
        return fast;
    }

    // Returns false when this app's package is in the foreground, true otherwise.
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean background = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] activeProcess = appProcess.pkgList;

                    for (String processName : activeProcess) {
                        if (processName.equals(context.getPackageName())) {
                            background = false;
                        }
                    }
                }
            }
        } else {
            ActivityManager.RunningTaskInfo topTask = am.getRunningTasks(1).get(0);
            if (topTask.topActivity.getPackageName().equals(context.getPackageName())) {
                background = false;
            }
        }

        return background;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        } else if (context.getApplicationContext() == null) {
            return true;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static void showToast(Context content, String msg) {
        Toast.makeText(content, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastOnMainThread(Context content, String msg) {
        if (MainThread.isMainThread()) {
            Toast.makeText(content, msg, Toast.LENGTH_SHORT).show();
        } else {
            MainThread.post(new ToastRunnable(content, msg));
        }

    }

    public static boolean hasActiveNetwork(Context context) {
        if (context == null) {
            return true;
        } else if (context.getApplicationContext() == null) {
            return true;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    public static String getVersionName() {
        return "1.0.3.0";
    }

    public static synchronized String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int labelId = pi.applicationInfo.labelRes;
            String appLabel = context.getResources().getString(labelId);
            return appLabel;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static int getLayoutResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "layout", context.getPackageName());
    }

    public static String loadState(Context context) {
        SharedPreferences p = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        String state = p.getString("state", "");
        return state == null ? null : new String(Base64.decode(state.getBytes(), Base64.NO_WRAP));
    }

    public static int getScreenHeight(Context context) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            result = size.y;
        } else {
            result = context.getResources().getDisplayMetrics().heightPixels;
        }

        return result;
    }

    public static boolean saveState(Context context, String state) {
        SharedPreferences p = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString("state", state);
        return editor.commit();
    }

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri address = Uri.parse(url);
        intent.setData(address);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }

    }

    public static String getPackageNameCached() {
        if (cachedPackageName == null && appContext != null) {
            cachedPackageName = appContext.getPackageName();
        }

        return cachedPackageName;
    }

    public static boolean saveNick(Context context, String nick) {
        SharedPreferences p = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString("nick", nick);
        return editor.commit();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public static WebSettings configureWebView(WebView webView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheMaxSize(26188800L);
        settings.setTextZoom(100);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + "/webcache");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setNeedInitialFocus(false);
        settings.setDefaultTextEncodingName(String.valueOf(Xml.Encoding.UTF_8));
        return settings;
    }

    public static int getViewId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "id", context.getPackageName());
    }

    public static int findViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static long getTimestamp(Context context) {
        SharedPreferences p = context.getSharedPreferences(getPrefsName(), 0);
        long timestamp = p.getLong("timestamp", 0L);
        return timestamp;
    }

    public static HttpURLConnection openHttpConnection(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (path.toUpperCase().startsWith("HTTPS")) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            httpsConn.setHostnameVerifier(new ApiHostnameVerifier());
            SSLContext ctx = null;

            try {
                ctx = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }

            TrustManager[] tm = new TrustManager[]{new ApiTrustManager()};

            try {
                ctx.init(null, tm, new SecureRandom());
            } catch (KeyManagementException ex) {
                ex.printStackTrace();
            }

            SSLSocketFactory ssf = ctx.getSocketFactory();
            httpsConn.setSSLSocketFactory(ssf);
        }

        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(7000);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setUseCaches(false);
        return conn;
    }

    public static HttpURLConnection openTrustAllConnection(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (path.toUpperCase().startsWith("HTTPS")) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            httpsConn.setHostnameVerifier(new ApiHostnameVerifier());
            SSLContext ctx = null;

            try {
                ctx = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }

            TrustManager[] tm = new TrustManager[]{new ApiTrustManager()};

            try {
                ctx.init(null, tm, new SecureRandom());
            } catch (KeyManagementException ex) {
                ex.printStackTrace();
            }

            SSLSocketFactory ssf = ctx.getSocketFactory();
            httpsConn.setSSLSocketFactory(ssf);
        }

        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(7000);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setUseCaches(false);
        return conn;
    }

    public static boolean saveTimestamp(Context context, long timestamp) {
        SharedPreferences p = context.getSharedPreferences(getPrefsName(), 0);
        SharedPreferences.Editor editor = p.edit();
        editor.putLong("timestamp", timestamp);
        return editor.commit();
    }

    public static String buildQueryString(Map<String, Object> dataMap) {
        if (dataMap != null && !dataMap.isEmpty()) {
            StringBuilder data = new StringBuilder();
            boolean first = true;

            for (String key : dataMap.keySet()) {
                if (first) {
                    first = false;
                } else {
                    data.append("&");
                }
                data.append(key).append("=").append(URLEncoder.encode(String.valueOf(dataMap.get(key))));
            }

            return data.toString();
        } else {
            return "";
        }
    }

    public static String encodeFormParams(Map<String, Object> dataMap) {
        if (dataMap != null && !dataMap.isEmpty()) {
            StringBuilder data = new StringBuilder();
            boolean first = true;

            for (String key : dataMap.keySet()) {
                if (first) {
                    first = false;
                } else {
                    data.append("&");
                }
                data.append(key).append("=").append(URLEncoder.encode(String.valueOf(dataMap.get(key))));
            }

            return data.toString();
        } else {
            return "";
        }
    }

    public static void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }

    }

    public static void closeConnection(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }

    }

    public static <T> T getLastSpan(Spanned spanned, Class<T> cls) {
        Object[] spans = spanned.getSpans(0, spanned.length(), cls);
        return spans.length == 0 ? null : (T) spans[spans.length - 1];
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    public static String encodeString(String s) {
        return s == null ? null : Base64.encodeToString(s.getBytes(), 2);
    }

    public static void postForm(String path, Map<String, Object> dataMap, Map<String, String> headerMap, HttpCallback callback) {
        HttpURLConnection conn = null;

        try {
            conn = openTrustAllConnection(path);
            if (headerMap != null && !headerMap.isEmpty()) {
                for (String param : headerMap.keySet()) {
                    String value = headerMap.get(param);
                    conn.setRequestProperty(param, value);
                }
            }

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            String body = buildQueryString(dataMap);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body.getBytes());
            out.flush();
            out.close();
            handleResponse(conn, callback);
        } catch (Exception ex) {
            if (callback != null) {
                if (ex instanceof UnknownHostException || ex instanceof ConnectException || ex instanceof TimeoutException || ex instanceof ProtocolException || ex instanceof IOException || ex instanceof EOFException || ex instanceof SSLException || ex instanceof SSLHandshakeException) {
                    callback.onFailure(-4001, "网络连接异常");
                    return;
                }

                callback.onFailure(-4000, ex.getMessage());
            }
        } finally {
            disconnectQuietly(conn);
        }

    }

    public static String getPrefsName() {
        return new StringBuilder("hykb_login_info").append(prefSuffix).toString();
    }

    public static void handleResponse(HttpURLConnection conn, HttpCallback callback) throws IOException {
        int statusCode = conn.getResponseCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer data = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }

            reader.close();
            String response = data.toString();
            if (callback != null) {
                callback.onSuccess(response);
            }
        } else if (callback != null) {
            String message = conn.getResponseMessage();
            callback.onFailure(statusCode, message);
        }

    }

    // Reads a holiday sync response and stores it; failures while storing are posted as an error event.
    public static void handleHolidayResponse(HttpURLConnection conn, ResponseListener listener) throws IOException {
        int statusCode = conn.getResponseCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer data = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }

            reader.close();
            String response = data.toString();
            if (listener != null) {
                ApiRequest request = (ApiRequest) listener;
                try {
                    Logger.debug("response", response);
                    if (!TextUtils.isEmpty(response)) {
                        syncHolidayData(request.task.activity, response, request.task.callback);
                    }
                } catch (Exception ex) {
                    Logger.debug("response", "errorMessage=" + ex.getMessage());
                    MainThread.post(new ErrorEvent(request, ex));
                }
            }
        } else if (listener != null) {
            String message = conn.getResponseMessage();
            ((ApiRequest) listener).onFailure(statusCode, message);
        }

    }

    public static void disableCopyPaste(EditText edText) {
        if (edText != null) {
            try {
                LongClickBlocker listener = new LongClickBlocker();
                edText.setOnLongClickListener(listener);
                edText.setLongClickable(false);
                edText.setOnTouchListener(new TouchBlocker(edText));
                edText.setCustomSelectionActionModeCallback(new SelectionCallbackBlocker());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public static int getDrawableResId(Context context, String resId) {
        return context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
    }

    public static void syncHolidayData(Activity activity, String response, HolidayCallback callback) throws JSONException {
        HolidayStore store = new HolidayStore(activity.getApplication());

        JSONObject json = new JSONObject(response);
        int code = json.optInt("code");
        if (code == 1000) {
            JSONObject dataJson = json.optJSONObject("data");
            HolidayInfo data = new HolidayInfo();
            data.holidays = parseStringArray(dataJson.optJSONArray("holiday"));
            data.rests = parseStringArray(dataJson.optJSONArray("rest"));
            store.database = new HolidayDbHelper(store.context).getWritableDatabase();
            store.database.delete("fcm_holiday_info", null, null);
            store.database.delete("fcm_rest_info", null, null);
            store.insertHolidays(parseStringArray(dataJson.optJSONArray("holiday")), false);
            store.insertHolidays(parseStringArray(dataJson.optJSONArray("rest")), true);
            MainThread.post(new HolidayEvent(callback, data));
        }

    }

    public static List<String> parseStringArray(JSONArray array) {
        if (array == null) {
            return null;
        } else {
            List<String> datas = new ArrayList<>();
            int len = array.length();

            for (int i = 0; i < len; ++i) {
                datas.add(array.optString(i));
                Logger.debug("parseData", datas.get(i));
            }

            return datas;
        }
    }

    public static void clearLoginInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(getPrefsName(), 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("validity", encodeString(String.valueOf(0)));
        editor.commit();
        saveTimestamp(context, 0L);
        saveState(context, "");
        saveNick(context, "");
    }

    // Reads an attribute of the element currently being parsed through the parser's private fields.
    public static String getAttributeValue(XMLReader xmlReader, String name) {
        try {
            Field newElementField = xmlReader.getClass().getDeclaredField("theNewElement");
            newElementField.setAccessible(true);
            Object theNewElement = newElementField.get(xmlReader);
            Field theAtts = theNewElement.getClass().getDeclaredField("theAtts");
            theAtts.setAccessible(true);
            Object atts = theAtts.get(theNewElement);
            Field data = atts.getClass().getDeclaredField("data");
            data.setAccessible(true);
            String[] attrData = (String[]) data.get(atts);
            Field length = atts.getClass().getDeclaredField("length");
            length.setAccessible(true);
            int len = ((Integer) length.get(atts)).intValue();

            // Each attribute occupies five slots: the name is at offset 1, the value at offset 4.
            for (int i = 0; i < len; ++i) {
                if (name.equals(attrData[i * 5 + 1])) {
                    return attrData[i * 5 + 4];
                }
            }
        } catch (Exception ex) {
            Log.e("HtmlTagHelper", "handleTag: ", ex);
        }

        return null;
    }

    public static boolean isVersionAtLeast(Context context, long targetVersion) {
        long currentVersion = -1L;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.xmcy.hykb", 0);
            currentVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : (long) info.versionCode;
        } catch (Exception | NoSuchMethodError ignored) {
        }

        return currentVersion >= targetVersion;
    }

    public static String buildSignature(UserInfo user) {
        if (user == null) {
            return "";
        } else {
            StringBuilder build = (new StringBuilder()).append(user.userId)
                    .append("|").append(user.loginType)
                    .append("|").append(user.token);
            String userInfo = build.toString();
            return userInfo == null ? null : Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP);
        }
    }
}
