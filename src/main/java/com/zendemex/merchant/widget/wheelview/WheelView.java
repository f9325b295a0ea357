package com.zendemex.merchant.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zendemex.merchant.R;
import com.zendemex.merchant.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows a few items of its adapter around the current one, which sits highlighted in
 * the middle. Dragging up or down moves the current item row by row; tapping a row above or below
 * the middle selects it. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_OTHER = 0xFF999999;

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable bgDrawable;
	private final Drawable valDrawable;
	private final int touchSlop;

	/** Finger travel not yet turned into a row change, in pixels (down is positive). */
	private float scrollOffset;
	private float lastY;
	private float downY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
		valDrawable = getResources().getDrawable(R.drawable.wheel_val);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置可见条目数
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Sets the items; the current item stays where it was if the new items reach that far, else
	 * it becomes the last one.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		int count = adapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项; a change is reported to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	private float getTextSize() {
		return adapter != null ? adapter.getTextSize() : getResources().getDisplayMetrics().scaledDensity * 18;
	}

	private int getItemHeight() {
		return (int) (getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		bgDrawable.setBounds(0, 0, width, height);
		bgDrawable.draw(canvas);

		int centerTop = (height - itemHeight) / 2;
		valDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
		valDrawable.draw(canvas);

		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(getTextSize());
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			float centerY = height / 2f + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawText(adapter.getItemText(index).toString(), width / 2f, centerY + baselineShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = downY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each full row of travel moves the current item by one; the ends stop the wheel.
			int rows = Math.round(scrollOffset / itemHeight);
			if (rows != 0) {
				int target = Math.max(0, Math.min(currentItem - rows, adapter.getItemsCount() - 1));
				scrollOffset -= (currentItem - target) * itemHeight;
				setCurrentItem(target);
			}
			if ((currentItem == 0 && scrollOffset > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// 点击中间以外的行，选中该行
				int rowsFromCenter = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + rowsFromCenter);
			}
			scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
