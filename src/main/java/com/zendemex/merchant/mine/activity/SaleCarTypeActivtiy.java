/*
 * Shows the versions of one car model in a swipeable tab pager. The model arrives as a serialized
 * CarModelsContentBean under "key" from the on-sale list. After the views are injected, getCarType
 * requests that model's versions. On success it builds a fragment adapter with the model and the
 * returned versions and attaches it to the pager and the tab indicator.
 */
package com.zendemex.merchant.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.adapter.CarTypeFragmentAdapter;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.parser.CarTypeParser;
import com.zendemex.merchant.choicecar.response.CarTypeResponse;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.TabPage.TabPageIndicator;

import java.util.HashMap;

public class SaleCarTypeActivtiy extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.tpi)
	private TabPageIndicator tpi;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private CarTypeFragmentAdapter carTypeFragmentAdapter;// 车款信息切换适配器
	/**
	 * The model chosen on the previous screen; its cartTypeId selects what to load, and it is also
	 * handed to the fragment adapter.
	 */
	private CarModelsContentBean carModelsContentBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_car_type);
		// Right-swipe handling from the base class is turned off for this screen.
		setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getExtras();
		// Assumes extras carrying a "key" bean; there is no fallback when they are missing.
		carModelsContentBean = (CarModelsContentBean) bundle.getSerializable("key");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("车款信息");
	}

	@Override
	public void dealLogicAfterInitView() {
		getCarType();
	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * 获取在售车款
	 */
	private void getCarType() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			// The query always sends isnormal "1" together with the model's cartTypeId.
			map.put("isnormal", "1");
			map.put("cartTypeId", carModelsContentBean.cartTypeId);
			
			Request request = RequestMaker.getInstance().getRequest(map, new CarTypeParser(), ServerInterfaceDefinition.OPT_GET_CAT_TYPE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeResponse>() {
				@Override
				public void onComplete(CarTypeResponse result) {
					// Only an OK result fills the pager; otherwise nothing changes and no message
					// appears.
					if (result != null && result.code == Constants.ERROR_CODE_OK) {
						// The adapter also gets the application and the "SaleCarTypeActivtiy"
						// string from this screen.
						carTypeFragmentAdapter = new CarTypeFragmentAdapter(getSupportFragmentManager(), softApplication, "SaleCarTypeActivtiy");
						carTypeFragmentAdapter.setCarModelsContentBean(carModelsContentBean);
						carTypeFragmentAdapter.setCarTypeBeans(result.carTypeBeans);

						viewpager.setAdapter(carTypeFragmentAdapter);
						// The indicator is bound after the pager has its adapter, starting on tab
						// 0; this is the only place tpi is made visible.
						tpi.setViewPager(viewpager, 0);
						tpi.setVisibility(View.VISIBLE);
						carTypeFragmentAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
