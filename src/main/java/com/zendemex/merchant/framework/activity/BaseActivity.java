/*
 * Base screen that fixes the order of setup. onCreate registers the activity in
 * SoftApplication.unDestroyActivityList and then runs the four abstract steps in turn, and
 * onDestroy removes it again. Clicks from any view that uses the activity as its listener reach
 * onClickEvent. It also offers toasts, a progress dialog that can be shown or dismissed from any
 * thread, a network call guarded by a connectivity check, and dimming of the window behind a
 * popup.
 */
package com.zendemex.merchant.framework.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.NetUtil;

/**
 * 所有页面的基类：onCreate 依次调用 setContentLayout、dealLogicBeforeInitView、initView、
 * dealLogicAfterInitView；点击统一交给 onClickEvent。
 */
public abstract class BaseActivity extends RightSwipeActivity implements View.OnClickListener {

	protected SoftApplication softApplication;

	/** 2 首次加载，4 刷新，8 加载更多 */
	protected int statueFlag = 2;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken before any subclass step runs, so setContentLayout and the later steps can already
		// use softApplication.
		softApplication = SoftApplication.softApplication;
		// Added before setContentLayout runs and paired with the removal in onDestroy.
		SoftApplication.unDestroyActivityList.add(this);
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	/** 设置布局 */
	public abstract void setContentLayout();

	/** 初始化控件之前的逻辑 */
	public abstract void dealLogicBeforeInitView();

	/** 初始化控件 */
	public abstract void initView();

	/** 初始化控件之后的逻辑 */
	public abstract void dealLogicAfterInitView();

	/** 点击事件 */
	public abstract void onClickEvent(View v);

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 显示进度框，可在任意线程调用 */
	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skipped once the activity is finishing, because its window is going away.
				if (isFinishing()) {
					return;
				}
				// One dialog is created lazily, and every later call reuses it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setMessage("加载中...");
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.show();
			}
		});
	}

	/** 关闭进度框，可在任意线程调用 */
	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** 请求网络数据 */
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener<?> listener) {
		if (NetUtil.isNetDeviceAvailable(this)) {
			// Without a usable network no request is made and the listener is never called, so a
			// caller that showed a progress dialog before calling gets no callback to dismiss it.
			softApplication.requestNetWork(request, listener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

	/** 弹窗出现时窗口变暗 */
	public void showWindowAlpha() {
		setWindowAlpha(0.5f);
	}

	/** 弹窗消失时恢复 */
	public void dismissWindowAlpha() {
		setWindowAlpha(1.0f);
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.5 dims the whole window to half opacity, and 1.0 restores it.
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	public int getScreenWidth() {
		return DensityUtil.getWidth(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive the activity window it is attached to.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		SoftApplication.unDestroyActivityList.remove(this);
		super.onDestroy();
	}
}
