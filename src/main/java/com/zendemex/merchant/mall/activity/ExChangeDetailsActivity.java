/*
 * Displays an item the user has redeemed, taken from a MyCouponsInfo in the intent, with no
 * network call. dealLogicAfterInitView copies its fields into the views. For goods type "1" it
 * reveals the address, recipient and telephone rows with their dividers, and for type "0" it hides
 * them.
 */
package com.zendemex.merchant.mall.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.mall.bean.MyCouponsInfo;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

/**
 * 兑换详情
 */
public class ExChangeDetailsActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_points)
	private TextView tv_points;
	@ViewInject(R.id.tv_inventory)
	private TextView tv_inventory;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_instruction)
	private TextView tv_instruction;
	@ViewInject(R.id.tv_validity_fromTime)
	private TextView tv_validity_fromTime;
	@ViewInject(R.id.tv_validity_toTime)
	private TextView tv_validity_toTime;
	@ViewInject(R.id.ll_address)
	private LinearLayout ll_address;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.ll_user)
	private LinearLayout ll_user;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.ll_telephone)
	private LinearLayout ll_telephone;
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.view_line0)
	private View view_line0;
	@ViewInject(R.id.view_line1)
	private View view_line1;

	private MyCouponsInfo myCouponsInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_exchange_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Expected under the key "myCouponsInfo"; every later step reads from this object.
		myCouponsInfo = (MyCouponsInfo) getIntent().getSerializableExtra("myCouponsInfo");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		titleBar.setTitle("详情");
	}

	@Override
	public void dealLogicAfterInitView() {
		nwiv_image.loadBitmap(myCouponsInfo.image, R.color.mm_888888);
		ViewGroup.LayoutParams lp = nwiv_image.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Uses the same banner ratio as the credit details screen, 7/16 of the screen width; a
		// 1080-wide screen gives 472 pixels.
		lp.height = DensityUtil.getWidth(softApplication) * 7 / 16;

		tv_name.setText(myCouponsInfo.name);
		// A missing price or stock is shown as zero. Unlike CreditDetailsActivity, the stock text
		// here carries the "库存：" prefix.
		if (StringUtil.isNullOrEmpty(myCouponsInfo.integral)) {
			tv_points.setText("0");
		} else {
			tv_points.setText(myCouponsInfo.integral);
		}
		if (StringUtil.isNullOrEmpty(myCouponsInfo.num)) {
			tv_inventory.setText("库存：0");
		} else {
			tv_inventory.setText("库存：" + myCouponsInfo.num);
		}
		
		tv_content.setText(myCouponsInfo.content);
		tv_instruction.setText(myCouponsInfo.instruction);
		tv_validity_fromTime.setText(DateUtil.getTimeFormat(myCouponsInfo.fromTime));
		tv_validity_toTime.setText(DateUtil.getTimeFormat(myCouponsInfo.toTime));

		// Type "0" hides the shipping rows and both divider lines, and "1" shows them. Any other
		// value leaves their visibility as the layout defines it.
		if (myCouponsInfo.goodsType.equals("0")) {
			ll_address.setVisibility(View.GONE);
			ll_telephone.setVisibility(View.GONE);
			ll_user.setVisibility(View.GONE);
			view_line0.setVisibility(View.GONE);
			view_line1.setVisibility(View.GONE);
		} else if (myCouponsInfo.goodsType.equals("1")) {
			ll_address.setVisibility(View.VISIBLE);
			ll_telephone.setVisibility(View.VISIBLE);
			ll_user.setVisibility(View.VISIBLE);
			view_line0.setVisibility(View.VISIBLE);
			view_line1.setVisibility(View.VISIBLE);

			// Each shipping value is passed to CommonUtil.textViewShowRight together with its view
			// instead of being set directly.
			CommonUtil.textViewShowRight(tv_address, myCouponsInfo.address);
			CommonUtil.textViewShowRight(tv_user_name, myCouponsInfo.username);
			CommonUtil.textViewShowRight(tv_telephone, myCouponsInfo.telephone);
		}
	}

	@Override
	public void onClickEvent(View v) {
	}

}
