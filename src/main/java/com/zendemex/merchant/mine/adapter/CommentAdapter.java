/*
 * Adapts a list of comments into rows that show the reviewer's picture, name, a sex icon, the
 * score on a bar and as text, the content and the time. The owning screen passes a list to
 * setCommentInfos and then refreshes the list view. getView reuses inflated rows through a
 * ViewHolder and rewrites every field for the current position.
 */
package com.zendemex.merchant.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.mine.bean.CommentInfo;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.MySeekBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 评价列表：评价人头像、昵称、性别、评分、内容和时间
 */
public class CommentAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Stays null until setCommentInfos is called, and getCount reports 0 until then.
	 */
	private List<CommentInfo> commentInfos;

	public CommentAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only keeps the reference, so the list view shows the new data after the adapter is notified
	 * of the change.
	 */
	public void setCommentInfos(List<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	@Override
	public int getCount() {
		return commentInfos != null ? commentInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects setCommentInfos to have been called and a position from 0 to getCount() - 1.
		return commentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and its child views are cached in a ViewHolder tag, so a
		// recycled row skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_shop_comment, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.seekbar_score = (MySeekBar) convertView.findViewById(R.id.seekbar_score);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row is filled from the entry at the same position that getCount counted.
		CommentInfo commentInfo = commentInfos.get(position);
		if (commentInfo != null) {
			holder.nwiv_image.loadBitmap(commentInfo.photo, R.drawable.default_header_icon);
			holder.tv_name.setText(commentInfo.name);
			// 0:男 1:女; any other value hides the icon, so a recycled row keeps no stale icon.
			if ("0".equals(commentInfo.sex)) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setImageResource(R.drawable.male);
			} else if ("1".equals(commentInfo.sex)) {
				holder.iv_sex.setVisibility(View.VISIBLE);
				holder.iv_sex.setImageResource(R.drawable.female);
			} else {
				holder.iv_sex.setVisibility(View.GONE);
			}
			// An empty score shows 0, e.g. "4" gives progress 4 and the text "4分".
			if (StringUtil.isNullOrEmpty(commentInfo.score)) {
				holder.seekbar_score.setProgress(0);
				holder.tv_score.setText("0分");
			} else {
				// The score must be a whole-number string: "4" sets progress 4, while a value such
				// as "4.5" makes parseInt throw NumberFormatException.
				holder.seekbar_score.setProgress(Integer.parseInt(commentInfo.score));
				holder.tv_score.setText(commentInfo.score + "分");
			}
			holder.tv_content.setText(commentInfo.content);
			holder.tv_time.setText(commentInfo.createTime);
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		ImageView iv_sex;
		MySeekBar seekbar_score;
		TextView tv_score;
		TextView tv_content;
		TextView tv_time;
	}
}
