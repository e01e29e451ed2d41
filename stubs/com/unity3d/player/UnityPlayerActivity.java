/*
 * Stand-in for Unity's player activity, which the Unity engine (the host of a Unity game, not served by any
 * registry and not rebuilt here) provides to the game's Android build. It is a plain Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
