/*
 * Shows a merchant's on-sale car models as a pinned-section list of brand headers and their
 * models. The merchant id comes from the "merchantId" extra or, with no extras, from the stored
 * shop info. After the views are ready, getSaleCarInfo requests the models and flattens each brand
 * into a header row followed by its models. Tapping a model row opens SaleCarTypeActivtiy with
 * that model.
 */
package com.zendemex.merchant.mine.activity;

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
 * 在售车型
 *
 */

public class SaleCarBrandActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.pslv_list)
	private PinnedSectionListView pslv_list;// 在售车型列表
	private SaleCarBrandAdapter drawerLayoutAdapter;// 在售车型适配器
	private List<CarModelsBean> carModelsBeans;// 车型集合实体类
	/**
	 * Starts as "". If a bundle exists but has no "merchantId" key, Bundle.getString returns null
	 * and this becomes null.
	 */
	private String merchantId = "";// 商家ID
	/**
	 * A flat, mixed list: CarModelsTitleBean headers interleaved with CarModelsContentBean rows.
	 */
	private List<Object> objects;// 车型集合列表

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_sale_carbrand);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			merchantId = bundle.getString("merchantId");
		} else {
			merchantId = softApplication.getShopInfo().merchantId;
		}
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("车辆信息");

		// item点击事件
		pslv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Items are read back from the adapter. Header rows are not CarModelsContentBean,
				// so tapping them does nothing.
				Object object = parent.getAdapter().getItem(position);
				if (object instanceof CarModelsContentBean) {
					bundle.clear();
					bundle.putSerializable("key", (CarModelsContentBean) object);
					// The model is passed under "key", which SaleCarTypeActivtiy reads in
					// dealLogicBeforeInitView.
					ActivitySkipUtil.skip(SaleCarBrandActivity.this, SaleCarTypeActivtiy.class, bundle);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// Called after initView, so pslv_list is already injected when the response arrives.
		getSaleCarInfo();
	}

	@Override
	public void onClickEvent(View v) {

	}

	/**
	 * 获取在售车辆信息
	 */
	private void getSaleCarInfo() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("merchantId", merchantId);

			Request request = RequestMaker.getInstance().getRequest(map, new CarModelsParser(), ServerInterfaceDefinition.OPT_GET_SALE_CARTYPE);
			// No progress dialog is shown, and a failed or empty load leaves the list as it was.
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CarModelsRespone>() {
				@Override
				public void onComplete(CarModelsRespone result) {
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							carModelsBeans = result.carModelsBeans;
							// A null list with an OK code builds no adapter and shows no message.
							if (carModelsBeans != null) {
								// A fresh adapter and list are built on each load instead of
								// updating the old ones.
								drawerLayoutAdapter = new SaleCarBrandAdapter(softApplication);
								objects = new ArrayList<Object>();
								// Brand A with models a1, a2 and brand B with b1 yield [A, a1, a2,
								// B, b1], five rows. Each header copies only the brand's id and
								// name.
								for (CarModelsBean carModelsBean : carModelsBeans) {
									CarModelsTitleBean carModelsTitleBean = new CarModelsTitleBean();
									carModelsTitleBean.id = carModelsBean.id;
									carModelsTitleBean.name = carModelsBean.name;
									objects.add(carModelsTitleBean);
									for (CarModelsContentBean carModelsContentBean : carModelsBean.carttype) {
										objects.add(carModelsContentBean);
									}
								}

								drawerLayoutAdapter.setObjects(objects);
								pslv_list.setAdapter(drawerLayoutAdapter);
								drawerLayoutAdapter.notifyDataSetChanged();
							}
						} else {
							// Shows the server's message for any non-OK code.
							showToast(result.msg);
						}
					} else {
						// A null result is treated as a failed connection.
						showToast("连接服务器失败");
					}
				}
			});
		}
	}
}
