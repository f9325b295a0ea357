/*
 * Android UI helpers: open the dialer with a number, build and show a list dialog at four fifths
 * of a width, and switch a TextView to left alignment once its text wraps.
 */
package com.zendemex.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.util.adapter.DialogAdapter;
import com.zendemex.merchant.widget.CustomDialog;

import java.util.List;

/**
 * 与通讯相关的工具类
 */
public class CommonUtil {

	/**
	 * 拨打电话
	 * 
	 * @param phoneNumber
	 *            电话号码
	 */
	public static void callPhone(Context context, String phoneNumber) {
		Uri uri = Uri.parse("tel:" + phoneNumber);
		// ACTION_DIAL only opens the dialer with the number filled in and places no call. No
		// new-task flag is added, so the context needs to be an Activity.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(callIntent);
	}

	/**
	 * 创建一个对话列表
	 * 
	 * @param context
	 * @param lists
	 *            listView需要显示的内容
	 * @return
	 */
	public static CustomDialog createListDialog(Context context, List<String> lists) {
		CustomDialog dialog = new CustomDialog(context, R.layout.dialog_common_list, R.style.CustomDialogTheme);
		DialogAdapter dialogAdapter = new DialogAdapter(context);

		RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.relativeLayout1);

		ViewGroup.LayoutParams layoutParams = relativeLayout1.getLayoutParams();
		// Divides before multiplying: a width of 1080 gives 216 * 4 = 864, and 1084 also gives
		// 864.
		layoutParams.width = DensityUtil.getWidth(context) / 5 * 4;

		ListView listview = (ListView) dialog.findViewById(R.id.listview);
		listview.setAdapter(dialogAdapter);

		dialogAdapter.setLists(lists);
		dialogAdapter.notifyDataSetChanged();
		dialog.show();
		return dialog;
	}

	/**
	 * 设置文本,如果达到两行及以上则改为左对齐并垂直居中
	 * 
	 * @param tv
	 *            TextView控件
	 */
	public static void textViewShowRight(TextView tv, String content) {
		tv.setText(content);
		// There is no else branch, so a reused view keeps left gravity even after one-line text is
		// set.
		if (tv.getLineCount() >= 2) {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}
}
