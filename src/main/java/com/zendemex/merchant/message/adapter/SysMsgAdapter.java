/*
 * Binds SysMsgInfo items to rows of item_system_msg, styled as incoming chat bubbles with a fixed
 * avatar and background. Each row reuses a ViewHolder stored as the view's tag. A time header
 * appears on the first row and on any row whose createTime DateUtil.isCloseEnough does not judge
 * close to the previous row's, so the items read as groups by time.
 */
package com.zendemex.merchant.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.message.bean.SysMsgInfo;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.Date;
import java.util.List;

/**
 * 类描述：系统通知配置器
 */
public class SysMsgAdapter extends BaseAdapter {

	private Context context;
	private List<SysMsgInfo> msgInfos;
	private ViewHolder holder;

	public SysMsgAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference. It must be set before the ListView asks for getCount,
	 * which reads it directly.
	 */
	public void setMsgInfos(List<SysMsgInfo> msgInfos) {
		this.msgInfos = msgInfos;
	}

	@Override
	public int getCount() {
		return msgInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return msgInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only for a fresh row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_system_msg, null);

			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			holder.iv_userhead = (NetWorkImageView) convertView.findViewById(R.id.iv_userhead);
			holder.bubble = (RelativeLayout) convertView.findViewById(R.id.bubble);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.tv_userid = (TextView) convertView.findViewById(R.id.tv_userid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysMsgInfo systemNoticeBean = msgInfos.get(position);
		if (systemNoticeBean != null) {
			// The first row has no predecessor to compare with, so its time is always shown.
			if (position == 0) {
				holder.timestamp.setText(DateUtil.getTimestampString(new Date(DateUtil.getMillisecondsFromString(systemNoticeBean.createTime))));
				holder.timestamp.setVisibility(View.VISIBLE);
			} else {
				if (DateUtil.isCloseEnough(DateUtil.getMillisecondsFromString(systemNoticeBean.createTime), DateUtil.getMillisecondsFromString(msgInfos.get(position - 1).createTime))) {
					holder.timestamp.setVisibility(View.GONE);
				} else {
					holder.timestamp.setText(DateUtil.getTimestampString(new Date(DateUtil.getMillisecondsFromString(systemNoticeBean.createTime))));
					holder.timestamp.setVisibility(View.VISIBLE);
				}
			}

			// 用户头像/背景
			holder.iv_userhead.setImageResource(R.drawable.default_header_icon);
			holder.bubble.setBackgroundResource(R.drawable.chatfrom_bg);
			// 内容
			holder.tv_chatcontent.setText(systemNoticeBean.content);
			// 标题
			holder.tv_userid.setText(systemNoticeBean.title);
			// 隐藏标题
			holder.tv_userid.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView timestamp;
		RelativeLayout bubble;
		NetWorkImageView iv_userhead;
		TextView tv_chatcontent;
		TextView tv_userid;
	}
}
