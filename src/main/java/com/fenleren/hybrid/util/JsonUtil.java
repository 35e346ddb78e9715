/*
 * Parses and reads org.json values without letting JSONException escape: each helper logs the
 * error and returns a fallback, which is an empty object or array, an empty string, or -1. Callers
 * therefore cannot tell a missing key from an empty value or, for getInt, from a stored -1.
 */
package com.fenleren.hybrid.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONUtil
 */
public class JsonUtil {

	// JSON 문자열에 대한 에러 처리 
	public static JSONObject createJSON(String json) {

		// Null, empty and malformed input all yield the same empty object.
		JSONObject obj = new JSONObject();

		if (!BizUtil.isEmpty(json)) {

			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				Log.e("", "createJSON : " + e.getMessage());
			}

		}

		return obj;
	}
	
	public static JSONArray createJSONArray(String json) {
		
		JSONArray ary = new JSONArray();
		
		if (!BizUtil.isEmpty(json)) {
			
			try {
				ary = new JSONArray(json);
			} catch (JSONException e) {
				Log.e("", "createJSONArray : " + e.getMessage());
			}
			
		}
		
		return ary;
	}
	
	public static JSONArray getJSONArray(JSONObject obj, String key) {
		
		// obj must be non-null, because only JSONException is caught; that exception covers a
		// missing key or a value that is not an array.
		JSONArray ary = new JSONArray();
		
		try {
			ary = obj.getJSONArray(key);
		} catch (JSONException e) {
			Log.e("", "getJSONArray : " + e.getMessage());
		}
		
		return ary;
	}
	
	public static JSONObject getJSONObject(JSONArray ary, int idx) {
		
		JSONObject obj = new JSONObject();
		
		try {
			// An index out of range also raises JSONException here, so it too returns an empty
			// object.
			obj = ary.getJSONObject(idx);
		} catch (JSONException e) {
			Log.e("", "getJSONObject : " + e.getMessage());
		}
		
		return obj;
	}
	
	public static JSONObject getJSONObject(JSONObject obj, String key) {
		
		JSONObject jobj = new JSONObject();
		
		try {
			jobj = obj.getJSONObject(key);
		} catch (JSONException e) {
			Log.e("", "getJSONObject : " + e.getMessage());
		}
		
		return jobj;
	}

	// 문자열 처리 
	public static String getString(JSONObject obj, String key) {

		String rtn = "";

		try {
			// getString turns non-string values such as numbers into their text rather than
			// failing.
			rtn = obj.getString(key);
		} catch (JSONException e) {
			Log.e("", "getString : " + e.getMessage());
		}

		return rtn;
	}

	// 숫자형 처리 
	public static int getInt(JSONObject obj, String key) {

		int rtn = -1;

		try {
			// Numeric strings such as "12" are coerced; any other value or a missing key leaves
			// the -1 fallback.
			rtn = obj.getInt(key);
		} catch (JSONException e) {
			Log.e("", "getInt : " + e.getMessage());
		}

		return rtn;
	}
}
