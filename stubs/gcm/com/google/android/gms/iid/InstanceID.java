/*
 * Stand-in for Google's InstanceID (play-services-gcm, not served): gives a token made on this
 * device, kept for the life of the process, instead of asking Google's push service for one.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;

    private final String id;

    private InstanceID(Context context) {
        id = context.getPackageName() + "-" + UUID.randomUUID();
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return scope + ":" + authorizedEntity + ":" + id;
    }
}
