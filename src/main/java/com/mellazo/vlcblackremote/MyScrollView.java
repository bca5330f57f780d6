/*
 * A ScrollView whose scrolling can be switched off at run time with setInterceptingTouchEvent.
 * While it is off, both touch callbacks return false without running the ScrollView code, so
 * touches go to the children and unconsumed ones travel back up to the activity.
 */
package com.mellazo.vlcblackremote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can stop scrolling, so that a drag begun on a swipe area reaches the
 * activity's onTouchEvent.
 */
public class MyScrollView extends ScrollView {

	/**
	 * Starts true, so the view scrolls normally until it is told otherwise.
	 */
	private boolean intercepting = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptingTouchEvent(boolean intercepting) {
		this.intercepting = intercepting;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercepting && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return intercepting && super.onTouchEvent(ev);
	}
}
