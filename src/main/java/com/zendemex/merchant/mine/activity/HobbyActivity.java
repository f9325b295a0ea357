/*
 * Edits the hobby text passed in under the "hobby" extra and hands the trimmed result back to the
 * caller. The title bar's "完成" button stores the text with RESULT_OK and leaves. The title bar's
 * back button compares the trimmed text with the original; if they differ, a dialog asks whether
 * to drop the edit. The dialog buttons use the activity as listener and are handled in
 * onClickEvent.
 */
package com.zendemex.merchant.mine.activity;

import android.app.Activity;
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
 * 描述：兴趣爱好
 */
public class HobbyActivity extends BaseActivity implements CommonTitleBar.OnTitleRightClick, CommonTitleBar.OnBackClick {
    @ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;
    @ViewInject(R.id.et_hobby)
    private EditText et_hobby;
    private CustomDialog customDialog;
    private String hobby;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hobby);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // May be null when the caller sends no value; backClick treats null and empty alike.
        hobby = this.getIntent().getExtras().getString("hobby");//之前的兴趣爱好
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        titleBar.setTitle("兴趣爱好");
        titleBar.setRightOnclick("完成", this);
        titleBar.setBackClickListener(this);
        et_hobby.setText(hobby);
        // Puts the cursor after the existing text so typing continues at the end.
        et_hobby.setSelection(et_hobby.getText().length());
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.dialog_button01:
                customDialog.dismiss();
                // Discarding leaves through onBackPressed without calling setHobby, so no new
                // hobby is stored as the result.
                HobbyActivity.this.onBackPressed();
                break;
            case R.id.dialog_button02:
                customDialog.dismiss();
                break;
        }
    }

    /**
     * 描述：设置兴趣爱好
     */
    private void setHobby() {
        String str_edittext = et_hobby.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("hobby", str_edittext);
        // The result has to be set before the activity finishes; titleRightClick calls this first
        // and only then goes back.
        this.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void titleRightClick() {
        setHobby();
        // super.onBackPressed skips the change check in backClick, so saving never prompts.
        super.onBackPressed();
    }

    @Override
    public void backClick() {
        String trim = et_hobby.getText().toString().trim();
        // Differences count only after trimming. Original "reading" with text "reading " leaves
        // directly, and so does an original of null with empty text. Original "reading" with empty
        // text, or null with "golf", shows the dialog.
        if((StringUtil.isNullOrEmpty(hobby)&&!StringUtil.isNullOrEmpty(trim))
                ||(!StringUtil.isNullOrEmpty(hobby)&&!hobby.equals(trim) )){
            // 创建自定义的dialog对象
            customDialog = new CustomDialog(this, R.layout.dialog_common,
                    R.style.Theme_dialog);
            RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
                    .findViewById(R.id.relativeLayout1);
            ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
            params.width = DensityUtil.getWidth(this) / 5 * 4;
            TextView dialog_content = (TextView) customDialog
                    .findViewById(R.id.dialog_content);
            dialog_content.setText("您是否取消对文本的编辑?");
            dialog_content.setTextSize(16);
            TextView dialog_button01 = (TextView) customDialog
                    .findViewById(R.id.dialog_button01);
            dialog_button01.setText("取消编辑");
            dialog_button01.setTextSize(16);
            dialog_button01.setOnClickListener(this);
            TextView dialog_button02 = (TextView) customDialog
                    .findViewById(R.id.dialog_button02);
            dialog_button02.setText("继续编辑");
            dialog_button02.setTextSize(16);
            dialog_button02.setOnClickListener(this);
            // Touching outside closes the dialog and keeps the user on the edit screen.
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.show();
        }else {
            super.onBackPressed();
        }
    }
}
