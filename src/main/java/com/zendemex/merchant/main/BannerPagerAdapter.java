package com.zendemex.merchant.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zendemex.merchant.R;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 轮播图适配器
 * The page count is unbounded so the banner can keep moving forward; a pager position is
 * wrapped with % size onto the list (with 3 images, position 7 shows image 1).
 */
public class BannerPagerAdapter extends PagerAdapter {

	private List<CarouselInfo> carouselInfos;

	public BannerPagerAdapter() {
	}

	public void setCarouselInfoList(List<CarouselInfo> carouselInfos) {
		this.carouselInfos = carouselInfos;
	}

	public List<CarouselInfo> getCarouselInfos() {
		return carouselInfos;
	}

	@Override
	public int getCount() {
		// No pages until there is at least one image, so nothing is wrapped by a size of 0.
		if (carouselInfos == null || carouselInfos.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(container.getContext(), R.layout.homepager_item, null);
		NetWorkImageView netWorkImageView = (NetWorkImageView) view.findViewById(R.id.netWorkImageView);
		CarouselInfo carouselInfo = carouselInfos.get(position % carouselInfos.size());
		netWorkImageView.loadBitmap(carouselInfo.image, R.drawable.default_empty);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
