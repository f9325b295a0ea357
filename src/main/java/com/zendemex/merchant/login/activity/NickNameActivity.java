/*
 * Edits a nickname passed in under the "content" extra. Pressing the title-bar button returns the
 * trimmed text as the "nickname" result with RESULT_OK. Going back after changing the text opens a
 * confirm dialog whose two buttons are handled in onClickEvent: one leaves without a result, the
 * other keeps editing.
 */
package com.zendemex.merchant.login.activity;

import android.content.Intent;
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
import com.zendemex.merchant.widget.CustomDialog;

/**
 * 昵称编辑
 */

public class NickNameActivity extends BaseActivity implements CommonTitleBar.OnBackClick,CommonTitleBar.OnTitleRightClick {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.et_edittext)
	private EditText et_edittext;

	private String content;
	private CustomDialog customDialog; //系统自定义对话框
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_nickname);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 接收传递过来的数据
		content = getIntent().getExtras().getString("content");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("昵称");
		titleBar.setBackClickListener(this);	
		titleBar.setRightOnclick("完成", this);
		et_edittext.setText(content);
		et_edittext.setSelection(content.length());
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.dialog_button01://取消编辑
			customDialog.dismiss();
			// Leaving this way sets no result, so the caller gets the default cancelled result.
			onBackPressed();
			break;
		case R.id.dialog_button02://继续编辑
			customDialog.dismiss();
			break;
		}
	}

	private void setInfoToUserInfo(){
		String str_edittext = et_edittext.getText().toString().trim();
		
	    Intent intent = new Intent();	
	    intent.putExtra("nickname",str_edittext);
		// The text may be empty; the caller gets whatever was typed, trimmed.
		setResult(RESULT_OK,intent);
	}

	@Override
	public void titleRightClick() {		
		setInfoToUserInfo();//完成
		finish();
	}

	@Override
	public void backClick() {
		String editBox = et_edittext.getText().toString().trim();	
		// The text counts as changed when the original was non-empty and differs from the trimmed
		// text, or when the original was empty and something was typed. For example, original
		// "Tom" and field "Tom " trims to "Tom", so no dialog appears.
		if((StringUtil.isNullOrEmpty(content) == false && !content.equals(editBox)) ||
				(StringUtil.isNullOrEmpty(content) == true && StringUtil.isNullOrEmpty(editBox) == false)){ 
			
			 // A new dialog is built on each back press, and customDialog holds it so the button
			 // clicks can dismiss it.
			 customDialog = new CustomDialog(NickNameActivity.this, R.layout.dialog_common, R.style.Theme_dialog);
	         RelativeLayout relativeLayout = (RelativeLayout) customDialog.findViewById(R.id.relativeLayout1);
	         
	         ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
	         // Four fifths of the screen width, divided first: 1080 / 5 * 4 = 864 pixels.
	         params.width = DensityUtil.getWidth(NickNameActivity.this)/5*4;
	         TextView dialog_content = (TextView) customDialog.findViewById(R.id.dialog_content);  
	         dialog_content.setText("您是否取消对文本的编辑?");
	         dialog_content.setTextSize(16); 
	         
	         TextView dialog_button01 = (TextView) customDialog.findViewById(R.id.dialog_button01);
	         dialog_button01.setText("取消编辑");
	         dialog_button01.setTextSize(16); 
	         dialog_button01.setOnClickListener(this);
	         
	         TextView dialog_button02 = (TextView) customDialog.findViewById(R.id.dialog_button02);
	         dialog_button02.setText("继续编辑");
	         dialog_button02.setTextSize(16);
	         dialog_button02.setOnClickListener(this);
	         
	         customDialog.setCanceledOnTouchOutside(true);
	         customDialog.show();	
		} else {	
			onBackPressed();	
		}	
	}
	
}
