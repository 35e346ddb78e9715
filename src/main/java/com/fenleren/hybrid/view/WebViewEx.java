/*
 * WebView that applies the app's settings in both constructors, so the view gets them whether
 * built in code or inflated from XML. JavaScript is enabled, Constant.USER_AGENT is appended to
 * the default user agent and Constant.CHAR_SET becomes the default text encoding.
 */
package com.fenleren.hybrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenleren.hybrid.com.Constant;

/**
 * WebView with the app's settings: JavaScript on, the app's user agent and text encoding.
 */
public class WebViewEx extends WebView {

	public WebViewEx(Context context) {
		super(context);
		setInit();
	}

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}

	private void setInit() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// Appended after a space, so the server sees the WebView's usual agent followed by the
		// app's marker.
		settings.setUserAgentString(settings.getUserAgentString() + " " + Constant.USER_AGENT);
		settings.setDefaultTextEncodingName(Constant.CHAR_SET);
	}
}
