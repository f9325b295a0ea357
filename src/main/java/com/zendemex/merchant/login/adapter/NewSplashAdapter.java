/*
 * Pager adapter for the guide screens. setData keeps the drawable list and builds one dot per page
 * in the given container, instantiateItem inflates a page for each drawable, and the inner page
 * listener keeps the dot selection in step with the pager. The dots list is shared between setData
 * and that listener. The button on the last page calls SplashAdapterListener.clickInto.
 */
package com.zendemex.merchant.login.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendemex.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页适配器：每页一张引导图，最后一页有进入按钮；页下的圆点标出当前页
 */
public class NewSplashAdapter extends PagerAdapter {

	private SplashAdapterListener listener;
	private LayoutInflater inflater;
	/** 圆点容器 */
	private LinearLayout dotContainer;
	private List<Integer> drawableIds;
	private List<View> dots = new ArrayList<View>();

	public NewSplashAdapter(SplashAdapterListener listener, LayoutInflater inflater, LinearLayout dotContainer) {
		this.listener = listener;
		this.inflater = inflater;
		this.dotContainer = dotContainer;
	}

	/**
	 * 设置引导图，并为每页加一个圆点，第一页的圆点选中
	 */
	public void setData(List<Integer> drawableIds) {
		this.drawableIds = drawableIds;
		// Clearing both the container and the list keeps them in step, so repeated calls do not
		// pile up dots.
		dotContainer.removeAllViews();
		dots.clear();
		for (int i = 0; i < drawableIds.size(); i++) {
			// attachToRoot is false because the dot is added by hand below.
			View dot = inflater.inflate(R.layout.welcome_viewpager_dot, dotContainer, false);
			dot.setSelected(i == 0);
			dotContainer.addView(dot);
			dots.add(dot);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Stays 0 until setData runs, so no page is built before drawables exist.
		return drawableIds == null ? 0 : drawableIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own view, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_welcome_viewpager, container, false);
		ImageView iv_imageview = (ImageView) view.findViewById(R.id.iv_imageview);
		iv_imageview.setImageResource(drawableIds.get(position));
		View tv_into = view.findViewById(R.id.tv_into);
		// 最后一页显示进入按钮
		if (position == drawableIds.size() - 1) {
			tv_into.setVisibility(View.VISIBLE);
			tv_into.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickInto();
				}
			});
		} else {
			// Every other page hides the button; with three images, only position 2 shows it.
			tv_into.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	/**
	 * 点击进入
	 */
	public interface SplashAdapterListener {
		void clickInto();
	}

	/**
	 * 翻页时选中当前页的圆点
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Being an inner class, this reads the adapter's dots. It acts only once the caller
			// registers it on the ViewPager, and a position beyond the dots leaves no dot
			// selected.
			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).setSelected(i == position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
