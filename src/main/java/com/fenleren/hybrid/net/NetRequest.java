/*
 * Sends one form or multipart POST per call on an AsyncTask and hands the result back through
 * NetInterface. request stores the callback, parameters, files, context and progress flag in
 * fields that StartNt reads later, so one instance serves one request at a time. doInBackground
 * serialises the parameters to a single JSON string, posts it, and reduces the server's reply to
 * either the data object text or an error message, with a code in mNetCode. onPostExecute turns
 * that code into a localized alert when progress is on, then calls back with the code and a JSON
 * object.
 */
package com.fenleren.hybrid.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fenleren.hybrid.R;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.util.BizUtil;
import com.fenleren.hybrid.util.DpUtil;
import com.fenleren.hybrid.util.JsonUtil;
import com.fenleren.hybrid.util.Log;
import com.fenleren.hybrid.view.ProgressBarEx;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest {
	/**
	 * Always sent as the isE2E form field, as the text "false".
	 */
	private final boolean		isE2E	= false;
	/**
	 * Controls both the progress dialog and the error alert in onPostExecute; every request call
	 * overwrites it.
	 */
	private boolean				isProgress	= true;
	private ProgressBarEx		mProgress	= null;
	/**
	 * Passed to the error alert; stays null unless set before request.
	 */
	private DialogInterface.OnClickListener mAlertOnClickListener = null;
	
	private NetInterface		mCallBack;
	private HashMap<String, String>	mParam;
	private Context				mContext;
	private HashMap<String, File> 		mFile;
	
	public void setAlertOnClickListener(DialogInterface.OnClickListener mAlertOnClickListener) {
		this.mAlertOnClickListener = mAlertOnClickListener;
	}
	
	/**
	 * Shows the progress dialog and sends no files.
	 */
	public void request(Context context, NetInterface callBack, Url.ReqID reqId, HashMap<String, String> params) {		
		request(context, callBack, reqId, params, true);
	}
	
	public void request(Context context, NetInterface callBack, Url.ReqID reqId, HashMap<String, String> params, boolean isProgress) {		
		request(context, callBack, reqId, params, null, isProgress);
	}
	
	public void request(Context context, NetInterface callBack, Url.ReqID reqId, HashMap<String, String> params, HashMap<String, File> files, boolean isProgress) {
		mCallBack = callBack;
		mParam    = params;
		mContext  = context;
		this.isProgress = isProgress;
		mFile = files;
		// The task reads the fields above while it runs, so calling request again on this instance
		// before onPostExecute changes what the running task uses.
		new StartNt().execute(reqId);
	}
	
	/**
	 * Puts every parameter into one flat JSON object as string values; null or empty parameters
	 * give "{}". Key order follows HashMap iteration, not insertion order.
	 */
	private String makeParam() throws Exception {
		JSONObject paramJson = new JSONObject();
        if (mParam != null) {
            for (String key : mParam.keySet()) {
            	paramJson.put(key, mParam.get(key));
            }
        }
        String param = paramJson.toString();
		Log.d(this.getClass().getSimpleName(), "startNt makeParam : " + param);
		return param;
	}

	private class StartNt extends AsyncTask<Url.ReqID, String, String> {
		private Url.ReqID mReqID;
		private String mNetCode;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts as success; doInBackground replaces it only on an exception or a non-success
			// server code.
			mNetCode = Url.NetCode.SUCCESS.getCode();
			// 프로그래스 처리
			if (isProgress) {
				if (mProgress == null) {
					mProgress = new ProgressBarEx(mContext);
				}
				mProgress.setMsg(R.string.msg_data_inqy);				
				
				if (!mProgress.isShowing()) {
					// For an Activity the dialog is shown through runOnUiThread, which first
					// dismisses it if it became visible in the meantime.
					if (mContext instanceof Activity) {
						((Activity) mContext).runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	if (mProgress.isShowing())
				            		mProgress.dismiss();
				            	mProgress.show();
				            }
					   });
					} else {
						mProgress.show();
					}					
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			String errMsg = null;
			// Taken when mNetCode is the very string getCode() returned, which onPreExecute and
			// the success path in doInBackground both assign, so both server success codes end up
			// here.
			if (mNetCode == Url.NetCode.SUCCESS.getCode()) {
				// 성공처리
				JSONObject responseData = JsonUtil.createJSON(result);
				if (mCallBack != null) {
					mCallBack.responseData(mReqID.ordinal(), Url.NetCode.SUCCESS.getCode(), responseData);
				}
			}
			else {
				// 오류처리
				if (mContext != null) {
					if (mNetCode == Url.NetCode.ERR_NETWORK_JSON.getCode()) {
						// 응답 메시지가 정의가 안된경우 처리
						errMsg = mContext.getResources().getString(R.string.err_json);
					}
					else if (mNetCode == Url.NetCode.ERR_NETWORK_IO.getCode()) {
						// 네트웍 IO 에러
						errMsg = mContext.getResources().getString(R.string.err_io);
					}
					else if (mNetCode == Url.NetCode.ERR_NETWORK_TIMEOUT.getCode()) {
						// 네트웍 TimeOut 에러
						errMsg = mContext.getResources().getString(R.string.err_timeout);
					}
					else if (mNetCode == Url.NetCode.ERR_NETWORK_URL.getCode()) {
						// 네트웍 URL 에러
						errMsg = mContext.getResources().getString(R.string.err_url);
					}
					else {
						// 서버에서 받은 메시지
						errMsg = result;
					}
					
					// Alerts only when progress is on and a message exists; for example a timeout
					// shows the err_timeout text, a new line and the timeout code in brackets.
					if (isProgress && !BizUtil.isEmpty(errMsg)) {
						errMsg += "\n" + "[ " + mNetCode + " ]";
						DpUtil.alert(mContext, mContext.getResources().getString(R.string.dialog_tit_err), errMsg, mAlertOnClickListener);
					}
				}
				
				if (mCallBack != null) {
					JSONObject responseData = new JSONObject();
					try {
						// After a network error result is still null, so ERR_MSG holds the text
						// "null"; after a body that failed to parse it holds the raw body, and
						// after a server error code it holds the server message.
						responseData.put(Url.ResTag.ERR_MSG, String.valueOf(result));
					} catch (JSONException e) {
						
					}
					mCallBack.responseData(mReqID.ordinal(), mNetCode, responseData);
				}
			}

			// Dismissed and dropped only if showing, so a dialog that is not showing stays on this
			// instance for reuse.
			if (mProgress != null) {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		}
		
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected String doInBackground(Url.ReqID... params) {
			String result = null;
			// A new client for each request, with a fixed 3-second write timeout and the two
			// cookie interceptors, each given the context.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(Constant.HTTP_CONN_TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(3, TimeUnit.SECONDS)
					.readTimeout(Constant.HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
					.addInterceptor(new AddCookiesInterceptor(mContext))
					.addInterceptor(new ReceivedCookiesInterceptor(mContext))
					.build();
			try{
				
				// Only the first request id is used.
				mReqID     = params[0];
				String mode = mReqID.getReqMode();
				RequestBody formBody= null;
				// Modes other than POST and MPOST leave formBody null when it reaches post().
				if("POST".equals(mode)){
					FormBody.Builder bodyBuilder = new FormBody.Builder();
					bodyBuilder.add("param", makeParam());
					bodyBuilder.add("isE2E", String.valueOf(isE2E));
					formBody = bodyBuilder.build();
					
				}
				else if("MPOST".equals(mode)){
					MultipartBody.Builder builder = new MultipartBody.Builder();
		            builder.setType(MultipartBody.FORM);
		            builder.addFormDataPart("param", makeParam());	// Param
		            builder.addFormDataPart("isE2E", String.valueOf(isE2E));
		            if (mFile != null) {
		            	String key = null;
		            	File   val = null;
		            	for (Iterator<String> iter = mFile.keySet().iterator(); iter.hasNext();) {
		            		key = iter.next();
		            		val = mFile.get(key);
		            		// The MIME type comes from the file extension; an unknown extension
		            		// gives null.
		            		String mimeType = URLConnection.guessContentTypeFromName(val.getName());
		            		builder.addFormDataPart(key,val.getName(),
		                            RequestBody.create(MediaType.parse(mimeType), val));
						}
					}
					formBody = builder.build();
				}
				
				Request request = new Request.Builder()
				  .url(mReqID.getReqUrl())
				  .post(formBody)
				  .build();
				
				Response response = client.newCall(request).execute();
				Log.d(this.getClass().getSimpleName(), "onResponse : " + response.toString());
				// A non-2xx status is turned into an IOException and reported as ERR_NETWORK_IO.
				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("invalid response code: " + response.toString());
				}
				// The raw body is kept in result, so if parsing below fails the callback still
				// receives it.
				result = response.body().string();
				
				Log.e(this.getClass().getSimpleName(), "startNt onResponse : " + result);
				
				JSONObject objResData = new JSONObject(result);
				// getString throws JSONException when code or message is missing, which gives
				// ERR_NETWORK_JSON.
				String code = objResData.getString("code");
				String msg  = objResData.getString("message");
				
				// On success ("0" or "200") result becomes the "data" object text, otherwise the
				// server message, with mNetCode set to the server code.
				if (Url.NetCode.SUCCESS.getCode().equals(code) || Url.NetCode.DATA_SUCCESS.getCode().equals(code)) {
					JSONObject objData = JsonUtil.getJSONObject(objResData, "data");
					mNetCode = Url.NetCode.SUCCESS.getCode();
					result = objData.toString();
				}
				else {
					// Any other server code passes through as mNetCode, so onPostExecute shows the
					// server's message.
					mNetCode = code;
					result = msg;
				}
				
				Log.e(this.getClass().getSimpleName(), "startNt END");
			} catch (JSONException e) {
				Log.e(this.getClass().getSimpleName(), "startNt JSONException : " + e.getMessage());
				mNetCode = Url.NetCode.ERR_NETWORK_JSON.getCode();
			} catch (MalformedURLException e) {
				Log.e(this.getClass().getSimpleName(), "startNt MalformedURLException : " + e.getMessage());
				mNetCode = Url.NetCode.ERR_NETWORK_URL.getCode();
	        } catch(SocketTimeoutException e){
	        	Log.e(this.getClass().getSimpleName(), "startNt SocketTimeoutException : " + e.getMessage());
				mNetCode = Url.NetCode.ERR_NETWORK_TIMEOUT.getCode();
	        } catch (IOException e) {
				Log.e(this.getClass().getSimpleName(), "startNt IOException : " + e.getMessage());
				mNetCode = Url.NetCode.ERR_NETWORK_IO.getCode();
	        } catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), "startNt Exception : " + e.getMessage());
				mNetCode = Url.NetCode.ERR_NETWORK_JSON.getCode();
	        }
			
			return result;
		}
	}
}
