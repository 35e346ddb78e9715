/*
 * Advances a ViewPager to the next page, wrapping to the first, each time a CountDownTimer of
 * interval milliseconds expires while isAuto is set. The timer starts in the constructor and
 * re-arms itself on every expiry whether or not isAuto is set. A touch down stops it, and lifting
 * the finger, a cancelled touch or the pager coming to rest restarts it from zero. Detaching from
 * the window stops it.
 */
package com.fenleren.hybrid.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenleren.hybrid.util.Log;

/**
 * ViewPagerAD
 * 
 * 뷰페이저의 View들을 외부에서 설정해줘야함 
 */
public class ViewPagerAD extends ViewPager {

	/**
	 * Milliseconds; the value is read only when a timer is created, so a new one applies from the
	 * next restart.
	 */
	private int interval = 10000; // between tick
	
	// 자동 이동 설정 가능 
	private boolean isAuto = false;
	private CountDownTimer downTimer = null;

	public ViewPagerAD(Context context) {
		super(context);
		// The first timer starts here with the default interval, before any setter can run.
		setInit();
	}

	public ViewPagerAD(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopTimer();
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Because the timer restarts on release, a full interval passes after the user lets go
			// before the next automatic move.
			startTimer();
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	public boolean isAuto() {
		return isAuto;
	}
	
	public void setIsAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}
	
	/**
	 * PageChange리스너 설정 
	 */
	private void setInit() {

		addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.d(getClass().getSimpleName(), "onPageSelected");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d(getClass().getSimpleName(), "onPageScrolled");
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE) {
					// This fires after both user swipes and automatic moves settle, so each
					// interval counts from when a page came to rest.
					startTimer();
				}
				Log.d(getClass().getSimpleName(), "onPageScrollStateChanged");
			}
			
		});
		
		// 자동 이동 : 타이머 이벤트
		startTimer();
		
	}
	
	private void startTimer() {
		// Cancelling any running timer first keeps at most one timer per view.
		stopTimer();
		
		// 자동 이동 : 타이머 이벤트
		downTimer = new CountDownTimer(interval, interval) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				if (isAuto) {
					int cItem = getCurrentItem();
					
					// Wraps after the last page: with 3 pages and current item 2, 2 + 1 is not
					// below 3, so it goes to 0. When isAuto is on, an adapter must be set by the
					// first expiry.
					if (getAdapter().getCount() <= cItem + 1) {
						cItem = 0;
					} else {
						cItem++;
						
					}
					setCurrentItem(cItem, true);
				}
				
				// Re-arming here keeps the cycle going even when isAuto is false, so switching it
				// on later takes effect at the next expiry.
				startTimer();
			}
		};
		downTimer.start();
	}
	
	private void stopTimer() {
		if (downTimer != null) {
			downTimer.cancel();
			downTimer = null;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the timer from paging a view that is no longer in a window.
		stopTimer();
		super.onDetachedFromWindow();
	}

}
