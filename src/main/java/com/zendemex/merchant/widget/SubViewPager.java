/*
 * Holds a GestureDetector built once in the constructor. Its onSingleTapUp reads getCurrentItem at
 * the moment of the tap and passes it to the listener set by setOnSimpleClickListener, if there is
 * one.
 */
package com.zendemex.merchant.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 轮播ViewPager: the owner feeds the touches to getGestureDetector(), which reports a single tap
 * with the index of the page shown.
 */
public class SubViewPager extends ViewPager {

	private onSimpleClickListener simpleClickListener;
	private final GestureDetector gestureDetector;

	public interface onSimpleClickListener {
		void onSimpleClick(int currentIndex);
	}

	public SubViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (simpleClickListener != null) {
					simpleClickListener.onSimpleClick(getCurrentItem());
				}
				// Returns true even when no listener is set, which marks the tap as handled.
				return true;
			}
		});
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		this.simpleClickListener = listener;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}
