/*
 * Fetches a push token for the gcm_defaultSenderId sender, stores it in UserData and sends it to
 * the app server through NetSender. IntentService runs onHandleIntent on its worker thread, one
 * intent at a time, so the blocking token call stays off the UI thread.
 */
package com.fenleren.hybrid.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.fenleren.hybrid.R;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.net.NetSender;
import com.fenleren.hybrid.util.Log;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets a push token, keeps it in UserData and sends it to the app server.
 */
public class RegistrationIntentService extends IntentService
{
	public RegistrationIntentService()
	{
		// The name is given to the service's worker thread.
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			// Blocking network call; on IOException nothing below runs, so neither UserData nor
			// the server gets a token on that attempt.
			String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

			UserData.getInstance().setRegId(token);
			// No listener is passed, so the server's answer is not handled here.
			NetSender.reqSetPushInfo(this, null, Url.ReqID.REQ_SET_PUSHINFO, token);
		}
		catch(IOException e)
		{
			Log.e(getClass().getSimpleName(), "getToken : " + e.getMessage());
		}
	}
}
