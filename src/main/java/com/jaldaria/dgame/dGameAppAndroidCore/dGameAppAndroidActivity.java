/*
 * Hosts the native game's OpenGL view and lays an input box and a debug label on top of it. It
 * turns requests that the view posts to a main-thread Handler into UI actions: the input box, ads,
 * clipboard, APK install, web pages, email, exit and external commands. onCreate drops
 * brought-to-front relaunches, sets immersive and cutout window flags, builds a privacy page whose
 * agreement leads to Login, and then calls Start. Start wires the native side to the assets and
 * package name and builds every view. Static Instance and the two safe-area values are shared with
 * other code. Key releases become native events, and screen recording runs through request code
 * 1000 and the RecordScreen service.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.m3839.fcm.sdk.LaunchActivity;
import com.m3839.union.fcm.UnionFcmListener;
import com.m3839.union.fcm.UnionFcmParam;
import com.m3839.union.fcm.UnionFcmSDK;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class dGameAppAndroidActivity extends Activity {
    /**
     * Set in onCreate before PrivacyPage and Start, since both read it. A relaunch that finishes
     * early never overwrites it, and onDestroy compares it with this.
     */
    public static dGameAppAndroidActivity Instance;
    /**
     * Built in Start, so it is null before Start runs; onPause and onResume check for that.
     */
    dGameAppAndroidView mView;
    /**
     * Created in Start before the Handler is installed, so the Handler's null checks pass in the
     * normal flow. The pause and resume hooks also check it for null.
     */
    protected myPlayableAll m_pMyPlayable;
	/**
	 * Bottom safe area in pixels: first the navigation bar height, then raised to the cutout's
	 * bottom inset if that is larger. It is written only in InitCutScreen and its insets listener,
	 * and never lowered.
	 */
	public static int m_nSafeAreaBottom;
	/**
	 * Top safe area in pixels, taken from the cutout's safe top inset. It starts at 0 and only
	 * grows each time insets are applied.
	 */
	public static int m_nSafeAreaTop;

    /**
     * Runs only from the privacy page's OnAgree. With a non-empty KB_App_id the agreement is
     * reported only after the SDK callback confirms a user. With an empty id it is reported at
     * once.
     */
    public void Login()
    {
        if(myConfig.KB_App_id.length()>0) {
            // Builds the SDK parameters from the configured game id with mode 1 and orientation 1.
            // The listener below is the only path to the PrivacyAgree event while an id is set.
            UnionFcmSDK.initSDK(this, new UnionFcmParam.Builder()
                    .setContact("support@mail.example")
                    .setGameId(myConfig.KB_App_id)
                    .setMode(1)
                    .setOrientation(1)
                    .build(), new UnionFcmListener() {
                @Override
                public void onFcm(int i, String s) {
                    // Code 100 reports agreement only when getUser returns a user, so 100 with a
                    // null user sends nothing. Code 2005 closes the activity, and any other code
                    // just shows the SDK's message as a toast.
                    if (i == 100){
                        // 帐号数据
                        if(UnionFcmSDK.getUser()!=null) {
                            // Event type 7 carries a key and a value; here the key is
                            // "PrivacyAgree" and the value "1".
                            dGameAppAndroidLib.sendEvent(7, 0,0,0, "PrivacyAgree", "1");
                        }
                    }else if(2005==i){
                        finish();
                    }else {
                        Toast.makeText(dGameAppAndroidActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With no id configured the SDK is skipped, so agreement is passed to the native side
            // at once.
            dGameAppAndroidLib.sendEvent(7, 0,0,0, "PrivacyAgree", "1");
        }
    }

	/**
	 * Full path of the current recording. It is set in onActivityResult and read by
	 * stopScreenRecord, so it stays null until a recording has been started.
	 */
	protected String m_strRecordFileName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch that only brought an existing task to the front finishes here, before Instance
        // is touched, so the running instance stays the one in use.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("libgl2jni", "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }

        Instance = this;
		// Above HONEYCOMB and below KITKAT only the plain hide flags are set. Every other level
		// takes the sticky immersive set with the layout flags, which lets content draw behind the
		// hidden bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键(导航栏)
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}

		// Check if the device's version is Pie or later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			// The cutout mode is set on the attributes object here. InitCutScreen later assigns
			// the same mode and passes the object to setAttributes.
			WindowManager.LayoutParams lp = getWindow().getAttributes();

			// Set the window layout params to draw under display cutout area
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

		}

        // The anonymous subclass routes agreement to Login. Start runs straight after the page is
        // constructed, so the game view is built whatever the user chooses, and only the agreement
        // event waits for OnAgree.
        new PrivacyPage(Instance)
        {
            @Override
            public void OnAgree() {
                Login();
            }
        };
        Start();
    }

    /**
     * Steps run in a fixed order: keep the screen on, read the cutout, pass assets and the package
     * name to native code, create the GL view, create the ad object, install the message Handler,
     * then add the overlay. The overlay goes in with addContentView after setContentView, so it
     * sits above the GL view.
     */
    public void Start()
{
    //要保持手机屏幕常亮（不黑屏、不锁屏），需要加上以下代码
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	// Any Throwable is swallowed, so startup goes on even where the cutout field or insets API
	// does not exist (layoutInDisplayCutoutMode needs API 28).
	try{
		InitCutScreen();
	}catch (Throwable tx){
	}

    // The external storage root is passed to native code together with the asset manager.
    String strAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    dGameAppAndroidLib.nativeSetAssetManager(getApplication().getAssets(),strAbsolutePath);
    dGameAppAndroidLib.nativeSetPackageName(getPackageName(), this);

    // Built with the application context rather than the activity.
    mView = new dGameAppAndroidView(getApplication());
    mView.setAssets(getApplication().getAssets());
    // Continuous mode redraws every frame without waiting for requestRender.
    mView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    setContentView(mView);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    m_pMyPlayable = new myPlayableAll();
    m_pMyPlayable.Init(Instance);
    // The Handler is created on the main thread, because Start runs from onCreate, so every case
    // below runs on the UI thread. Each case is chosen by msg.what, and unknown codes fall to
    // default and are ignored.
    mView.setHandler(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 16 forwards a command name and argument string to OnFrameExternalComand.
                case 16: {
                    dGameAppAndroidView.ExternalCommandParam stExternalCommandParam = (dGameAppAndroidView.ExternalCommandParam) msg.obj;
                    OnFrameExternalComand(stExternalCommandParam.cmd, stExternalCommandParam.arg);
                    break;
                }
                // Code 18 opens an email composer with recipient, subject and body.
                case 18: {
                    dGameAppAndroidView.EmailParam stEmailParam = (dGameAppAndroidView.EmailParam) msg.obj;
                    OnFrameShowEmail(stEmailParam);
                    break;
                }
                // Code 1 only replaces the debug label's text; the label was added invisible and
                // this case does not change its visibility.
                case 1: {
                    m_pDebugText.setText((String) msg.obj);
                    break;
                }
                // Code 11 opens the string as a URI in another app.
                case 11:
                    OpenWebPage((String) msg.obj);
                    break;
                // Code 3 hides the box without sending its text. A focus loss instead hides it
                // through HideInputBox(true), which does send the text.
                case 3:
                    HideInputBox(false);
                    break;
                // Code 2 shows the input box at an absolute pixel rectangle inside the overlay
                // container and configures it from the flag bits and fields of the parameter
                // object.
                case 2:
                    dGameAppAndroidView.InputBoxParam stInputParam = (dGameAppAndroidView.InputBoxParam) msg.obj;
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                            stInputParam.width,
                            stInputParam.height, stInputParam.x, stInputParam.y);
                    m_pEditText.setLayoutParams(params);
                    m_pEditText.setVisibility(View.VISIBLE);
                    // Bit 4 (INPUTBOX_STYLE_CANENTERLINE) allows several lines and bit 8 wraps
                    // text rather than scrolling sideways. For example, flag 12 = 4|8 gives a
                    // multi-line box that wraps.
                    if ((stInputParam.flag & INPUTBOX_STYLE_CANENTERLINE) != 0)
                        m_pEditText.setSingleLine(false);
                    else
                        m_pEditText.setSingleLine(true);

                    if ((stInputParam.flag & INPUBBOX_STYPE_AUTOENTERLINE) != 0)
                        m_pEditText.setHorizontallyScrolling(false);
                    else
                        m_pEditText.setHorizontallyScrolling(true);

                    // A negative alignH means left, 0 means centre and a positive value means
                    // right. The vertical rule below is the same with top, centre and bottom, and
                    // the two are OR-ed into one gravity.
                    int hd = Gravity.CENTER_HORIZONTAL;
                    if (stInputParam.alignH >= 0) {
                        if (stInputParam.alignH == 0)
                            hd = Gravity.CENTER_HORIZONTAL;
                        else
                            hd = Gravity.RIGHT;
                    } else
                        hd = Gravity.LEFT;
                    int vd = Gravity.CENTER_VERTICAL;
                    if (stInputParam.alignV >= 0) {
                        if (stInputParam.alignV == 0)
                            vd = Gravity.CENTER_VERTICAL;
                        else
                            vd = Gravity.BOTTOM;
                    } else
                        vd = Gravity.TOP;
                    // A length filter is installed only when maxLength is positive.
                    if(stInputParam.maxLength>0) {
                        InputFilter[] filters = {new InputFilter.LengthFilter(stInputParam.maxLength)};
                        m_pEditText.setFilters(filters);
                    }
                    m_pEditText.setGravity(hd | vd);
                    m_pEditText.setBackgroundColor(Color.TRANSPARENT);
                    m_pEditText.setTextColor(stInputParam.fontColor);
                    // The size is in raw pixels, so native code must give it already scaled to the
                    // screen.
                    m_pEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, stInputParam.fontSize);
                    m_pEditText.setText(stInputParam.strText);
                    // Bit 16 sets the password variation. Otherwise only the variation bits are
                    // cleared and the current input class and flags are kept.
                    if ((stInputParam.flag & INPUTBOX_STYLE_PASSWORD) != 0)
                        m_pEditText
                                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    else
                        m_pEditText.setInputType(m_pEditText.getInputType() & ~InputType.TYPE_MASK_VARIATION);

                    m_pEditText.setFocusableInTouchMode(true);
                    m_pEditText.setFocusable(true);
                    m_pEditText.requestFocus();
                    // Both selection ends must be non-negative to select a range; otherwise the
                    // caret goes to the end. For example, text "abc" with selBegin -1 puts the
                    // caret at 3.
                    if (stInputParam.selBegin >= 0
                            && stInputParam.selEnd >= 0)
                        m_pEditText.setSelection(stInputParam.selBegin,
                                stInputParam.selEnd);
                    else
                        m_pEditText.setSelection(stInputParam.strText.length(),
                                stInputParam.strText.length());
                    // toggleSoftInput flips the keyboard's state instead of forcing it open, so it
                    // only shows the keyboard when it was hidden.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                // Code 4 passes width and height from arg1 and arg2 to SetWindowSize, whose body
                // is empty in this class.
                case 4:
                    SetWindowSize(msg.arg1, msg.arg2);
                    break;
                // Code 6 sends the GUID from the view back to native code as event 7 with key
                // "userName".
                case 6: {
                    String guid = dGameAppAndroidView.GetGUID();
                    dGameAppAndroidLib.sendEvent(7, 0,0,0, "userName", guid);
                    break;
                }
                // Code 8 with arg1 equal to 1 asks the user first. Any other value kills the
                // process straight away.
                case 8:
                    if (msg.arg1 == 1) {
                        ShowExitDialog();
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                    break;
                // Code 12 shows or hides the banner. Code 14 shows an interstitial with flag arg1,
                // code 17 shows or hides a native ad in the given rectangle, and code 19 sets the
                // interstitial user id.
                case 12: {
                    dGameAppAndroidView.ShowAdBannerParam stAdBannerParam = (dGameAppAndroidView.ShowAdBannerParam) msg.obj;
                    if (m_pMyPlayable != null) {
                        m_pMyPlayable.ShowBanner(stAdBannerParam.bShow, stAdBannerParam.flag);
                    }
                    break;
                }
                case 14: {
                    int flag = msg.arg1;
                    if (m_pMyPlayable != null) {
                        m_pMyPlayable.ShowAdInterstitial(flag);
                    }
                    break;
                }
                case 17: {
                    dGameAppAndroidView.ShowAdBannerParam stAdBannerParam = (dGameAppAndroidView.ShowAdBannerParam) msg.obj;
                    if (m_pMyPlayable != null) {
                        m_pMyPlayable.ShowNative(stAdBannerParam.bShow, stAdBannerParam.flag, stAdBannerParam.left, stAdBannerParam.top, stAdBannerParam.right, stAdBannerParam.bottom, stAdBannerParam.onTop);
                    }
                    break;
                }
                case 19: {
                    String strUserId = (String) msg.obj;
                    if (m_pMyPlayable != null) {
                        m_pMyPlayable.SetAdInterstitialUserId(strUserId);
                    }
                    break;
                }
				// Code 13 puts the string on the clipboard as plain text.
				case 13: {// 设置粘贴板内容
					ClipboardManager cm = (ClipboardManager) Instance.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText((String) msg.obj);
					break;
				}

                // Code 15 opens a downloaded APK with the package installer. First the file is
                // made world-readable with chmod 644; that process is started but not waited for,
                // and a failure to start is only printed.
                case 15: {// 安装新版本apk
                    String filePath = (String) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(filePath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String[] cmd = new String[]{"chmod", "644", file.getPath()};
                    ProcessBuilder pBuilder = new ProcessBuilder(cmd);
                    try {
                        pBuilder.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 对不同版本进行适配
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 如果SDK版本大于等于24,即7.0
                        Uri apkUrl = FileProvider.getUriForFile(Instance, Instance.getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUrl, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                                "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    });

    // Touches that reach this container, and were not taken by the views inside it, close an open
    // input box: clearing focus fires the focus listener, which hides the box and sends its text.
    // The touch is then consumed; with the box hidden it is left unhandled.
    AbsoluteLayout myContainer = new AbsoluteLayout(this){
        @Override
        public boolean onTouchEvent(MotionEvent event) {
			if(m_pEditText.getVisibility()==View.VISIBLE)
			{
				m_pEditText.clearFocus();
				return true;
			}
			return false;
        }
    };

    // The debug label starts with "fps:0" and stays invisible unless something else changes its
    // visibility.
    m_pDebugText = new TextView(this);
    m_pDebugText.setText("fps:0");
    myContainer.addView(m_pDebugText);
    m_pDebugText.setVisibility(View.INVISIBLE);

    // The input box is added to the overlay and made invisible once the overlay is attached; code
    // 2 shows it.
    m_pEditText = new EditText(this);
    myContainer.addView(m_pEditText);

    addContentView(myContainer, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    m_pEditText.setVisibility(View.INVISIBLE);
    // Every focus loss hides the box and sends its text as event 4. Closing by touch and clearing
    // focus both go through here.
    m_pEditText
            .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
                        HideInputBox(true);
                    }
                }
            });
    // Clearing focus here while the box is hidden can fire the listener, which calls
    // HideInputBox(true) with the current, empty text.
    m_pEditText.clearFocus();
	}

	/**
	 * Starts from the framework's config_showNavigationBar resource, which stays false if the
	 * resource is missing. The qemu.hw.mainkeys system property, read through reflection, then
	 * overrides it: "1" means no bar, "0" means a bar, and any other value keeps the resource
	 * result. Reflection failures are ignored.
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try
		{
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

			if ("1".equals(navBarOverride))
			{
				hasNavigationBar = false;
			}
			else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	/**
	 * Sets the cutout mode, seeds the bottom safe area from the navigation bar height, and
	 * installs an insets listener that raises both safe areas to the cutout's insets.
	 */
	protected void InitCutScreen(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Set the WindowMAnager.LayoutParams LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES to enable the cutout
		// region on half-U or U-shaped screen
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		getWindow().setAttributes(lp);

		// The bar height is used only when the device reports a bar and the dimension resource
		// exists. Otherwise the bottom safe area keeps its earlier value.
		int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if(checkDeviceHasNavigationBar(this) && navigationBarId > 0)
			m_nSafeAreaBottom = getResources().getDimensionPixelSize(navigationBarId);
		// The listener runs on every insets dispatch. Because it only ever raises the two values,
		// they hold the largest insets seen so far and never shrink, for example after a rotation.
		getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener(){
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
				try {
					// A null cutout or an empty list of bounding rects leaves both values
					// unchanged. Any Throwable, such as the cutout API missing below API 28, is
					// ignored.
					DisplayCutout displayCutout = windowInsets.getDisplayCutout();
					if (displayCutout != null) {
						// Border of cutout region
						List<Rect> boundingRectList = displayCutout.getBoundingRects();
						if (boundingRectList == null || boundingRectList.size() == 0) {
						} else {
							// Each pass of the loop compares against the cutout's overall safe
							// insets, not the current rect, so the result is the same as a single
							// comparison whenever the list is non-empty.
							for (Rect rect : boundingRectList) {
								if (m_nSafeAreaTop < displayCutout.getSafeInsetTop())
									m_nSafeAreaTop = displayCutout.getSafeInsetTop();
								if (m_nSafeAreaBottom < displayCutout.getSafeInsetBottom())
									m_nSafeAreaBottom = displayCutout.getSafeInsetBottom();
							}
						}
					}
				}catch (Throwable tx){}
				//必须要return WindowInsets对象
				return windowInsets;
			}
		});
	}

	/**
	 * Resolves the theme's actionBarSize and converts it to pixels with the activity's display
	 * metrics. It returns 0 when the theme does not define the attribute.
	 */
	public static int getActionBarHeight(Activity activity){
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * the active network's isAvailable.
	 */
	public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mnetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mnetworkInfo != null) {
                return mnetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Style bits for the input box flag. Bits 4, 8 and 16 are read by message code 2; bits 1 and 2
     * are not read in this class.
     */
    public static final int INPUTBOX_STYLE_HSCROLL = 1;
    public static final int INPUTBOX_STYLE_VSCROLL = 2;
    public static final int INPUTBOX_STYLE_CANENTERLINE = 4;
    public static final int INPUBBOX_STYPE_AUTOENTERLINE = 8;
    public static final int INPUTBOX_STYLE_PASSWORD = 16;
    /**
     * Both views are built in Start and are null before it, so handler cases and key handling that
     * use them assume Start has run.
     */
    TextView m_pDebugText;
    EditText m_pEditText;

    /**
     * The body is empty in this class, so message code 4 has no effect here.
     */
    protected void SetWindowSize(int nWidth, int nHeight) {
    }

    /**
     * Picks the Chinese strings when FrameGetCurrentLanguage returns 110 and the English ones
     * otherwise. OK kills the process after dismissing, and Cancel only dismisses.
     */
    protected void ShowExitDialog() {
        String strTitle;
        String strMessage;
        String strExit;
        String strCancel;
        if (dGameAppAndroidView.FrameGetCurrentLanguage() == 110) {
            strTitle = "退出";
            strMessage = "确定要退出吗？";
            strExit = "确定";
            strCancel = "取消";
        } else {
            strTitle = "exit";
            strMessage = "Exit app?";
            strExit = "OK";
            strCancel = "Cancel";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMessage);

        builder.setTitle(strTitle);

        builder.setPositiveButton(strExit,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });

        builder.setNegativeButton(strCancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Any failure is swallowed, including a string that no installed app can open or a null URI.
     */
    protected void OpenWebPage(String via) {
        try {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(via);
            it.setData(uri);
            startActivity(it);
        } catch (Throwable e) {
        }
    }

    /**
     * Hides the box and its keyboard. The text is sent only when sendText is true, so code 3
     * discards what was typed.
     */
    protected void HideInputBox(boolean sendText) {
        m_pEditText.setVisibility(View.INVISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_pEditText.getWindowToken(), 0);
		if(sendText) {
			// Event type 4 carries the box's current text as the string argument and null as the
			// second string.
			dGameAppAndroidLib.sendEvent(4, 0, 0, 0, m_pEditText.getText().toString(), null);
		}
    }

    /**
     * Pauses the ad object before the GL view. The null checks cover a pause that arrives before
     * Start has created either one.
     */
    protected void onPause() {
        super.onPause();
        if (m_pMyPlayable != null)
            m_pMyPlayable.onPause();
        if (mView != null)
            mView.onPause();
    }

    /**
     * Resumes in the same order as onPause; the null checks cover the same case.
     */
    protected void onResume() {
        super.onResume();
        if (m_pMyPlayable != null)
            m_pMyPlayable.onResume();
        if (mView != null)
            mView.onResume();
    }

    /**
     * Only the activity held in Instance closes the launch activity, so a relaunch that finished
     * early in onCreate leaves it running.
     */
    protected void onDestroy() {
        super.onDestroy();
        // 游戏结束: 启动页也结束, 下次启动重新开始游戏
        if (Instance == this && LaunchActivity.launchActivity != null)
            LaunchActivity.launchActivity.exit();
    }

    /**
     * Back is always consumed and opens the exit dialog, so the default back action never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Keys are forwarded only while the input box is hidden and only for events with repeat count
     * 0. Event type 11 is used, and false is returned so the key is also left to other handlers.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (m_pEditText.getVisibility() == View.INVISIBLE) {
            if (event.getRepeatCount() == 0) {
                OnKeyEvent(keyCode, event, 11);
            }
        }
        return false;
    }

    /**
     * Maps keys to native codes and sends them with the given event type; unlisted keys are
     * ignored. Digits send 48 to 57 in order, and numpad digits send the same codes, so the two
     * cannot be told apart. Letters A to Z send 65 to 90, F1 to F12 send 11 to 22, and the D-pad
     * sends 23 left, 24 up, 25 right and 26 down.
     */
    protected void OnKeyEvent(int keyCode, KeyEvent event, int att) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                dGameAppAndroidLib.sendEvent(att, 48, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_1:
                dGameAppAndroidLib.sendEvent(att, 49, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_2:
                dGameAppAndroidLib.sendEvent(att, 50, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_3:
                dGameAppAndroidLib.sendEvent(att, 51, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_4:
                dGameAppAndroidLib.sendEvent(att, 52, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_5:
                dGameAppAndroidLib.sendEvent(att, 53, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_6:
                dGameAppAndroidLib.sendEvent(att, 54, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_7:
                dGameAppAndroidLib.sendEvent(att, 55, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_8:
                dGameAppAndroidLib.sendEvent(att, 56, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_9:
                dGameAppAndroidLib.sendEvent(att, 57, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                dGameAppAndroidLib.sendEvent(att, 24, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dGameAppAndroidLib.sendEvent(att, 26, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                dGameAppAndroidLib.sendEvent(att, 23, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                dGameAppAndroidLib.sendEvent(att, 25, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_A:
                dGameAppAndroidLib.sendEvent(att, 65, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_B:
                dGameAppAndroidLib.sendEvent(att, 66, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_C:
                dGameAppAndroidLib.sendEvent(att, 67, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_D:
                dGameAppAndroidLib.sendEvent(att, 68, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_E:
                dGameAppAndroidLib.sendEvent(att, 69, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F:
                dGameAppAndroidLib.sendEvent(att, 70, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_G:
                dGameAppAndroidLib.sendEvent(att, 71, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_H:
                dGameAppAndroidLib.sendEvent(att, 72, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_I:
                dGameAppAndroidLib.sendEvent(att, 73, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_J:
                dGameAppAndroidLib.sendEvent(att, 74, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_K:
                dGameAppAndroidLib.sendEvent(att, 75, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_L:
                dGameAppAndroidLib.sendEvent(att, 76, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_M:
                dGameAppAndroidLib.sendEvent(att, 77, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_N:
                dGameAppAndroidLib.sendEvent(att, 78, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_O:
                dGameAppAndroidLib.sendEvent(att, 79, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_P:
                dGameAppAndroidLib.sendEvent(att, 80, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_Q:
                dGameAppAndroidLib.sendEvent(att, 81, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_R:
                dGameAppAndroidLib.sendEvent(att, 82, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_S:
                dGameAppAndroidLib.sendEvent(att, 83, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_T:
                dGameAppAndroidLib.sendEvent(att, 84, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_U:
                dGameAppAndroidLib.sendEvent(att, 85, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_V:
                dGameAppAndroidLib.sendEvent(att, 86, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_W:
                dGameAppAndroidLib.sendEvent(att, 87, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_X:
                dGameAppAndroidLib.sendEvent(att, 88, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_Y:
                dGameAppAndroidLib.sendEvent(att, 89, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_Z:
                dGameAppAndroidLib.sendEvent(att, 90, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F1:
                dGameAppAndroidLib.sendEvent(att, 11, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F2:
                dGameAppAndroidLib.sendEvent(att, 12, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F3:
                dGameAppAndroidLib.sendEvent(att, 13, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F4:
                dGameAppAndroidLib.sendEvent(att, 14, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F5:
                dGameAppAndroidLib.sendEvent(att, 15, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F6:
                dGameAppAndroidLib.sendEvent(att, 16, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F7:
                dGameAppAndroidLib.sendEvent(att, 17, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F8:
                dGameAppAndroidLib.sendEvent(att, 18, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F9:
                dGameAppAndroidLib.sendEvent(att, 19, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F10:
                dGameAppAndroidLib.sendEvent(att, 20, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F11:
                dGameAppAndroidLib.sendEvent(att, 21, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_F12:
                dGameAppAndroidLib.sendEvent(att, 22, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
                dGameAppAndroidLib.sendEvent(att, 48, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                dGameAppAndroidLib.sendEvent(att, 49, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                dGameAppAndroidLib.sendEvent(att, 50, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                dGameAppAndroidLib.sendEvent(att, 51, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                dGameAppAndroidLib.sendEvent(att, 52, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                dGameAppAndroidLib.sendEvent(att, 53, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                dGameAppAndroidLib.sendEvent(att, 54, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                dGameAppAndroidLib.sendEvent(att, 55, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                dGameAppAndroidLib.sendEvent(att, 56, 0,0,null,null);
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                dGameAppAndroidLib.sendEvent(att, 57, 0,0,null,null);
                break;
            default:
                break;
        }
    }

    /**
     * Parses comma-separated key=value pairs. For example, "a=1,b,c=2=3" gives a→1, b→"" and c→2:
     * text after a second '=' is dropped, and a repeated key keeps its last value.
     */
    protected HashMap<String, String> SplitEquals(String str) {
        HashMap<String, String> data = new HashMap<String, String>();
        String[] values = str.split(",");
        for (int i = 0; i < values.length; i++) {
            String[] v = values[i].split("=");
            // A pair such as "a=" splits to just ["a"] because trailing empty strings are removed,
            // so it is stored with an empty value. An empty input string yields the single entry
            // ""→"".
            if (v.length >= 2)
                data.put(v[0], v[1]);
            else if (v.length >= 1)
                data.put(v[0], "");
        }
        return data;
    }

    /**
     * Clearing focus fires the focus listener, which hides the box and sends its text. The
     * keyboard is then hidden after a 100 ms delay posted on the EditText.
     */
    private void HideKeyboard() {
        m_pEditText.clearFocus();
        m_pEditText.requestFocus();
        m_pEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_pEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 100);// 0.1秒后隐藏软键盘
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Record", "onActivityResult " + requestCode);

        // Request code 1000 is the screen-capture consent started by startScreenRecord. Other
        // request codes are only logged.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The file is named from the current time with pattern yyyy-MM-dd-HH-mm-ss plus
                // ".mp4" in the external storage root, so two recordings started in the same
                // second get the same path.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 设置日期格式
                String date = sdf.format(new Date());
                String strSDFileRoot = Environment.getExternalStorageDirectory() + "/";
                m_strRecordFileName = strSDFileRoot + date + ".mp4";
                Log.i("Record", "Record filePath " + m_strRecordFileName);

                // The consent result code and data, the screen size and density in pixels, and the
                // output path are all passed to the RecordScreen service, which does the
                // recording.
                Intent intent = new Intent(this, RecordScreen.class);

                intent.putExtra("resultCode", resultCode);
                intent.putExtra("resultData", data);
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                intent.putExtra("mScreenWidth", metrics.widthPixels);
                intent.putExtra("mScreenHeight", metrics.heightPixels);
                intent.putExtra("mScreenDensity", metrics.densityDpi);
                intent.putExtra("outputFile", m_strRecordFileName);
                startService(intent);
                Log.i("Record", "Start record success");
            } else {
                Log.i("Record", "Start recode failed");
                // A refused consent shows a failure toast in Chinese when the language code is 110
                // and in English otherwise.
                if (dGameAppAndroidView.FrameGetCurrentLanguage() == 110) {
                    Toast.makeText(this, "录屏失败", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(this, "Record failed", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Returns at once while RecordScreen.s_bRecording is set. Otherwise it asks for capture
     * consent, and the result arrives in onActivityResult with code 1000. Any Throwable shows the
     * failure toast and is printed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startScreenRecord() {
        try {
            if (RecordScreen.s_bRecording)
                return;
            Log.i("Record", "startScreenRecord");
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 1000);
        } catch (Throwable th) {
            if (dGameAppAndroidView.FrameGetCurrentLanguage() == 110) {
                Toast.makeText(this, "录屏失败", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(this, "Record failed", Toast.LENGTH_LONG)
                        .show();
            }
            th.printStackTrace();
        }
    }

    /**
     * Does nothing unless a recording is running. It stops the service, clears the flag itself,
     * and then opens the saved file in a video viewer using the path stored in
     * m_strRecordFileName.
     */
    public void stopScreenRecord() {
        if (RecordScreen.s_bRecording) {
            try {
                Intent stopintent = new Intent(this, RecordScreen.class);
                stopService(stopintent);
                RecordScreen.s_bRecording = false;

                Log.i("Record", "stop record");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri = Uri.fromFile(new File(m_strRecordFileName));
                // setDataAndTypeAndNormalize lower-cases the MIME type and URI scheme before
                // opening the file. If any step throws, the exception is printed and the finished
                // toast is not shown.
                intent.setDataAndTypeAndNormalize(fileUri, "video/mp4");
                startActivity(intent);
                if (dGameAppAndroidView.FrameGetCurrentLanguage() == 110) {
                    Toast.makeText(this, "录屏结束", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(this, "Record finished", Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * True when at least one activity can handle the intent, checked with no flags.
     */
    public boolean hasApplication(Intent intent){
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        return list.size() > 0;
    }
    /**
     * Sends a plain-text email to one recipient. When an app can handle the send intent it is
     * started directly; otherwise a chooser titled "Email" is started, and any failure is printed.
     */
    public void OnFrameShowEmail(dGameAppAndroidView.EmailParam stEmailParam) {
        Intent emaliItiant = new Intent(Intent.ACTION_SEND);
        emaliItiant.putExtra(Intent.EXTRA_EMAIL,
                new String[] { stEmailParam.sendTo });
        emaliItiant.putExtra(Intent.EXTRA_SUBJECT, stEmailParam.subject);
        emaliItiant.putExtra(Intent.EXTRA_TEXT, stEmailParam.body);
        // 设置邮件格式
        emaliItiant.setType("text/plain");
        try
        {

            if (hasApplication(emaliItiant)){
                startActivity(emaliItiant);
            }else{
                // 使用选择器让用户挑选发送邮件的app
                Intent intent = Intent.createChooser(emaliItiant, "Email");
                startActivity(intent);
            }

        }catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Recognises four command names and ignores any other. SetAppConfig parses arg as INI text
     * into the ad configuration, DoRequestRewardedVideo requests a rewarded video, Toast shows
     * arg, and OnPrivacyAgree starts two ad modules through static calls.
     */
    public void OnFrameExternalComand(String cmd, String arg) {
        if (cmd.equals("SetAppConfig")) {
            IniReader ini = new IniReader();
            ini.fromString(arg);
            m_pMyPlayable.InitConfig(ini);
        } else if (cmd.equals("DoRequestRewardedVideo")) {
            if (m_pMyPlayable != null) {
                m_pMyPlayable.doRequestRewardedVideo();
            }
        } else if (cmd.equals("Toast")) {
            Toast.makeText(dGameAppAndroidActivity.this, arg, Toast.LENGTH_SHORT).show();
        } else if (cmd.equals("OnPrivacyAgree")) {
            myPlayableUnity.InitUnityAds();
            myPlayableTT.InitTTAds();
        }
    }
}
