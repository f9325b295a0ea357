/*
 * Lets the user edit one address string and hand it back to the screen that started this one. The
 * starting value comes from the intent extra "address" and fills the text field. The title bar's
 * right button returns the trimmed text under the same key with RESULT_OK. Its back button either
 * leaves at once or, if the text changed, first shows a dialog whose two buttons are handled in
 * onClickEvent. The customDialog field is created only by backClick and read by onClickEvent.
 */
package com.zendemex.merchant.sale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CommonTitleBar.OnBackClick;
import com.zendemex.merchant.widget.CommonTitleBar.OnTitleRightClick;
import com.zendemex.merchant.widget.CustomDialog;

public class InputAddressActivity extends BaseActivity implements OnTitleRightClick ,OnBackClick{
	
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	// 地址
	@ViewInject(R.id.et_address)
	private EditText et_address;
	/**
	 * Holds the unedited starting value, which backClick compares the field against.
	 */
	private String address;
	
	private CustomDialog customDialog;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_input_address);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent must carry extras with this key set, because initView reads the value's
		// length to place the cursor at the end.
		address = extras.getString("address");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("4S店地址");
		titleBar.setRightOnclick("完成", this);
		titleBar.setBackClickListener(this);
		
		et_address.setText(address);
		et_address.setSelection(address.length());
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		
		// dialog_button01 throws the edit away and goes back, while dialog_button02 only closes
		// the dialog so editing can go on; both use the dialog that backClick built.
		switch(v.getId()){
		case R.id.dialog_button01:
			customDialog.dismiss();
			onBackPressed();
			break;
		case R.id.dialog_button02:
			customDialog.dismiss();
			break;
		}
	}

	@Override
	public void titleRightClick() {
		String str_edittext = et_address.getText().toString().trim();
		
		Intent intent = new Intent();
		intent.putExtra("address", str_edittext);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void backClick() {
		// 判断输入框内容是否改变，如有改变，提示用户不保存直接退出
		String newAddress = et_address.getText().toString().trim();
		
		// Only the field is trimmed, not address. With an empty address, typing only spaces trims
		// to empty and leaves without the dialog; other non-empty text, or trimmed text that
		// differs from a non-empty address, shows the dialog.
		if((StringUtil.isNullOrEmpty(address) && !StringUtil.isNullOrEmpty(newAddress)) ||
				(!StringUtil.isNullOrEmpty(address) && !address.equals(newAddress))){
			
			customDialog = new CustomDialog(InputAddressActivity.this, R.layout.dialog_common, R.style.Theme_dialog);
			RelativeLayout relativeLayout1 = (RelativeLayout)customDialog.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams layout1 = relativeLayout1.getLayoutParams();
			// Integer division runs first: a width of 1080 gives 216*4 = 864, and 1083 also gives
			// 864.
			layout1.width = (DensityUtil.getWidth(InputAddressActivity.this)/5)*4;
			TextView dialog_content = (TextView)customDialog.findViewById(R.id.dialog_content);
			dialog_content.setText("您是否取消对文本的编辑?");
			dialog_content.setTextSize(16);
			TextView dialog_button01 = (TextView)customDialog.findViewById(R.id.dialog_button01);
			dialog_button01.setText("取消编辑");
			dialog_button01.setTextSize(16);
			dialog_button01.setOnClickListener(this);
			TextView dialog_button02 = (TextView)customDialog.findViewById(R.id.dialog_button02);
			dialog_button02.setText("继续编辑");
			dialog_button02.setTextSize(16);
			dialog_button02.setOnClickListener(this);
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
		}else{
			onBackPressed();
		}
	}
}
