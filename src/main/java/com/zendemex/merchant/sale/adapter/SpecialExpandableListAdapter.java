/*
 * Backs a collapsible list on the special-price car screen: each group is a title string, and each
 * child row is one string from the matching inner list. Both lists are set from outside, and group
 * index i must have an entry in childs at index i. Group and child rows reuse inflated views
 * through small holder classes.
 */
package com.zendemex.merchant.sale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;

import java.util.List;

/**
 * 特价车详情的折叠列表：组为标题(参数配置、购车说明)，子项为对应的文字
 */
public class SpecialExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Null until setGroup, and getGroupCount reports 0 until then.
	 */
	private List<String> group;
	/** childs.get(i) 为第i组的子项 */
	private List<List<String>> childs;

	public SpecialExpandableListAdapter(Context context) {
		this.context = context;
	}

	public void setGroup(List<String> group) {
		this.group = group;
	}

	public void setChilds(List<List<String>> childs) {
		this.childs = childs;
	}

	@Override
	public int getGroupCount() {
		return group != null ? group.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getGroupCount, this has no null check, so childs must be set with at least as
		// many inner lists as group has entries before the list is shown.
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (each group's first child is 0), and hasStableIds returns
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The holder caches the title view, so a recycled group row only gets its text replaced.
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = View.inflate(context, R.layout.expandablelist_group, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The isExpanded flag is not used, so an open group and a closed group look the same apart
		// from the list's own indicator.
		holder.tv_title.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = View.inflate(context, R.layout.expandablelist_child, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Reads the same nested entry that getChild returns.
		holder.tv_content.setText(childs.get(groupPosition).get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only show text and don't react to taps.
		return false;
	}

	class GroupHolder {
		TextView tv_title;
	}

	class ChildHolder {
		TextView tv_content;
	}
}
