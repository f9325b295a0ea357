/*
 * Title bar that inflates its own layout into a FrameLayout and offers a back button, a title and
 * optional right-hand text and image actions. Each child click first hides the soft keyboard, then
 * goes to the callback set through the setters; back falls back to the host activity's back
 * handling when no callback is set.
 */
package com.zendemex.merchant.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendemex.merchant.R;

public class CommonTitleBar extends FrameLayout implements View.OnClickListener {

	private Context mContext;

	private TextView tv_right_content;
	private ImageView iv_right_content;

	private TextView txt_title;

	private ImageView btn_header_back;

	private OnTitleRightClick clickListener = null;
	private OnTitleImgRightClick imgClickListener = null;
	private OnBackClick backClickListener = null;

	public CommonTitleBar(Context context) {
		super(context);
		// In the layout editor nothing is inflated, so the preview shows an empty frame and the
		// child fields stay null.
		if (isInEditMode()) {
			return;
		}
		init(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Attaching to this view makes the inflated views its children, so the findViewById calls
		// below find them.
		LayoutInflater.from(mContext).inflate(R.layout.common_title_bar, this,
				true);

		txt_title = (TextView) findViewById(R.id.txt_header_title);
		// The title has a listener but no case in onClick, so tapping it only hides the keyboard.
		txt_title.setOnClickListener(this);

		btn_header_back = (ImageView) findViewById(R.id.btn_header_back);
		btn_header_back.setOnClickListener(this);

		tv_right_content = (TextView) findViewById(R.id.tv_right_content);
		tv_right_content.setOnClickListener(this);
		iv_right_content = (ImageView) findViewById(R.id.iv_right_content);
		iv_right_content.setOnClickListener(this);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		hideKeyboard(v);
		switch (vId) {
		case R.id.btn_header_back:
			// A callback set through setBackClickListener replaces the default; without one, an
			// Activity context gets onBackPressed and any other context nothing.
			if (backClickListener != null) {
				backClickListener.backClick();
			} else if (mContext instanceof Activity) {
				((Activity) mContext).onBackPressed();
			}
			break;
		case R.id.tv_right_content:
			if (clickListener != null) {
				clickListener.titleRightClick();
			}
			break;
		case R.id.iv_right_content:
			if (imgClickListener != null) {
				imgClickListener.titleImgRightClick();
			}
			break;
		}
	}

	public interface OnTitleRightClick {
		void titleRightClick();
	}

	public interface OnTitleImgRightClick {
		void titleImgRightClick();
	}

	public interface OnBackClick {
		void backClick();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden back button takes no space.
	 */
	public void setBackVisible(boolean visible) {
		if (visible) {
			btn_header_back.setVisibility(View.VISIBLE);
		} else {
			btn_header_back.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		txt_title.setText(title);
	}

	/**
	 * Makes the right-hand text visible; the listener may be null, in which case taps only hide
	 * the keyboard, and calling again replaces both text and listener.
	 */
	public void setRightOnclick(String rightText, OnTitleRightClick l) {
		tv_right_content.setText(rightText);
		tv_right_content.setVisibility(View.VISIBLE);
		clickListener = l;
	}

	public void setRightImgOnClick(int resId, OnTitleImgRightClick l) {
		iv_right_content.setImageResource(resId);
		iv_right_content.setVisibility(View.VISIBLE);
		imgClickListener = l;
	}

	public void setBackClickListener(OnBackClick l) {
		backClickListener = l;
	}
}
