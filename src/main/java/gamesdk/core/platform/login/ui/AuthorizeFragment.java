/*
 * Headless fragment that, once created, launches another installed app's authorize activity. It
 * passes this game's id, name, icon and a hash derived from the app's signing certificate, then
 * turns the activity's result into a login submission or a failure code on LoginManager. Request
 * code 1001 ties startActivityForResult to onActivityResult. Nothing is launched, and no callback
 * fires, when the init data or the app suffix is missing.
 */
package gamesdk.core.platform.login.ui;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.util.AppUtils;
import sdk.core.platform.login.LoginManager;
import sdk.init.InitData;
import sdk.init.InitManager;
import sdk.core.platform.common.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthorizeFragment extends Fragment {



    public void startAuthorizeActivity() {
        InitData initInfo = InitManager.InitManagerHolder.INSTANCE.initData;
        // Sent as the app id extra; an empty value stops the launch.
        String appSuffix = AppUtils.prefSuffix;

        if (initInfo == null || TextUtils.isEmpty(appSuffix)) {
            Logger.debug("login", "SDK未进行初始化或者SDK初始化配置信息获取失败！");
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xmcy.hykb",
                "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity"));
        intent.putExtra("app_id", appSuffix);
        intent.putExtra("app_name", initInfo.gameName);
        intent.putExtra("app_icon", initInfo.gameIcon);

        Context activity = getActivity();
        String packageName = activity.getApplicationContext().getPackageName();

        Signature[] signs = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            signs = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first signer certificate is hashed.
        byte[] signBytes = signs[0].toByteArray();

        //根据签名数据生成SHA1摘要
        byte[] signDigest = null;
        // Kept as the text that gets hashed when SHA1 is unavailable.
        String signHex = "error!";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            if (md != null) {
                signDigest = md.digest(signBytes);
                signHex = "";
                for (byte b : signDigest) {
                    // Adding 0x100 forces three hex digits, so substring(1,3) keeps two with any
                    // leading zero; for example byte 0x0A gives "10a", kept as "0a".
                    String hex = Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3);
                    signHex += hex;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Logger.info("msign",signHex);
        String str = new String(Base64.decode("U0ZsTFFpdE1UMGRKVGcK".getBytes(), Base64.NO_WRAP));
        // The decoded constant is prefixed to the hex digest, and the joined string is passed
        // through AppUtils.md5.
        intent.putExtra("sign_info", AppUtils.md5(str + signHex));


        intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode == 1001) {
            // 100 with data means success, but all four user fields must be non-empty or the
            // result is reported as 2004.
            if (resultCode == 100 && data != null) {
                String userId = data.getStringExtra("user_info_sdk_id");
                String token = data.getStringExtra("user_info_sdk_token");
                String type = data.getStringExtra("user_info_sdk_type");
                String nick = data.getStringExtra("user_info_sdk_nick");
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(token)
                        && !TextUtils.isEmpty(nick)) {
                    LoginManager manager = LoginManager.LoginManagerHolder.INSTANCE;
                    manager.submitLogin(userId, nick, type, token);
                } else {
                    LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, 2004);
                }
            } else if (resultCode == 2002 && data != null) {
                LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, resultCode);
            } else {
                LoginManager.LoginManagerHolder.INSTANCE.notifyCallback(false, 2003);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launching from onCreate means that adding the fragment is what starts authorization, and
        // a recreated fragment launches again.
        startAuthorizeActivity();
    }
}
