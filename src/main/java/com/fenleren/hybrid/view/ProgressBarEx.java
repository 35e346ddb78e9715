/*
 * Shows a modal loading dialog built from a layout that holds an animated image and an optional
 * message. The frame animation is taken from the image's background, restarted whenever the window
 * focus changes and stopped before dismissal. setMsg reveals the message view if it is gone.
 */
package com.fenleren.hybrid.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.hybrid.R;

/**
 * 레이아웃에 정의된 UI로 구성하는 확장된 ProgressDialog 
 * */
public class ProgressBarEx extends Dialog {
	
	private AnimationDrawable mAnimation = null;
	private TextView mTvMsg = null;

	public ProgressBarEx(Context context) {
		super(context, R.style.progressDailog);
		
		setCancelable(false);
		setContentView(R.layout.dialog_progress);

		ImageView ivImg = findViewById(R.id.ivImg);
		// The ivImg background in the layout must be an AnimationDrawable, or this cast throws.
		mAnimation = (AnimationDrawable) ivImg.getBackground();
		mTvMsg = findViewById(R.id.tvMsg);
	}
	
	public void setMsg(String msg) {
		mTvMsg.setText(msg);
		// Only GONE is switched to visible; an INVISIBLE message view stays hidden.
		if (mTvMsg.getVisibility() == View.GONE) {
			mTvMsg.setVisibility(View.VISIBLE);
		}
	}
	
	public void setMsg(int resId) {
		mTvMsg.setText(resId);
		if (mTvMsg.getVisibility() == View.GONE) {
			mTvMsg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dismiss() {
		if (mAnimation != null && mAnimation.isRunning())
			mAnimation.stop();
		
		try {
			// Skipping the dismiss when not showing, and swallowing any exception from it, lets
			// this run more than once or after the window is gone.
			if (isShowing()) {
				super.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mAnimation != null) {
			if (mAnimation.isRunning())
				mAnimation.stop();
			// Restarts from the first frame on every focus change, whether focus is gained or
			// lost; the stop comes first because start has no effect on a running animation.
			mAnimation.start();
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
