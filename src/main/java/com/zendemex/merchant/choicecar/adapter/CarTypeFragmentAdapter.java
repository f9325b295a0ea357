/*
 * Supplies one CarTypeFragment page per CarTypeBean and labels each tab with that type's volume.
 * Both setters must run before the pager uses the adapter. Each page bundles its own CarTypeBean
 * under "key" along with the shared model under "carModelsContentBean", and it also receives the
 * flag given to the constructor.
 */
package com.zendemex.merchant.choicecar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarTypeBean;
import com.zendemex.merchant.choicecar.fragment.CarTypeFragment;

import java.util.List;

/**
 * 车型款式摘要adapter
 */
public class CarTypeFragmentAdapter extends FragmentPagerAdapter {
	public List<CarTypeBean> carTypeBeans;
	public Context context;
	public CarModelsContentBean carModelsContentBean;
	private String flag;

	public CarTypeFragmentAdapter(FragmentManager fm, Context context, String flag) {
		super(fm);
		this.context = context;
		this.flag = flag;
	}

	/**
	 * 设置品牌信息
	 * 
	 * @param carModelsContentBean
	 */
	public void setCarModelsContentBean(CarModelsContentBean carModelsContentBean) {
		this.carModelsContentBean = carModelsContentBean;
	}

	/**
	 * 设置车型信息
	 * 
	 * @param carTypeBeans
	 */
	public void setCarTypeBeans(List<CarTypeBean> carTypeBeans) {
		this.carTypeBeans = carTypeBeans;
	}

	@Override
	public Fragment getItem(int position) {
		// An empty type list throws IllegalStateException instead of returning a page.
		if (carTypeBeans.size() <= 0) {
			throw new IllegalStateException("No fragment at position " + position);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", carTypeBeans.get(position));
		bundle.putSerializable("carModelsContentBean", carModelsContentBean);
		CarTypeFragment carTypeFragment = new CarTypeFragment();
		carTypeFragment.setArguments(bundle);
		carTypeFragment.setSkipFlag(flag);
		return carTypeFragment;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (carTypeBeans != null) {
			count = carTypeBeans.size();
		}
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so a
		// new type list replaces the old fragments.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab titles are each type's volume value, read by position.
		return carTypeBeans.get(position).volume;
	}
}
