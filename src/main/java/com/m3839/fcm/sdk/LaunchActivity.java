/*
 * Entry activity built on the Unity player that hands control to dGameAppAndroidActivity. On
 * creation or a new intent it starts that activity if its static Instance is null, and otherwise
 * finishes itself. The static launchActivity lets exit finish this activity from elsewhere and
 * clear both static references.
 */
package com.m3839.fcm.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaldaria.dgame.dGameAppAndroidCore.dGameAppAndroidActivity;
import com.unity3d.player.UnityPlayerActivity;

public class LaunchActivity extends UnityPlayerActivity {
    public static LaunchActivity launchActivity;
    public void exit(){
        if(launchActivity != null){
            launchActivity.finish();
            // Clearing Instance means the next launch of this activity starts
            // dGameAppAndroidActivity again instead of finishing.
            dGameAppAndroidActivity.Instance = null;
            launchActivity = null;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchActivity = this;
        if(dGameAppAndroidActivity.Instance == null){
            LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, dGameAppAndroidActivity.class));
            Log.i("LaunchActivity","onCreate mainActivity == null");
        }
        else{
            Log.i("LaunchActivity","onCreate mainActivity != null");
            LaunchActivity.this.finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(dGameAppAndroidActivity.Instance == null){
            LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, dGameAppAndroidActivity.class));
            Log.i("LaunchActivity","mainActivity == null");
        }
        else{
            Log.i("LaunchActivity","mainActivity != null");
            LaunchActivity.this.finish();
        }

    }
}
