/*
 * Shows one CarTypeBean's model years and their car entries as a single pinned-section list. When
 * the screen was opened with the CarTypeActivity flag, tapping a car entry returns it to the
 * calling activity and closes the screen. initView relies on dealLogicBeforeInitView having
 * already set carTypeBean, objects and the adapter.
 */
package com.zendemex.merchant.choicecar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.adapter.CarTypeAdapter;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarTypeBean;
import com.zendemex.merchant.choicecar.bean.CarTypeContentBean;
import com.zendemex.merchant.choicecar.bean.CarTypeTitleBean;
import com.zendemex.merchant.framework.fragment.BaseFragment;
import com.zendemex.merchant.widget.pinnedlistview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CarTypeFragment extends BaseFragment {
	/**
	 * Mixes CarTypeTitleBean headers and CarTypeContentBean rows in display order, so each
	 * position's type decides how it is shown and handled.
	 */
	private List<Object>							objects;
	private CarTypeAdapter				 carTypeAdapter;
	@ViewInject(R.id.pslv_list)
	private PinnedSectionListView		pslv_list;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_car_type, null);
	}
	
	
	private CarTypeBean carTypeBean;

	@Override
	protected void dealLogicBeforeInitView() {
		
		// The second argument is not displayed; it is only handed back with the chosen entry.
		carTypeBean = (CarTypeBean) getArguments().getSerializable("key");
		carModelsContentBean = (CarModelsContentBean) getArguments().getSerializable("carModelsContentBean");
		
		objects = new ArrayList<Object>();

		carTypeAdapter = new CarTypeAdapter(context);

		
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);
		// Each header is followed by its cars, so years with 2 cars and 1 car give 5 rows: header,
		// car, car, header, car.
		for (CarTypeTitleBean _carTypeTitleBean : carTypeBean.type) {
			objects.add(_carTypeTitleBean);
			for(CarTypeContentBean _carTypeContentBean : _carTypeTitleBean.cartcar){
				objects.add(_carTypeContentBean);
			}
		}
		carTypeAdapter.setObjects(objects);
		pslv_list.setAdapter(carTypeAdapter);
		carTypeAdapter.notifyDataSetChanged();
		// 点击事件
		pslv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// setSkipFlag must be called before any tap, because equals is called on skipFlag
				// here.
				if(skipFlag.equals("CarTypeActivity")){
					Object obj = parent.getAdapter().getItem(position);
					// Header rows are ignored; the chosen car goes back with the earlier model
					// under the same keys the arguments arrived with.
					if(obj instanceof CarTypeContentBean){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("key", (CarTypeContentBean) obj);
						bundle.putSerializable("carModelsContentBean", carModelsContentBean);
						intent.putExtras(bundle);
						baseFragmentActivity.setResult(Activity.RESULT_OK, intent);
						baseFragmentActivity.finish();
					}
				}
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {


	}

	@Override
	protected void onFragmentPause() {

	}

	@Override
	protected void onFragmentResume() {

	}

	@Override
	protected void onclickEvent(View v) {

	}
	
	private String skipFlag;
	private CarModelsContentBean carModelsContentBean;
	
	public void setSkipFlag(String skipFlag) {
		this.skipFlag = skipFlag;
	}
}
