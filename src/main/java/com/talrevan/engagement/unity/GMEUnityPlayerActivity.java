package com.talrevan.engagement.unity;

import android.app.Activity;

/**
 * Launcher activity of a Unity game that hosts GME: GMEApplication makes it the activity a notification click opens.
 * In a Unity build it is Unity's player activity (com.unity3d.player.UnityPlayerActivity), which the Unity host
 * provides and which is not part of this build; here it is a plain Activity.
 */
public class GMEUnityPlayerActivity extends Activity {
}
