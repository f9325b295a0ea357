/*
 * Lets the shop cancel a test-drive booking by picking one of five reason rows, typing free text,
 * or both, and then submitting. The booking arrives as a DriverDetailInfo in the "temp" extra, and
 * its cardriveId keys the request. Row taps set the shared state field and repaint the five
 * indicators. Submitting posts the reason, the text and the shop id to OPT_DRIVER_CANCEL. On
 * success it closes MakesureGetCarActivity and then this screen.
 */
package com.zendemex.merchant.testdriver.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.testdriver.bean.DriverDetailInfo;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 取消试驾
 *
 */
public class CancelDriverActivity extends BaseActivity {

	/**
	 * Fields stay null until ViewUtils.inject runs, so inject has to come after setContentView and
	 * before initView touches titleBar.
	 */
	@ViewInject(R.id.titleBar) private CommonTitleBar titleBar;
	/**
	 * tv_one to tv_five act as one radio group: after any row tap exactly one of them shows
	 * radiobt_down.
	 */
	@ViewInject(R.id.tv_one) private TextView tv_one;
	@ViewInject(R.id.tv_two) private TextView tv_two;
	@ViewInject(R.id.tv_three) private TextView tv_three;
	@ViewInject(R.id.tv_four) private TextView tv_four;
	@ViewInject(R.id.tv_five) private TextView tv_five;
	
	@ViewInject(R.id.et_txt) private EditText et_comments;
	
	private DriverDetailInfo detail;
	
	/**
	 * Empty means no row was picked, and "1" to "5" match rows one to five. Once set it can only
	 * be switched to another row, never cleared.
	 */
	private String state = "";//取消的原因
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cancel_driver);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		// Needs the intent to carry extras with a DriverDetailInfo under "temp"; with no extras at
		// all, getExtras returns null and this line throws.
		detail = (DriverDetailInfo) getIntent().getExtras().getSerializable("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("取消试驾");
		
		findViewById(R.id.rl_one).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		findViewById(R.id.rl_three).setOnClickListener(this);
		findViewById(R.id.rl_four).setOnClickListener(this);
		findViewById(R.id.rl_five).setOnClickListener(this);
		findViewById(R.id.bt_enter).setOnClickListener(this);
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
		
	}

	/**
	 * Receives the six ids registered in initView. Any other id falls through the switch and does
	 * nothing.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId())
		{
		case R.id.bt_enter:
			submitCommnet();
			break;
		// Each row writes its number to state and marks only its own indicator. For example,
		// tapping rl_three sets state to "3", makes tv_three radiobt_down, and sets the other four
		// to radiobt_nomal.
		case R.id.rl_one:
			state = "1";
			tv_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_down));
			tv_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			break;
		case R.id.rl_two:
			state = "2";
			tv_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_down));
			tv_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			break;
		case R.id.rl_three:
			state = "3";
			tv_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_down));
			tv_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			break;
		case R.id.rl_four:
			state = "4";
			tv_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_down));
			tv_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			break;
		case R.id.rl_five:
			state = "5";
			tv_one.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_two.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_three.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_four.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_nomal));
			tv_five.setBackgroundDrawable(getResources().getDrawable(R.drawable.radiobt_down));
			break;
		}
	}
	
	/** 提交评论 */
	private void submitCommnet() {
		// Trimmed, so text made only of spaces counts as empty in the check below.
		String comments = et_comments.getText().toString().trim();
		
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		
		// Either a picked row or some text is enough to go on. Only when both are empty, for
		// example state "" with comments "   ", is the toast shown and nothing sent.
		if(StringUtil.isNullOrEmpty(state) && StringUtil.isNullOrEmpty(comments))
		{
			showToast("请选择或填写取消试驾的原因");
			return;
		}
		
		// The dialog opens before the request, and onComplete dismisses it on every path,
		// including a null result.
		showProgressDialog();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("cardriveId", detail.cardriveId);
		// state is left out of the request when no row was picked, while content is always sent,
		// even if it is empty.
		if(!StringUtil.isNullOrEmpty(state))
			requestParams.put("state", state);
		requestParams.put("content", comments);
		requestParams.put("sId", softApplication.getShopInfo().shopId);
		
		// Only code and msg are read from the reply, so the generic SubBaseParser is used.
		Request request = RequestMaker.getInstance().getRequest(requestParams, new SubBaseParser(), ServerInterfaceDefinition.OPT_DRIVER_CANCEL);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result) {
				dismissProgressDialog();
				// A null result only closes the dialog, with no toast.
				if (result == null) {
					return;
				}
				// On success both screens close. The server's msg is shown as a toast whether or
				// not the code is OK.
				if(result.code==Constants.ERROR_CODE_OK)
				{
					MakesureGetCarActivity.finishSelf();
					finish();
				}
				showToast(result.msg);
			}
		});
	
	}
}
