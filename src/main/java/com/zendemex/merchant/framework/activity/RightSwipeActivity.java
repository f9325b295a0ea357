/*
 * Base activity where back presses and rightward swipes call finishAnimation. Each touch goes
 * first to a GestureDetector, whose onFling closes the screen on a fast, mostly horizontal fling.
 * Otherwise dispatchTouchEvent measures the drag from ACTION_DOWN and closes the screen once the
 * drag passes a third of the screen width. finishAnimation either finishes with a slide animation,
 * or calls a set finishInterceptListener once instead. Subclasses can switch swipes off with
 * setCanRightSwipe.
 */
package com.zendemex.merchant.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.util.DensityUtil;

/**
 * 右滑动返回
 * 
 * 
 */
public class RightSwipeActivity extends FragmentActivity implements GestureDetector.OnGestureListener {
	
	private float			mLastMotionX;
	private boolean			isCanRightSwipe	= true;
	private GestureDetector	detector;
	
	protected onFinishInterceptListener finishInterceptListener = null;
	
	public void setFinishInterceptListener(onFinishInterceptListener finishInterceptListener) {
		this.finishInterceptListener = finishInterceptListener;
	}
	
	public interface onFinishInterceptListener {
		
		public void onFinishIntercept();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate must run before any touch, since dispatchTouchEvent uses the detector
		// unconditionally.
		detector = new GestureDetector(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected boolean isCanRightSwipe() {
		return isCanRightSwipe;
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only onFling returns true among the listener callbacks here, so a consumed event means a
		// closing fling and is not passed to the views.
		boolean flung = detector.onTouchEvent(event);
		if (flung) {
		} else {
			final int action = event.getAction();
			final float x = event.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// 横向拖动超过屏幕宽度的三分之一时关闭页面
				final float deltaX = x - mLastMotionX;
				// If getWidth returns 1080, the finger must move more than 360 pixels right of its
				// down point; leftward drags give a negative deltaX and never close.
				if (deltaX > DensityUtil.getWidth(this) / 3 && isCanRightSwipe()) {
					// Marks the gesture so that the matching ACTION_UP is swallowed and no click
					// reaches the views after closing; the further moves of the same drag close
					// nothing again.
					if (!isFinish) {
						isFinish = true;
						finishAnimation(this);
					}
					return true;
				}
				break;
			// Resetting isFinish here lets the next gesture close again, while the UP of an
			// ordinary tap still reaches the views.
			case MotionEvent.ACTION_UP:
				if (isFinish) {
					isFinish = false;
					return true;
				}
			}
			return super.dispatchTouchEvent(event);
		}
		return flung;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean flag = false;
		// A ratio under 0.27 keeps the fling within about 15 degrees of horizontal. For example,
		// velocityX 12000 and velocityY 3000 give 0.25 and close the screen. A leftward fling has
		// negative velocityX and never closes it.
		float ratio = Math.abs(velocityY / velocityX);
		if (velocityX > 10000 && ratio < 0.27 && isCanRightSwipe()) {
			finishAnimation(this);
			flag = true;
		}
		return flag;
	}
	
	private boolean	isFinish	= false;
	
	@Override
	public void onBackPressed() {
		finishAnimation(this);
	}
	
	public void finishAnimation(Activity act){
		// The listener is cleared after one call, so the next back press or swipe finishes
		// normally.
		if (finishInterceptListener == null) {
			act.finish();
			act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			finishInterceptListener.onFinishIntercept();
			finishInterceptListener = null;
		}
	}
	
	protected void setCanRightSwipe(boolean isCanRightSwipe) {
		this.isCanRightSwipe = isCanRightSwipe;
		
	}
	
	/**
	 * Inflating with a null parent means the root element's layout params from the XML are not
	 * applied.
	 */
	protected View inflateView(int layoutId){
		return ((LayoutInflater)SoftApplication.softApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            inflate(layoutId,null);
	}
}
