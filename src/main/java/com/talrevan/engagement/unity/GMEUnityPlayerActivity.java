package com.talrevan.engagement.unity;

import com.talrevan.engagement.GME;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Launcher activity of a Unity game that hosts GME: GMEApplication makes it the activity a notification click opens.
 * It is the activity on screen in a Unity game, so it hooks the SDK while it is resumed.
 */
public class GMEUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        GME.Hook(this);
    }

    @Override
    protected void onPause() {
        GME.UnHook(getApplicationContext());
        super.onPause();
    }
}
