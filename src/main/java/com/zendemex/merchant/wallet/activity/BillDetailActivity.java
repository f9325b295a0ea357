/*
 * Shows one bill's amount, creation time and order number, taken from the BillInfo that
 * BillActivity puts in the launching Intent under the key billInfo.
 */
package com.zendemex.merchant.wallet.activity;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.wallet.bean.BillInfo;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity{

	
	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.tv_bill_money) private TextView tv_bill_money;
	@ViewInject(R.id.tv_time) private TextView tv_time;
	@ViewInject(R.id.tv_order_number) private TextView tv_order_number;
	
	@ViewInject(R.id.tv_type) private TextView tv_type;
	@ViewInject(R.id.tv_tip) private TextView tv_tip;
	
	private BillInfo billInfo;
	

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_bill_detail);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		
		// Read here, before initView uses it; opening this screen without extras or without that
		// key makes it fail on a null reference.
		billInfo = (BillInfo) getIntent().getExtras().getSerializable("billInfo");
	}

	@Override
	public void initView() {
		titleBar.setTitle("收入和支出");
		
		// Fields are shown as stored in BillInfo, with no formatting of money or time.
		tv_bill_money.setText(billInfo.money);
		tv_time.setText(billInfo.createTime);
		tv_order_number.setText(billInfo.orderNum);
		
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {

	}

}
