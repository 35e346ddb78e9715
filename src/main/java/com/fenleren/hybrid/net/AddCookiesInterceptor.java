/*
 * OkHttp interceptor that puts the cookies stored under SP_KEY_COOKIE on every outgoing request as
 * one Cookie header, for example "a=1; b=2". With no stored set, or an empty one, the request goes
 * on unchanged.
 */
package com.fenleren.hybrid.net;

import android.content.Context;
import android.text.TextUtils;

import com.fenleren.hybrid.com.BaseApplication;
import com.fenleren.hybrid.com.Constant;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the cookies kept under SP_KEY_COOKIE with every request.
 */
public class AddCookiesInterceptor implements Interceptor {

	private BaseApplication mApp;

	public AddCookiesInterceptor(Context context) {
		// The application context must be BaseApplication, or the cast throws when the interceptor
		// is built.
		mApp = (BaseApplication) context.getApplicationContext();
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Set<String> cookies = mApp.getSharedPreferences().getStringSet(Constant.SP_KEY_COOKIE, null);
		if (cookies == null || cookies.isEmpty()) {
			return chain.proceed(chain.request());
		}

		// header() replaces any Cookie header already on the request; a set has no order, so the
		// pairs may be joined in any order.
		Request request = chain.request().newBuilder()
				.header("Cookie", TextUtils.join("; ", cookies))
				.build();
		return chain.proceed(request);
	}
}
