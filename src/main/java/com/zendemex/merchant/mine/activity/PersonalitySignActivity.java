/*
 * Lets the user edit a personality signature and hand it back to the calling screen. The original
 * text arrives in the "sign" extra and prefills the edit box. The title bar's "完成" action returns
 * the trimmed text as a result. The back action first compares the box with the original, and if
 * they differ it shows a confirm dialog whose two buttons come back through onClickEvent.
 */
package com.zendemex.merchant.mine.activity;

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
 * 个性签名详情
 *
 */

public class PersonalitySignActivity extends BaseActivity implements CommonTitleBar.OnTitleRightClick,CommonTitleBar.OnBackClick{
	@ViewInject(R.id.et_personality_sign)
	private EditText et_personality_sign;//个性签名
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	private CustomDialog customDialog;
	
	/**
	 * The signature passed in by the caller; it prefills the box and is the baseline for detecting
	 * edits in backClick.
	 */
	private String sign;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_personality_sign);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Callers must supply a "sign" extra, since initView reads its length to place the cursor.
		sign = getIntent().getExtras().getString("sign");
	}

	@Override
	public void initView() {
		// Injection must run before any annotated field is touched below.
		ViewUtils.inject(this);
		titleBar.setTitle("个性签名");
		titleBar.setBackClickListener(this);
		titleBar.setRightOnclick("完成", this);
		
		et_personality_sign.setText(sign);
		// Puts the cursor after the last character, e.g. "abc" gives selection 3.
		et_personality_sign.setSelection(sign.length());
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		// "取消编辑" discards the edit: the dialog closes and the screen is left without setResult
		// being called.
		case R.id.dialog_button01:
			customDialog.dismiss();
			onBackPressed();
			break;
		// "继续编辑" only closes the dialog, so the typed text stays in the box.
		case R.id.dialog_button02:
			customDialog.dismiss();
			break;
		}
	}
	
	/**
	 * 设置个性签名
	 */
	private void setPersonalitySign() {
		// The trimmed text goes back under "personalitySign" with RESULT_OK.
		String str_edittext = et_personality_sign.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("personalitySign", str_edittext);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void titleRightClick() {
		setPersonalitySign();
		// The result is set first so it is attached when the activity closes.
		super.onBackPressed();
	}

	@Override
	public void backClick() {
		String str = et_personality_sign.getText().toString().trim();
		// Counts as edited when the original is empty and the box is not, or the original is
		// non-empty and differs from the trimmed box. With sign "hi" and box " hi " the trimmed
		// text equals "hi", so no dialog appears.
		if ((StringUtil.isNullOrEmpty(sign) && !StringUtil.isNullOrEmpty(str))
				|| (!StringUtil.isNullOrEmpty(sign) && !sign.equals(str))) {
			customDialog = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
			RelativeLayout relativeLayout = (RelativeLayout) customDialog.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
			// Integer math divides first: a 1080-wide screen gives 1080/5*4 = 864.
			params.width = DensityUtil.getWidth(this)/5*4;
			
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

			// Tapping outside dismisses the dialog and keeps the user on this screen.
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
		} else {
			// Nothing changed, so the screen closes without asking.
			super.onBackPressed();
		}
	}
}
