/*
 * Lays out a RelativeLayout whose height is derived from its width by a width:height ratio, 16:9
 * unless the ratio1_width and ratio1_height attributes set it. The parent's height constraint is
 * replaced by an exact size before RelativeLayout measures its children.
 */
package com.fenleren.hybrid.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenleren.hybrid.R;

public class RateRelativeLayout extends RelativeLayout {

	/**
	 * These defaults also serve as the attribute fallbacks in setAttr, and they stay in force for
	 * views created from code.
	 */
	private double widthRatio = 16;
	private double heightRatio = 9;

	public RateRelativeLayout(Context context) {
		super(context);
	}
	
	public RateRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttr(context, attrs);
	}

	public RateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttr(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setAttr(context, attrs);
	}

	private void setAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RateRelativeLayout, 0, 0);

		try {
			widthRatio = ta.getFloat(R.styleable.RateRelativeLayout_ratio1_width, (float)widthRatio);
			heightRatio = ta.getFloat(R.styleable.RateRelativeLayout_ratio1_height, (float)heightRatio);
		} finally {
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For a 1080 px width this gives 1080 * 9 / 16 = 607.5, truncated to 607 px; the width
		// spec is passed through unchanged.
		int heightSpec = MeasureSpec.makeMeasureSpec((int)(width * heightRatio/widthRatio), MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightSpec);
	}
	
}
