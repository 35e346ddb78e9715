/*
 * Stand-in for Google's GCM client (play-services-gcm, not served): only the member that the
 * app's RegistrationIntentService uses.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
