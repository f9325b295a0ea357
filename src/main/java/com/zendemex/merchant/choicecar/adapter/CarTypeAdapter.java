/*
 * Renders a flat list of model-year headers and variant rows for a PinnedSectionListView, keeping
 * the headers pinned while scrolling. The caller supplies the mixed list through setObjects. Each
 * row's class decides its view type, and the type picks the layout, the holder and the bind step
 * in getView. Variant rows show the name, the gearbox and the price, and swap the price range for
 * a no-price view when no minimum price is given.
 */
package com.zendemex.merchant.choicecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.bean.CarTypeContentBean;
import com.zendemex.merchant.choicecar.bean.CarTypeTitleBean;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.pinnedlistview.PinnedSectionListView;

import java.util.List;

/**
 * 车型款式adapter
 */
public class CarTypeAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * getCount returns 0 while this is null, so no row is requested before setObjects runs.
	 */
	private List<Object> objects;// 数据源
	private Context context;
	/**
	 * Both holders are fields that getView reassigns on each call, so they are only meaningful
	 * within that call.
	 */
	private ContentViewHolder contentHolder;
	private TitleViewHolder titleHolder;
	/**
	 * Type numbers start at 1; 0 is left for rows that are neither bean class.
	 */
	private static final int TITLE = 1;
	private static final int CONTENT = 2;

	public CarTypeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据源
	 * 
	 * @param objects
	 */
	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TITLE;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (objects != null) {
			count = objects.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three types cover 0, TITLE and CONTENT; ListView needs every type below this count,
		// because it keeps one recycle bin per type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows are classed by bean class alone: CarTypeTitleBean is TITLE, CarTypeContentBean is
		// CONTENT, and anything else is 0.
		int type = 0;
		Object object = objects.get(position);
		if (object instanceof CarTypeTitleBean) {
			type = TITLE;
		} else if (object instanceof CarTypeContentBean) {
			type = CONTENT;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		// ListView only recycles a view into a row of the same type, so the tag of a reused view
		// is always the holder that matches its type.
		if (convertView == null) {
			switch (type) {
			case TITLE:
				convertView = View.inflate(context, R.layout.item_car_type_title, null);
				titleHolder = new TitleViewHolder();
				titleHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(titleHolder);
				break;
			case CONTENT:
				convertView = View.inflate(context, R.layout.item_car_type_content, null);
				contentHolder = new ContentViewHolder();
				contentHolder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
				contentHolder.tv_gearboxType = (TextView) convertView.findViewById(R.id.tv_gearboxType);
				contentHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				contentHolder.tv_minprice = (TextView) convertView.findViewById(R.id.tv_minprice);
				contentHolder.tv_maxprice = (TextView) convertView.findViewById(R.id.tv_maxprice);
				contentHolder.ll_price = (LinearLayout) convertView.findViewById(R.id.ll_price);
				contentHolder.tv_noprice = (TextView) convertView.findViewById(R.id.tv_noprice);
				convertView.setTag(contentHolder);
				break;
			}
		} else {
			switch (type) {
			case TITLE:
				titleHolder = (TitleViewHolder) convertView.getTag();
				break;
			case CONTENT:
				contentHolder = (ContentViewHolder) convertView.getTag();
				break;
			}
		}

		// Binding runs for fresh and recycled views alike, so each call overwrites the values left
		// by the row this view showed before.
		switch (type) {
		case TITLE:
			CarTypeTitleBean carTypeTitleBean = (CarTypeTitleBean) objects.get(position);
			// A header row shows the model year.
			titleHolder.tv_title.setText(carTypeTitleBean.modelYear);
			break;
		case CONTENT:
			CarTypeContentBean carTypeContentBean = (CarTypeContentBean) objects.get(position);
			contentHolder.tv_car_type.setText(carTypeContentBean.content);

			// 0表示自动挡，1表示手动挡
			if ("0".equals(carTypeContentBean.gearboxType)) {
				contentHolder.tv_gearboxType.setText("自动挡");
			} else if ("1".equals(carTypeContentBean.gearboxType)) {
				contentHolder.tv_gearboxType.setText("手动挡");
			}
			contentHolder.tv_price.setText(carTypeContentBean.price);
			// When StringUtil.isNullOrEmpty reports minprice as missing, the range is hidden and
			// the no-price view is shown; otherwise minprice "12.5" and maxprice "15" fill the two
			// ends of the range. Only minprice is tested.
			if (StringUtil.isNullOrEmpty(carTypeContentBean.minprice)) {
				contentHolder.ll_price.setVisibility(View.GONE);
				contentHolder.tv_noprice.setVisibility(View.VISIBLE);
			} else {
				contentHolder.ll_price.setVisibility(View.VISIBLE);
				contentHolder.tv_noprice.setVisibility(View.GONE);
				contentHolder.tv_minprice.setText(carTypeContentBean.minprice);
				contentHolder.tv_maxprice.setText(carTypeContentBean.maxprice);
			}
			break;
		}
		return convertView;
	}

	/**
	 * 标题
	 */
	class TitleViewHolder {
		/**
		 * Caches the header's title view so that recycled header rows skip findViewById.
		 */
		TextView tv_title;
	}

	/**
	 * 内容
	 */
	class ContentViewHolder {
		/**
		 * Caches every view a variant row binds; ll_price and tv_noprice are toggled so that only
		 * one of them is visible.
		 */
		TextView tv_car_type;
		TextView tv_gearboxType;
		TextView tv_price;
		TextView tv_minprice;
		TextView tv_maxprice;
		LinearLayout ll_price;
		TextView tv_noprice;
	}
}
