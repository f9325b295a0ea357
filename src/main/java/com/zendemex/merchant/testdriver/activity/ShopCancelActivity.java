/*
 * Shows the shop-cancelled test-drive order through everything inherited from UserCancelActivity,
 * and only swaps in its own layout.
 */
package com.zendemex.merchant.testdriver.activity;

import com.zendemex.merchant.R;

/**
 * 商户取消试驾订单详情：与用户取消的详情相同（原因代码 1-5 即取消试驾页的五个原因），只是页面的提示不同
 */
public class ShopCancelActivity extends UserCancelActivity {

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_testdriver_shop_cancel);
	}
}
