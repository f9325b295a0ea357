/*
 * Lets the user edit the purchase price as text and return it to the calling screen. The starting
 * value comes from the intent extra "money" and fills the field. A watcher added in
 * dealLogicAfterInitView cuts each edit down to at most four characters before the dot and two
 * after it. The title bar's right button returns the trimmed text under "money" with RESULT_OK.
 * Its back button compares the field with the starting value and may show a confirm dialog, whose
 * buttons onClickEvent handles.
 */
package com.zendemex.merchant.sale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class InputMoneyActivity extends BaseActivity implements OnTitleRightClick ,OnBackClick{
	
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	// 购车价格
	@ViewInject(R.id.et_money)
	private EditText et_money;
	/**
	 * Starting value from the intent, compared against the field in backClick.
	 */
	private String money;
	
	private CustomDialog customDialog;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_input_money);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Extras and this key must exist, because initView reads money.length() to place the
		// cursor.
		money = extras.getString("money");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("购车价格");
		titleBar.setRightOnclick("完成", this);
		titleBar.setBackClickListener(this);
		
		et_money.setText(money);
		et_money.setSelection(money.length());
	}

	@Override
	public void dealLogicAfterInitView() {
		// 输入框限制输入内容：整数部分最多四位，小数最多两位
		et_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once a dot is present, the integer part keeps its first four characters and the
				// decimals their first two.
				String str = s.toString();
				
				// The decimal check runs before the integer check, so one edit can take two
				// passes: "12345.678" is first cut to "12345.67", then setText re-enters this
				// watcher and the second pass gives "1234.67".
				if(str.contains(".")){
					int index = str.indexOf(".");
					// For "12.345" the dot is at index 2 and the length is 6; since 5 < 6 the text
					// is cut to "12.34".
					if(index+3<str.length()){
						str = str.substring(0,index+3);
						// setText calls this watcher again. A later pass finds the text within
						// limits and changes nothing, and the cursor goes back to the end.
						et_money.setText(str);
						et_money.setSelection(str.length());
					}else if(index>4){
						// Digits added before the dot past four are cut: "12345.6" becomes "1234.6".
						str = str.substring(0,4)+str.substring(index);
						et_money.setText(str);
						et_money.setSelection(str.length());
					}
				}else{
					// With no dot only the first four characters stay, so "12345" becomes "1234".
					if(str.length()>4){
						str = str.substring(0,4);
						et_money.setText(str);
						et_money.setSelection(str.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		// Button one closes the dialog and leaves without saving; button two only closes it. Both
		// rely on customDialog from backClick.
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
		String str_edittext = et_money.getText().toString().trim();
		
		Intent intent = new Intent();
		intent.putExtra("money", str_edittext);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void backClick() {
		// 判断输入框内容是否改变，如有改变，提示用户不保存直接退出
		String newMoney = et_money.getText().toString().trim();
		
		// Only the new text is trimmed. An empty money with only spaces typed leaves directly, and
		// trimmed text that differs from a non-empty money shows the dialog.
		if((StringUtil.isNullOrEmpty(money) && !StringUtil.isNullOrEmpty(newMoney)) ||
				(!StringUtil.isNullOrEmpty(money) && !money.equals(newMoney))){
			
			customDialog = new CustomDialog(InputMoneyActivity.this, R.layout.dialog_common, R.style.Theme_dialog);
			RelativeLayout relativeLayout1 = (RelativeLayout)customDialog.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams layout1 = relativeLayout1.getLayoutParams();
			// Integer division first: 1080 gives 216*4 = 864.
			layout1.width = (DensityUtil.getWidth(InputMoneyActivity.this)/5)*4;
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
