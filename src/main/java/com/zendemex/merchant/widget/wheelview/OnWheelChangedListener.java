package com.zendemex.merchant.widget.wheelview;

/**
 * 滚轮选中项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * Called when the current item of the wheel changes.
	 * 
	 * @param wheel
	 *            the wheel whose item changed
	 * @param oldValue
	 *            the index of the item before
	 * @param newValue
	 *            the index of the item now
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
