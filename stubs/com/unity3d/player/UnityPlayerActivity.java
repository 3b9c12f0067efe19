package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity, part of the Unity
 * engine's Android player). Here it is a plain Activity: the Unity player view is not part of this game.
 */
public class UnityPlayerActivity extends Activity {
}
