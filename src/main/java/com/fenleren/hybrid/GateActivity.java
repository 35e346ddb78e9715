/*
 * Start screen that decides whether the app may go on to its home screen. onCreate starts the
 * registration service when Google Play services are available and keeps any "link" extra in
 * UserData. It then asks the server for app info when a network is connected, or shows a network
 * error first. The reply can close the app, offer a store update, or fall through to
 * checkPermissions, which on Android M and later needs both storage permissions before goHome.
 * goHome posts message 0 to mHandler, which after 500 ms calls the subclass's startHome and
 * finishes this screen.
 */
package com.fenleren.hybrid;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenleren.hybrid.com.BaseActivity;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.gcm.RegistrationIntentService;
import com.fenleren.hybrid.net.NetInterface;
import com.fenleren.hybrid.net.NetSender;
import com.fenleren.hybrid.util.BizUtil;
import com.fenleren.hybrid.util.DpUtil;
import com.fenleren.hybrid.util.JsonUtil;
import com.fenleren.hybrid.util.Log;

import org.json.JSONObject;

public abstract class GateActivity extends BaseActivity
{
	/**
	 * Request code passed to the Play services error dialog when the user can fix the problem with
	 * Play services.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private Handler mHandler = null;

	/**
	 * Root view of activity_intro, set in onCreate; subclasses change its background through
	 * setIntroBackground.
	 */
	protected View areaIntro = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_intro);
		areaIntro = findViewById(R.id.coordinatorLayout);

		if(checkPlayServices())
		{
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

		String link = getIntent().getStringExtra("link");

		if(!BizUtil.isEmpty(link))
			UserData.getInstance().setGcmLink(link);

		// Only message 0 is acted on. The subclass opens its home screen and this screen then
		// finishes.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case 0:
						startHome();
						finish();
						break;
				}
			}
		};

		if(isNetWorkEnabled())
		{
            NetSender.reqGetAppInfo(this, new NetInterface()
            {
                @Override
                public void responseData(int cmd, String errCode, JSONObject dataObj)
                {
                    // Any code other than SUCCESS skips the block and update checks and goes
                    // straight to the permission step, so a failed app-info reply does not stop
                    // start-up.
                    if(Url.NetCode.SUCCESS.getCode().equals(errCode))
                    {
	                    String isBlock = JsonUtil.getString(dataObj, Url.ResTag.IS_BLOCK);
	                    String isUpdate = JsonUtil.getString(dataObj, Url.ResTag.IS_UPDATE);
	                    String useAd = JsonUtil.getString(dataObj, Url.ResTag.USE_AD);
	                    String useGood = JsonUtil.getString(dataObj, Url.ResTag.USE_GOOD);

	                    // setIsAd and setIsGood get true for every value except exactly "N".
	                    mApp.setIsAd(!useAd.equals("N"));
	                    mApp.setIsGood(!useGood.equals("N"));

	                    // Blocking is the default. Only the exact text "false" lets start-up go
	                    // on; any other value shows the exit dialog, and pressing it closes the
	                    // screen.
	                    if(!String.valueOf(false).equals(isBlock))
	                    {
	                    	DpUtil.alert(GateActivity.this, R.string.dialog_btn_exit,
				                        getString(R.string.err_free_out),
				                        new DialogInterface.OnClickListener()
				                        {
					                        @Override
					                        public void onClick(DialogInterface dialogInterface, int i)
					                        {
						                        finish();
					                        }
				                        });

	                    }
	                    else
	                    {
		                    // Only the exact text "true" offers the update. The store link is
		                    // built from this app's package name, and either button finishes this
		                    // screen.
		                    if(String.valueOf(true).equals(isUpdate))
		                    {
			                    DpUtil.alert(GateActivity.this, R.string.dialog_btn_update, R.string.dialog_btn_exit,
					                    getString(R.string.msg_update),
					                    new DialogInterface.OnClickListener()
					                    {
						                    @Override
						                    public void onClick(DialogInterface dialog, int which)
						                    {
							                    Intent intent = new Intent(Intent.ACTION_VIEW);
							                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
							                    startActivity(intent);
							                    finish();
						                    }
					                    }, new DialogInterface.OnClickListener()
					                    {
						                    @Override
						                    public void onClick(DialogInterface dialogInterface, int i)
						                    {
							                    finish();
						                    }
					                    });
		                    }
		                    else
		                    {
			                    checkPermissions();
		                    }
	                    }
                    }
                    else
                    {
                        checkPermissions();
                    }
                }
            }, new DialogInterface.OnClickListener()
            {
                // Listener for the dialog NetSender shows when the request fails; confirming it
                // ends the screen.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            }, Url.ReqID.REQ_GET_APPINFO, mApp.getVerCode());
		}
		else
		{
			// Without a connection the app info is not fetched. Once the alert is confirmed,
			// start-up goes on to the permission step, just as after a non-success reply.
			DpUtil.alert(GateActivity.this, R.string.err_network,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							checkPermissions();
						}
					});
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pending messages go with the screen, so message 0 can't run startHome after destroy.
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			// storage permission request
			case Constant.REQ_PERMISSIONS:
				// Only the first result is checked, so this is the read permission; a denial asks
				// again while a rationale applies. Denied for good ("never ask again"), a new
				// request would be refused at once, so the screen closes.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Posts message 0, the same path a grant found in checkPermissions takes.
					goHome();
				}
				else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
						ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					checkPermissions();
				}
				else
				{
					finish();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void setupLayout()
	{
	}

	@Override
	protected void setupWindowAnimations()
	{
	}

	/**
	 * Must be called after onCreate, since areaIntro is null until then.
	 */
	protected void setIntroBackground(final int resId)
	{
		areaIntro.setBackgroundResource(resId);
	}

	/**
	 * Returns true only when Play services report SUCCESS. A problem the user can fix shows
	 * Google's resolution dialog, and any other problem logs and finishes. In both failure cases
	 * onCreate skips starting RegistrationIntentService.
	 */
	private boolean checkPlayServices()
	{
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

		if(resultCode != ConnectionResult.SUCCESS)
		{
			if(apiAvailability.isUserResolvableError(resultCode))
			{
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else
			{
				Log.i(getClass().getSimpleName(), "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * True when a mobile, Wi-Fi or WiMAX connection is up. getNetworkInfo yields null for a
	 * network type the device does not support, so each result is null-checked before isConnected.
	 */
	private boolean isNetWorkEnabled()
	{
		boolean isNetWok_mMobile, isNetWok_mWiFi, isNetWok_4G;

		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWiFi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo m4G = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		isNetWok_mMobile = mMobile != null && mMobile.isConnected();
		isNetWok_mWiFi = mWiFi != null && mWiFi.isConnected();
		isNetWok_4G = m4G != null && m4G.isConnected();

		return (isNetWok_mMobile || isNetWok_mWiFi || isNetWok_4G);
	}

	private void checkPermissions()
	{
		// Before Android M, storage permissions are granted at install, so start-up goes straight
		// on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Both permissions must already be granted to skip the request. With either one
			// missing, both are requested together, and the answer arrives in
			// onRequestPermissionsResult.
			if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
					checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				goHome();
			}
			else
			{
				String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

				if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					ActivityCompat.requestPermissions(this, permissions, Constant.REQ_PERMISSIONS);
				}
				else
				{
					ActivityCompat.requestPermissions(this, permissions, Constant.REQ_PERMISSIONS);
					mHandler.sendEmptyMessageDelayed(1, 5000);
				}
			}
		}
		else
		{
			goHome();
		}
	}

	/**
	 * The intro stays on screen for 500 ms before message 0 reaches mHandler. The message is
	 * dropped if the screen is destroyed before it fires.
	 */
	private void goHome()
	{
		mHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Implemented by subclasses to open their home screen. It is called on the main thread from
	 * mHandler, just before this screen finishes.
	 */
	protected abstract void startHome();
}
