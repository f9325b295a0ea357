package com.zendemex.merchant.widget.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;

/**
 * 滚轮数据: the items of a WheelView, shown by their toString, in the text size a wheel row uses.
 */
public class ArrayWheelAdapter<T> {

	private static final int TEXT_SIZE_SP = 18;

	private T[] items;
	private float textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	/** Text size of a row, in pixels. */
	public float getTextSize() {
		return textSize;
	}
}
