/*
 * Builds each API call's parameter map on top of a common set of device fields and sends it
 * through a fresh NetRequest, so calls don't share request state. Most calls turn the progress
 * dialog and error alert off; reqGetGoodList, reqSetPushSetting and reqGetPushMore use the default
 * that shows them.
 */
package com.fenleren.hybrid.net;

import android.content.Context;
import android.content.DialogInterface;

import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.com.UserData;

import java.util.HashMap;

public class NetSender {
	
	/**
	 * Every request starts with the OS type, the app package name as app id and the device UUID
	 * from UserData; callers then add or overwrite keys.
	 */
	public static HashMap<String, String> getComHeader(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Url.ReqTag.OS_TYPE, Url.OS_TYPE); 			//* 단말구분(I:IOS, A:Android)
		params.put(Url.ReqTag.APP_ID, context.getPackageName());
		params.put(Url.ReqTag.UUID, UserData.getInstance().getUuid()); //* 단말정보
		return params;
	}
	
	
	/**
	 * Passing false turns off both the progress dialog and NetRequest's error alert.
	 */
	public static void reqGetAppInfo(Context context, NetInterface listener, DialogInterface.OnClickListener alertOnClickListener, Url.ReqID reqId, String curVersion) {
		HashMap<String, String> params = getComHeader(context);
		params.put(Url.ReqTag.VER_CODE, curVersion);
		NetRequest netRequest = new NetRequest();
		netRequest.setAlertOnClickListener(alertOnClickListener);
		netRequest.request(context, listener, reqId, params, false);	
	}
	

	public static void reqGetAdInfo(Context context, NetInterface listener, String today) {
		HashMap<String, String> params = getComHeader(context);
		// The command type is fixed to "s".
		params.put(Url.ReqTag.CMD_TYPE, "s");
		params.put(Url.ReqTag.TODAY, today);
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, Url.ReqID.REQ_GET_ADINFO, params, false);	
	}
	
	
	public static void reqGetGoodList(Context context, NetInterface listener, String appId) {
		HashMap<String, String> params = getComHeader(context);
		// Replaces the package name that getComHeader put under APP_ID with the given app id.
		params.put(Url.ReqTag.APP_ID, appId);
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, Url.ReqID.REQ_GET_GOODLIST, params);	
	}
	
	
	public static void reqSetPushInfo(Context context, NetInterface listener, Url.ReqID reqId, String regID) {
		HashMap<String, String> params = getComHeader(context);
		params.put(Url.ReqTag.GCM_DEV_ID, regID); 			//단말정보(GCM ID)
		// The line number field gets the same UUID as the common UUID field.
		params.put(Url.ReqTag.GCM_LINE_NO, UserData.getInstance().getUuid());	//단말정보
		params.put(Url.ReqTag.GCM_SOUND, "default");			//창조형 알림에 사용되는 sound(미개발)
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, reqId, params, false);	
	}
	
	
	public static void reqSetPushSetting(Context context, NetInterface listener, Url.ReqID reqId, String regID, boolean isShow) {
		HashMap<String, String> params = getComHeader(context);
		params.put(Url.ReqTag.GCM_DEV_ID, regID); 		//단말정보(GCM ID)
		params.put(Url.ReqTag.GCM_SOUND, "default");	//창조형 알림에 사용되는 sound(미개발)
		// isShow is sent as the text "true" or "false".
		params.put(Url.ReqTag.IS_SHOW, String.valueOf(isShow));	//푸시노티 수신 설정 변경(True : 수신 , False : 미수신)
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, reqId, params);	
	}
	
	
	
	public static void reqSetAnalytics(Context context, NetInterface listener, String trackerId, String screenName, boolean isShow) {
		HashMap<String, String> params = getComHeader(context);
		params.put(Url.ReqTag.TRACKER_ID, trackerId);
		params.put(Url.ReqTag.SCREEN_NAME, screenName);
		
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, Url.ReqID.REQ_SET_ANALYTICS, params, false);	
	}
	
	/**
	 * Sends only the common fields.
	 */
	public static void reqGetPushList(Context context, NetInterface listener) {
		
		HashMap<String, String> params = getComHeader(context);
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, Url.ReqID.REQ_GET_PUSHLIST, params, false);	
	}
	
	public static void reqGetPushMore(Context context, NetInterface listener, String lastId) {
		HashMap<String, String> params = getComHeader(context);
		// lastId is sent under NEXT_ID.
		params.put(Url.ReqTag.NEXT_ID, lastId);
		NetRequest netRequest = new NetRequest();
		netRequest.request(context, listener, Url.ReqID.REQ_GET_PUSHLIST_MORE, params);	
	}
}
