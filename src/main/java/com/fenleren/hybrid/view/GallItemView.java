/*
 * Lays out a RelativeLayout whose height follows its measured width at a fixed ratio, by default 1
 * wide to 1.3287 high, which the ratio_width and ratio_height attributes can override. The
 * parent's height spec is discarded and replaced by an exact one.
 */
package com.fenleren.hybrid.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenleren.hybrid.R;

public class GallItemView extends RelativeLayout {

	private double widthRatio = 1;
	private double heightRatio = 1.3287;

	/**
	 * When the view is created from code, the ratio stays at the field defaults.
	 */
	public GallItemView(Context context) {
		super(context);
	}
	
	public GallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttr(context, attrs);
	}

	public GallItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttr(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GallItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setAttr(context, attrs);
	}

	private void setAttr(Context context, AttributeSet attrs) {
		// The default style attribute and resource are 0, so only values set on the tag or in the
		// theme apply; any that are missing fall back to the same defaults as the fields.
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GallItemView, 0, 0);

		try {
			widthRatio = ta.getFloat(R.styleable.GallItemView_ratio_width, 1f);
			heightRatio = ta.getFloat(R.styleable.GallItemView_ratio_height, 1.3287f);
		} finally {
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is width times heightRatio/widthRatio, truncated: a 300 px width gives 1.3287 *
		// 300 = 398.61, so 398 px, while the width spec passes through unchanged.
		int heightSpec = MeasureSpec.makeMeasureSpec((int)(heightRatio/widthRatio * width), MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightSpec);
	}
	
}
