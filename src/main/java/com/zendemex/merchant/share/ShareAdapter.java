/*
 * Adapts a list of ShareBean items to item_share views for a list widget, with each item showing
 * the bean's bitmap and name. A caller sets the beans with setShareBeans before the list asks for
 * a count. It may also set a SetShareClickListern, which receives the tapped position when an
 * item's LinearLayout is clicked.
 */
package com.zendemex.merchant.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.util.DensityUtil;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	
	private List<ShareBean> shareBeans;
	private SetShareClickListern listern;
	private ViewHolder holder;
	public Context context;
	
	class ViewHolder{
		ImageView iv_imageview;
		TextView tv_textview;
		LinearLayout ll_linearlayout;
	}

	public ShareAdapter(Context context) {
		this.context = context;
	}
	
	public SetShareClickListern getListern() {
		return listern;
	}

	public void setListern(SetShareClickListern listern) {
		this.listern = listern;
	}

	public List<ShareBean> getShareBeans() {
		return shareBeans;
	}

	public void setShareBeans(List<ShareBean> shareBeans) {
		this.shareBeans = shareBeans;
	}

	@Override
	public int getCount() {
		// Requires setShareBeans to have been called first, because the field starts null.
		return shareBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shareBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// A recycled convertView already carries its ViewHolder as its tag, so only a freshly
		// inflated view looks up its child views.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_share, null);
			holder.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
			holder.tv_textview = (TextView) convertView.findViewById(R.id.tv_textview);
			holder.ll_linearlayout = (LinearLayout) convertView.findViewById(R.id.ll_linearlayout);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShareBean shareBean = shareBeans.get(position);
		
		if(shareBean != null){
			holder.iv_imageview.setImageBitmap(shareBean.bitmap);
			holder.tv_textview.setText(shareBean.name);
			// The listener field is read at click time, so a listener set after binding still
			// receives taps; with none set, the tap does nothing.
			holder.ll_linearlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listern != null){
						listern.onShareClick(position);
					}
				}
			});
		}
		
		// Each item takes a fifth of the screen width
		ViewGroup.LayoutParams layoutParams = holder.ll_linearlayout.getLayoutParams();
		int sc_width = DensityUtil.getWidth(context);
		// With a width of 1080 each item gets 216; integer division drops any remainder, so 1082
		// also gives 216.
		layoutParams.width = sc_width / 5;
		holder.ll_linearlayout.setLayoutParams(layoutParams);
		
		return convertView;
	}
	
	public interface SetShareClickListern{
		public void onShareClick(int position);
	}
	
}
