/*
 * Base fragment that fixes the order of setup. onCreateView builds the view through onLayoutView,
 * then runs the three other setup steps on that view before returning it. onAttach keeps the host
 * activity and context, which the progress dialog and the network check need later. Resume, pause
 * and click events are forwarded to abstract hooks. Toasts use the application context, so they do
 * not depend on the host activity.
 */
package com.zendemex.merchant.framework.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.util.NetUtil;

/**
 * 所有Fragment的基类：onCreateView 依次调用 onLayoutView、dealLogicBeforeInitView、initView、
 * dealLogicAfterInitView；onResume/onPause 交给 onFragmentResume/onFragmentPause，点击交给 onclickEvent。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected FragmentActivity baseFragmentActivity;

	protected Context context;

	/** 2 首次加载，4 刷新，8 加载更多 */
	protected int statueFlag = 2;

	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both fields are set at attach time and are null before onAttach, so showProgressDialog
		// and getNetWorkDate need an attached fragment.
		this.baseFragmentActivity = getActivity();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is passed to initView and then returned to the framework.
		View view = onLayoutView(inflater, container, savedInstanceState);
		dealLogicBeforeInitView();
		initView(view);
		dealLogicAfterInitView();
		return view;
	}

	protected abstract View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void dealLogicBeforeInitView();

	protected abstract void initView(View view);

	protected abstract void dealLogicAfterInitView();

	protected abstract void onFragmentResume();

	protected abstract void onFragmentPause();

	protected abstract void onclickEvent(View v);

	@Override
	public void onResume() {
		super.onResume();
		onFragmentResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		onFragmentPause();
	}

	@Override
	public void onClick(View v) {
		onclickEvent(v);
	}

	public void showToast(String msg) {
		Toast.makeText(SoftApplication.softApplication, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		// Created lazily on the host activity and reused by every later call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(baseFragmentActivity);
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 请求网络数据 */
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener<?> listener) {
		// With no network the request is not sent and the listener is not called; only a toast
		// tells the user.
		if (NetUtil.isNetDeviceAvailable(context)) {
			SoftApplication.softApplication.requestNetWork(request, listener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}
}
