package com.zendemex.merchant.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义对话框: a dialog in the given theme whose content is the given layout, so its views can be
 * looked up with findViewById before show().
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layoutResId, int themeResId) {
		super(context, themeResId);
		setContentView(layoutResId);
	}
}
