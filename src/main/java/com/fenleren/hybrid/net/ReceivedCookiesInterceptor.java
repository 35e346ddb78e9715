package com.fenleren.hybrid.net;

import android.content.Context;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies a response sets under SP_KEY_COOKIE.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

	private BaseApplication mApp;

	public ReceivedCookiesInterceptor(Context context) {
		mApp = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());

		if (!response.headers("Set-Cookie").isEmpty()) {
			HashSet<String> cookies = new HashSet<>();
			// Only name=value is sent back; the attributes (path, expiry) stay behind.
			for (String header : response.headers("Set-Cookie")) {
				cookies.add(header.split(";", 2)[0]);
			}
			mApp.setSharedPreferences(Constant.SP_KEY_COOKIE, cookies);
		}

		return response;
	}
}
