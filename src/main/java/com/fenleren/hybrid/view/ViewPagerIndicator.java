/*
 * Draws one toggle dot per pager page in a row, checks the dot of the selected page and lets a tap
 * on a dot move the pager to that page. setPager builds the dots and registers a page listener on
 * the pager; every later selection runs setChildClear, which checks the dot whose tag equals the
 * page index modulo the dot count. Nothing is built when count is 1 or less.
 */
package com.fenleren.hybrid.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.fenleren.hybrid.R;

/**
 * ViewPagerIndicator
 */
public class ViewPagerIndicator extends LinearLayout {

	public ViewPagerIndicator(Context context) {
		super(context);
	}
	
	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 	외부에서 정의한 ViewPager 설정 및 Indicator  
	 */
	public void setPager(final ViewPager pager, final int count) {
		if (pager != null) {
			// Earlier dots are cleared so that calling setPager again rebuilds the row instead of
			// appending to it.
			removeAllViews();
			
			if (count > 1) {
				for (Integer i = 0; i < count; i++) {
					
					ToggleButton child = new ToggleButton(getContext());
					child.setBackgroundResource(R.drawable.bg_pager_indicator);
					child.setTextOff("");
					child.setTextOn("");
					// The tag holds the page index, which both the click handler and setChildClear
					// read back; views without an Integer tag are ignored.
					child.setTag(i);
					
					child.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (v.getTag() != null && v.getTag() instanceof Integer) {
								Integer index = (Integer) v.getTag();
								// index is unboxed for this comparison, so values are compared,
								// not references.
								if (index != pager.getCurrentItem()) {
									pager.setCurrentItem(index);
								}
							}
						}
					});
					
					// Only the first dot starts checked, and each later dot is preceded by an
					// empty spacer pager_indicator_space wide and 1 px high; count 3 therefore
					// gives dot, spacer, dot, spacer, dot, which is five children.
					if (i == 0) {
						child.setChecked(true);
					} else {
						// add empty view
						addView(new View(getContext()), getResources().getDimensionPixelSize(R.dimen.pager_indicator_space), 1);
					}
					
					// Dots are square, pager_indicator_size on each side.
					addView(child, 
							getResources().getDimensionPixelSize(R.dimen.pager_indicator_size), 
							getResources().getDimensionPixelSize(R.dimen.pager_indicator_size));
				}
				pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
					}
					
					@Override
					public void onPageSelected(int position) {
						// The modulo maps pages beyond count onto dots: with 3 dots, page 7 checks
						// dot 1.
						int childPos = position % count;
						setChildClear(childPos);
					}
				});
			}
		}
	}
	
	/**
	 * ToggleButton의 선택 상태 갱신 
	 */
	private void setChildClear(int pos) {
		for (int i=0; i<getChildCount(); i++) {
			View c = getChildAt(i);
			// Spacer views fail this check and are skipped.
			if (c instanceof ToggleButton) {
				ToggleButton b = (ToggleButton) c;
				
				if (b.getTag() != null && b.getTag() instanceof Integer) {
					Integer idx = (Integer) b.getTag();
					// After the loop exactly the dot matching pos is checked and every other dot
					// is unchecked.
					if (idx == pos) {
						b.setChecked(true);
					} else {
						b.setChecked(false);
					}
				}
			}
		}
	}

}
