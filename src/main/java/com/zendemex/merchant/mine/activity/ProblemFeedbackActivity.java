/*
 * Collects a free-text problem report and posts it to the server under the current shop's id. The
 * confirm view triggers doSubmit, which checks the network and rejects blank text. It then shows a
 * progress dialog while the request runs. The screen closes only when the server replies with the
 * OK code.
 */
package com.zendemex.merchant.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 问题反馈
 *
 */
public class ProblemFeedbackActivity extends BaseActivity {
	private EditText et_feedback;//反馈内容
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_problem_feedback);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("问题反馈");
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		
		// The activity itself is the listener, so this click is handled in onClickEvent.
		findViewById(R.id.tv_feedback_confirm).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.tv_feedback_confirm:
			doSubmit();
			break;
		}
	}
	
	private void doSubmit() {
		// Without a network nothing is sent and the text stays in the box.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
		}else{
			String advice = et_feedback.getText().toString().trim();
			
			// Text is trimmed first, so input made only of spaces is treated as empty.
			if(TextUtils.isEmpty(advice)){
				showToast("评价失败，内容为空");
			}else{
				String shopId = softApplication.getShopInfo().shopId;
				HashMap<String, String> map = new HashMap<String, String>();
				// The shop id is sent as "uId", and type is always "1" for this screen.
				map.put("uId", shopId);
				map.put("content", advice);
				map.put("type", "1");

				Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_ADD_PROBLEM);
				
				// The dialog shown here is dismissed in onComplete whatever the outcome.
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result) {
						dismissProgressDialog();
						// On a null result or a non-OK code, nothing is shown and the screen stays
						// open with the text intact.
						if (result != null && result.code == Constants.ERROR_CODE_OK) {
							showToast(result.msg);
							finish();
						}
					}
				});
			}
		}
	}
}
