/*
 * Stand-in for Google Play services' InstanceID (play-services-iid, which no registry serves; its GCM
 * registration servers were shut down in 2019). The instance id is made and kept on the device, and a
 * token names that instance, the sender it was asked for and the scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stub";
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = mPrefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        return getId() + ":" + authorizedEntity + ":" + scope;
    }
}
