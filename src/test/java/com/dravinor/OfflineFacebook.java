package com.dravinor;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

/**
 * The screens report app events to Facebook, whose servers are not reachable from here: its SDK does not bind to
 * Play services' advertising id (its HTTPS requests go to a closed port on this machine, see surefire's argLine)
 */
public class OfflineFacebook {

    public static void set() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }
}
