/*
 * Lists the shop's bound bank cards and, when opened from CashActivity, lets the user pick one to
 * return. The caller is recorded in from, and the loading indicator is shown after the views are
 * set up. onResume refetches the list from OPT_CARDLIST each time the screen comes back, so a card
 * added through AddCardFirstActivity shows up on return. Tapping a row returns a result only when
 * from equals "CashActivity"; the chosen CardInfo goes back under the key "CardInfo" with
 * RESULT_OK.
 */
package com.zendemex.merchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.wallet.adapter.CardListAdapter;
import com.zendemex.merchant.wallet.bean.CardInfo;
import com.zendemex.merchant.wallet.parser.CardListParser;
import com.zendemex.merchant.wallet.response.CardListResponse;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 描述：我的银行卡
 */
public class MyCardActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.loading)
	private LinearLayout loading;

	@ViewInject(R.id.listview)
	private ListView listview;

	/**
	 * Built only in the list callback, and only when a successful response has a non-empty list;
	 * it is replaced with a new adapter on each such refresh.
	 */
	private CardListAdapter adapter;
	
	//标识从哪个页面进来
	private String from = "";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_my_card);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString gives null when the key is absent, which overwrites the empty default; the
			// click handler therefore tests it with StringUtil.isNotNull before calling equals.
			from = bundle.getString("from");
		}
		
	}

	@Override
	public void initView() {
		titleBar.setTitle("我的银行卡");
		
		findViewById(R.id.tv_add_card).setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if (StringUtil.isNotNull(from) && from.equals("CashActivity")) {
					CardInfo cardInfo = (CardInfo) adapter.getItem(position);
					
					Intent intent = new Intent();
					intent.putExtra("CardInfo", cardInfo);
					setResult(RESULT_OK, intent);
					
					finish();
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// Made visible here and hidden again at the start of the list callback.
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching here rather than once at creation means the list also reloads after returning
		// from AddCardFirstActivity.
		getMyCardList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_add_card:
			ActivitySkipUtil.skip(MyCardActivity.this, AddCardFirstActivity.class);
			break;
		default:
			break;
		}
	}

	private void getMyCardList() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("id", softApplication.getShopInfo().shopId);
			map.put("type", "1");
			
			Request request = RequestMaker.getInstance().getRequest(map, new CardListParser(),
					ServerInterfaceDefinition.OPT_CARDLIST);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CardListResponse>() {

				@Override
				public void onComplete(CardListResponse result) {

					loading.setVisibility(View.GONE);

					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							// An empty or null card list keeps whatever adapter is already set on
							// the list view.
							if (!StringUtil.isNullOrEmpty(result.cardInfos)) {
								adapter = new CardListAdapter(softApplication);
								adapter.setCardInfos(result.cardInfos);
								listview.setAdapter(adapter);
							}
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}
}
