/*
 * Changes the shop's password. The title bar's "提交" button runs doSubmit, which checks the network
 * and the three fields. It then sends the shop id and MD5 hashes of the new and old passwords to
 * the modify-password interface. A progress dialog covers the request; on an OK code the screen
 * closes.
 */
package com.zendemex.merchant.mine.activity;

import android.view.View;
import android.widget.EditText;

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
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.util.VerifyCheck;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity implements CommonTitleBar.OnTitleRightClick {

    @ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;
    @ViewInject(R.id.et_old_password)
    private EditText et_old_password;
    @ViewInject(R.id.et_new_password)
    private EditText et_new_password;
    @ViewInject(R.id.et_confirm_password)
    private EditText et_confirm_password;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // Injection runs here, before initView, because initView uses titleBar right away.
        ViewUtils.inject(this);
    }

    @Override
    public void initView() {
        titleBar.setTitle("修改密码");
        titleBar.setRightOnclick("提交", this);
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void titleRightClick() {
        doSubmit();
    }

    /**
     * 描述：修改密码
     */
    private void doSubmit() {
        if (!NetUtil.isNetDeviceAvailable(this)) {
            showToast(R.string.network_is_not_available);
        } else {
            // shopId comes from the shop info held by softApplication, so that shop info must be
            // set before this screen submits.
            String shopId = softApplication.getShopInfo().shopId;
            String newPassword = et_new_password.getText().toString().trim();
            String oldPassword = et_old_password.getText().toString().trim();
            String confirmPassword = et_confirm_password.getText().toString().trim();
            // Checks run in order and only the first failing one shows a toast; for example, an
            // empty old password is reported even if the new fields are also wrong.
            if (StringUtil.isNullOrEmpty(oldPassword)) {
                showToast("请输入旧密码");
            } else if (StringUtil.isNullOrEmpty(newPassword)) {
                showToast("请输入新密码");
            } else if (!VerifyCheck.isPasswordVerify(newPassword)) {
                showToast("新密码格式不正确");
            } else if (newPassword.length() < 6) {
                showToast("新密码不可少于6位");
            } else if (!newPassword.equals(confirmPassword)) {
                showToast("两次输入新密码不一致");
            } else {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", shopId);
                // Passwords are sent only as MD5 hashes; if hashing throws, the stack trace is
                // printed and the request still goes out without whichever hash failed.
                try {
                    hashMap.put("newpassword", CrcUtil.MD5(newPassword));
                    hashMap.put("password", CrcUtil.MD5(oldPassword));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Request request = RequestMaker.getInstance().getRequest(hashMap,
                        new SubBaseParser(), ServerInterfaceDefinition.OPT_MODIFY_PASSWORD);
                // Shown just before the request and dismissed first in the callback, so it closes
                // even for a null result.
                showProgressDialog();
                getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
                    @Override
                    public void onComplete(SubBaseResponse result) {
                        dismissProgressDialog();
                        if (result != null) {
                            if (result.code == Constants.ERROR_CODE_OK) {
                                // On success the screen closes; the server's msg is toasted for
                                // success and error codes alike, and nothing is shown for a null
                                // result.
                                finish();
                            }
                            showToast(result.msg);
                        }
                    }
                });
            }
        }


    }
}
