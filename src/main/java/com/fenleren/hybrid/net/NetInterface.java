/*
 * Callback that receives each finished request's id ordinal, result code and parsed JSON response.
 */
package com.fenleren.hybrid.net;

import org.json.JSONObject;

public interface NetInterface {
	public void responseData(int reqid, String netCode, JSONObject jResponseData);	
}
