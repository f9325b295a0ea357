/*
 * Lists the cars on sale for the current merchant as brand headers, each followed by its models,
 * and passes the user's final pick back to its caller. Once the view is built it requests the list
 * a single time. The reply is flattened into one mixed list, which SaleCarBrandAdapter renders
 * with pinned headers. Tapping a model opens CarTypeActivity for a result; when that returns OK,
 * its extras are handed straight back and this screen closes.
 */
package com.zendemex.merchant.choicecar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.adapter.SaleCarBrandAdapter;
import com.zendemex.merchant.choicecar.bean.CarModelsBean;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarModelsTitleBean;
import com.zendemex.merchant.choicecar.parser.CarModelsParser;
import com.zendemex.merchant.choicecar.response.CarModelsRespone;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.pinnedlistview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择品牌界面
 */
public class CarBrandActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.pslv_list)
	private PinnedSectionListView pslv_list;
	private SaleCarBrandAdapter saleCarBrandAdapter;
	private List<CarModelsBean> carModelsBeans;
	/**
	 * Holds CarModelsTitleBean and CarModelsContentBean entries in display order; the adapter
	 * tells the rows apart by their class.
	 */
	private List<Object> objects;// 数据源
	/**
	 * Request code that links the CarTypeActivity result back to this screen in onActivityResult.
	 */
	private final static int REQUEST_CAR_TYPE = 11;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_car_brand);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// Injection must run before titleBar or pslv_list is touched, because both fields stay
		// null until then.
		ViewUtils.inject(this);
		titleBar.setTitle("选择品牌");
		pslv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				Object object = parent.getAdapter().getItem(position);
				// Only model rows lead on to the next step; tapping a brand header does nothing.
				if (object instanceof CarModelsContentBean) {
					bundle.clear();
					bundle.putSerializable("key", (CarModelsContentBean) object);
					// The chosen model is sent under "key", which is the entry CarTypeActivity
					// reads in dealLogicBeforeInitView.
					ActivitySkipUtil.skipForResult(CarBrandActivity.this, CarTypeActivity.class, bundle, REQUEST_CAR_TYPE);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getCarModelsList();
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * 获取车型款式
	 */
	private void getCarModelsList() {
		// 判断网络是否可用
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		// The merchant id comes from the shop info held by the application object and is the only
		// query parameter.
		String merchantId = softApplication.getShopInfo().merchantId;
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("merchantId", merchantId);

		Request request = RequestMaker.getInstance().getRequest(queryMap, new CarModelsParser(),
				ServerInterfaceDefinition.OPT_GET_SALE_CARTYPE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarModelsRespone>() {

			@Override
			public void onComplete(CarModelsRespone result) {
				// A null result means the request or its parsing failed; a non-OK code shows the
				// server's own msg instead.
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						carModelsBeans = result.carModelsBeans;
						// A null brand list leaves the screen empty and shows no message.
						if (carModelsBeans != null) {
							saleCarBrandAdapter = new SaleCarBrandAdapter(softApplication);
							// Flattens the brands into one list, each header followed by its own
							// models; for example brand A with a1, a2 and brand B with b1 becomes
							// [A, a1, a2, B, b1].
							objects = new ArrayList<Object>();
							for (CarModelsBean carModelsBean : carModelsBeans) {
								CarModelsTitleBean carModelsTitleBean = new CarModelsTitleBean();
								carModelsTitleBean.id = carModelsBean.id;
								carModelsTitleBean.name = carModelsBean.name;
								objects.add(carModelsTitleBean);

								// Each brand's carttype list supplies the model rows placed under
								// its header.
								List<CarModelsContentBean> carModelsContentBeans = carModelsBean.carttype;
								for (CarModelsContentBean carModelsContentBean : carModelsContentBeans) {
									objects.add(carModelsContentBean);
								}
							}
							saleCarBrandAdapter.setObjects(objects);
							// A fresh adapter replaces any earlier one on each successful load.
							pslv_list.setAdapter(saleCarBrandAdapter);
							saleCarBrandAdapter.notifyDataSetChanged();
						}
					} else {
						showToast(result.msg);
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled type pick keeps this screen open; only an OK result is forwarded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAR_TYPE:
				// The extras from CarTypeActivity are copied unchanged into this screen's result,
				// so the caller receives whatever the type screen chose.
				Bundle bundle = data.getExtras();
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				// Finishing here returns the user straight to the caller, past the brand list.
				finish();
				break;
			}
		}
	}
}
