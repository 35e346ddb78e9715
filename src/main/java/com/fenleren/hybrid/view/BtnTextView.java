/*
 * Gives a TextView a pressed look by tinting its background while a touch is down and clearing the
 * tint when the touch ends or is cancelled, leaving all other touch handling to TextView.
 */
package com.fenleren.hybrid.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class BtnTextView extends TextView {

	public BtnTextView(Context context) {
		super(context);
	}

	public BtnTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BtnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BtnTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			if (getBackground() != null) {
				// LightingColorFilter multiplies each channel by light gray and adds 1, which
				// darkens the background; a view without a background gets no feedback.
				getBackground().setColorFilter(new LightingColorFilter(Color.LTGRAY, 1));
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (getBackground() != null) {
				getBackground().setColorFilter(null);
			}
			break;
			
		}
		
		// Passing every event on keeps click and long-click handling intact.
		return super.onTouchEvent(event);
	}

}
