/*
 * Shows a list of strings, one per row, for a dialog. The strings are set from outside with
 * setLists. Rows reuse inflated views through a ViewHolder that caches the single TextView.
 */
package com.zendemex.merchant.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;

import java.util.List;

/**
 * 对话列表adapter: one text row (layout item_dialog_list) per string of the list.
 */
public class DialogAdapter extends BaseAdapter {

	/**
	 * Null until setLists is called.
	 */
	private List<String> lists;
	private Context context;

	public DialogAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置列表内容
	 */
	public void setLists(List<String> lists) {
		// Keeps the reference only, so the owning view needs notifying to redraw after a change.
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The list may still be unset when the adapter is attached.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Requires setLists to have been called and a position below getCount().
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a new row, and recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_dialog_list, null);
			holder = new ViewHolder();
			holder.textview = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview.setText(lists.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textview;
	}
}
