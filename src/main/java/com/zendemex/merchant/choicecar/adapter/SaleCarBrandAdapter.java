/*
 * Renders CarBrandActivity's flattened list of brand headers and model rows in a
 * PinnedSectionListView, with the headers pinned. Each row's class picks its view type, and the
 * type picks the layout, the cached holder and the bind step in getView. Model rows load a network
 * image and show a guide price range and a favorable price range. The favorable range is replaced
 * by an empty-state layout when no minimum favorable price exists.
 */
package com.zendemex.merchant.choicecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarModelsTitleBean;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;
import com.zendemex.merchant.widget.pinnedlistview.PinnedSectionListView;

import java.util.List;

/**
 * 在售品牌adapter
 */
public class SaleCarBrandAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * getCount returns 0 while this is null, so getItem and getItemViewType are reached only after
	 * setObjects.
	 */
	private List<Object> objects;// 数据源
	private Context context;
	/**
	 * Both holders are fields reassigned on each getView call, so they only hold the views of the
	 * row being bound.
	 */
	private ContentViewHolder contentHolder;
	private TitleViewHolder titleHolder;
	/**
	 * Type numbers start at 1, leaving 0 for objects of any other class.
	 */
	private static final int TITLE = 1;
	private static final int CONTENT = 2;

	public SaleCarBrandAdapter(Context context) {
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
		// ListView needs every view type below this count, so 3 covers 0, TITLE and CONTENT.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		Object object = objects.get(position);
		// Type follows the bean class only: CarModelsTitleBean is a header and
		// CarModelsContentBean is a model row.
		if (object instanceof CarModelsTitleBean) {
			type = TITLE;
		} else if (object instanceof CarModelsContentBean) {
			type = CONTENT;
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		// A new view is inflated and given a fresh holder in its tag; recycled views arrive only
		// in rows of their own type, so their tag already matches.
		if (convertView == null) {
			switch (type) {
			case TITLE:
				convertView = View.inflate(context, R.layout.item_car_models_title, null);
				titleHolder = new TitleViewHolder();
				titleHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(titleHolder);
				break;
			case CONTENT:
				convertView = View.inflate(context, R.layout.item_car_models_content, null);
				contentHolder = new ContentViewHolder();
				contentHolder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
				contentHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				contentHolder.tv_guide_low_price = (TextView) convertView.findViewById(R.id.tv_guide_low_price);
				contentHolder.tv_guide_high_price = (TextView) convertView.findViewById(R.id.tv_guide_high_price);
				contentHolder.tv_favorable_low_price = (TextView) convertView.findViewById(R.id.tv_favorable_low_price);
				contentHolder.tv_favorable_high_price = (TextView) convertView.findViewById(R.id.tv_favorable_high_price);
				contentHolder.ll_favorable_price = (LinearLayout) convertView.findViewById(R.id.ll_favorable_price);
				contentHolder.ll_favorable_price_empty = (LinearLayout) convertView.findViewById(R.id.ll_favorable_price_empty);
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

		// Binding runs on both new and recycled views, so every text field is reset on each call.
		switch (type) {
		case TITLE:
			CarModelsTitleBean carModelsTitleBean = (CarModelsTitleBean) objects.get(position);
			titleHolder.tv_title.setText(carModelsTitleBean.name);
			break;
		case CONTENT:
			CarModelsContentBean carModelsContentBean = (CarModelsContentBean) objects.get(position);
			// The image view is given the model's image value together with the default_empty
			// drawable.
			contentHolder.nwiv_image.loadBitmap(carModelsContentBean.image, R.drawable.default_empty);
			contentHolder.tv_name.setText(carModelsContentBean.carModel);
			contentHolder.tv_guide_low_price.setText(carModelsContentBean.lowprice);
			contentHolder.tv_guide_high_price.setText(carModelsContentBean.highprice);
			contentHolder.tv_favorable_low_price.setText(carModelsContentBean.minprice);
			contentHolder.tv_favorable_high_price.setText(carModelsContentBean.maxprice);

			// Only minprice decides which favorable layout shows; for example minprice "" with
			// maxprice "20" still shows the empty layout. The guide prices are set the same way
			// either way.
			if (StringUtil.isNullOrEmpty(carModelsContentBean.minprice)) {
				contentHolder.ll_favorable_price.setVisibility(View.GONE);
				contentHolder.ll_favorable_price_empty.setVisibility(View.VISIBLE);
			} else {
				contentHolder.ll_favorable_price.setVisibility(View.VISIBLE);
				contentHolder.ll_favorable_price_empty.setVisibility(View.GONE);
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
		 * Caches the brand header's title view so that recycled headers skip findViewById.
		 */
		TextView tv_title;
	}

	/**
	 * 内容
	 */
	class ContentViewHolder {
		/**
		 * Caches every view a model row binds; ll_favorable_price and ll_favorable_price_empty are
		 * toggled so that only one of them is visible.
		 */
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_guide_low_price;
		TextView tv_guide_high_price;
		TextView tv_favorable_low_price;
		TextView tv_favorable_high_price;
		LinearLayout ll_favorable_price;
		LinearLayout ll_favorable_price_empty;
	}
}
