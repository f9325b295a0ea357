/*
 * Shows the variants of one chosen model as tabbed pages, one tab per entry in the server reply.
 * It reads the model from the launching intent and requests its types once the view exists. It
 * then gives both the model and the types to CarTypeFragmentAdapter, whose pages are
 * CarTypeFragment instances tagged with this screen's name.
 */
package com.zendemex.merchant.choicecar.activity;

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

/**
 * 选择车型界面
 */
public class CarTypeActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.tpi)
	private TabPageIndicator tpi;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private CarTypeFragmentAdapter carTypeFragmentAdapter;
	private CarModelsContentBean carModelsContentBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_car_type);
		setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires a CarModelsContentBean in the extras under "key", as CarBrandActivity sends it;
		// getCarType later reads its cartTypeId.
		carModelsContentBean = (CarModelsContentBean) getIntent().getExtras().getSerializable("key");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("选择车款");
	}

	@Override
	public void dealLogicAfterInitView() {
		getCarType();
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * 获取车型
	 */
	private void getCarType() {
		// 判断网络是否可用
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		HashMap<String, String> queryMap = new HashMap<String, String>();
		// The request sends isnormal as the fixed value "1" together with the chosen model's
		// cartTypeId.
		queryMap.put("isnormal", "1");
		queryMap.put("cartTypeId", carModelsContentBean.cartTypeId);

		Request request = RequestMaker.getInstance().getRequest(queryMap, new CarTypeParser(),
				ServerInterfaceDefinition.OPT_GET_CAT_TYPE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarTypeResponse>() {
			@Override
			public void onComplete(CarTypeResponse result) {
				// Null results and non-OK codes are dropped here without a message, and the tab
				// strip is made visible only on success.
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						// The flag "CarTypeActivity" is handed to every page fragment through
						// setSkipFlag.
						carTypeFragmentAdapter = new CarTypeFragmentAdapter(getSupportFragmentManager(), softApplication, "CarTypeActivity");
						// The model and the type list must both be set before setAdapter, because
						// the pager asks for the count and the pages once it has the adapter.
						carTypeFragmentAdapter.setCarModelsContentBean(carModelsContentBean);
						carTypeFragmentAdapter.setCarTypeBeans(result.carTypeBeans);
						viewpager.setAdapter(carTypeFragmentAdapter);
						// The indicator is bound only after the pager has its adapter, and it
						// starts on the first tab.
						tpi.setViewPager(viewpager, 0);
						tpi.setVisibility(View.VISIBLE);
						carTypeFragmentAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
