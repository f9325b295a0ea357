/*
 * Lets a shop quote a price on a customer's car request. The request bean arrives in the intent
 * extras before the views are built, and its details fill the screen. The shop then enters a
 * price, a note, a star rating and a validity date. The price field is trimmed as it is typed, the
 * date picker accepts only today or later, and submit checks the network and required fields
 * before posting. On success the screen closes.
 */
package com.zendemex.merchant.quotation.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class QuotateActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_buy_type_text)
	private TextView tv_buy_type_text;
	@ViewInject(R.id.tv_buy_time_text)
	private TextView tv_buy_time_text;
	@ViewInject(R.id.iv_switch)
	private ImageView iv_switch;
	@ViewInject(R.id.ll_switch)
	private RelativeLayout ll_switch;
	@ViewInject(R.id.tv_card_address)
	private TextView tv_card_address;
	@ViewInject(R.id.tv_other)
	private TextView tv_other;
	@ViewInject(R.id.button_submit)
	private Button button_submit;
	/**
	 * Whether the ll_switch section is shown; it starts true and flips on each tap of iv_switch.
	 */
	private boolean isOpen = true;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
	@ViewInject(R.id.tv_carcontent)
	private TextView tv_carcontent;
	@ViewInject(R.id.tv_outcolor)
	private TextView tv_outcolor;
	@ViewInject(R.id.et_edittext01)
	private EditText et_edittext01;
	@ViewInject(R.id.et_edittext03)
	private EditText et_edittext03;
	@ViewInject(R.id.tv_use_time)
	private TextView tv_use_time;
	private QuotationListBean quotationListBean;
	/**
	 * Today's date in GMT+8, set in dealLogicAfterInitView. The date picker opens on it and
	 * compares the picked date against it, so it must be set before the picker is shown.
	 */
	private Time time;
	/**
	 * Sent as star on submit; it stays an empty string until the rating bar changes.
	 */
	private String star = "";
	@ViewInject(R.id.rating_bars)
	private RatingBar rating_bars;
	@ViewInject(R.id.tv_carguide_price)
	private TextView tv_carguide_price;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_quotate_price);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read before initView, which dereferences the bean to fill every field.
		quotationListBean = (QuotationListBean) getIntent().getExtras()
				.getSerializable("quotationListBean");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		// Gives initial focus to this layout rather than to an input field.
		findViewById(R.id.rl_relativelayout01).setFocusable(true);
		findViewById(R.id.rl_relativelayout01).setFocusableInTouchMode(true);
		findViewById(R.id.rl_relativelayout01).requestFocus();
		titleBar.setTitle("报价");

		nwiv_image.loadBitmap(quotationListBean.image, R.color.mm_888888);
		tv_car_name.setText(quotationListBean.cartTypeName);
		tv_carcontent.setText(quotationListBean.carName);
		tv_carguide_price.setText("指导价：" + quotationListBean.guideprice + "万元");
		tv_outcolor.setText(quotationListBean.carcolor);

		// Codes "0" to "4" map to purchase time frames, from within one week to not buying soon.
		// Any other code leaves the label as laid out.
		switch (quotationListBean.buyTime) {
		case "0":
			tv_buy_time_text.setText("一周内购车");
			break;
		case "1":
			tv_buy_time_text.setText("两周内购车");
			break;
		case "2":
			tv_buy_time_text.setText("一月内购车");
			break;
		case "3":
			tv_buy_time_text.setText("两月内购车");
			break;
		case "4":
			tv_buy_time_text.setText("近期不购车 ");
			break;
		}

		// Codes "0" to "3" map to new car cash, new car loan, trade-in cash and trade-in loan.
		switch (quotationListBean.buyType) {
		case "0":
			tv_buy_type_text.setText("新车全款");
			break;
		case "1":
			tv_buy_type_text.setText("新车贷款");
			break;
		case "2":
			tv_buy_type_text.setText("置换全款");
			break;
		case "3":
			tv_buy_type_text.setText("置换贷款");
			break;
		}
		tv_card_address.setText(quotationListBean.cardAddress);
		tv_other.setText(quotationListBean.otherDemand);

		button_submit.setOnClickListener(this);
		iv_switch.setOnClickListener(this);
		tv_use_time.setOnClickListener(this);

		rating_bars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Whole ratings lose their ".0", so 4.0 gives "4" while 3.5 stays "3.5".
				star = String.valueOf(rating).replace(".0", "");
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		et_edittext01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two digits after a dot, or at most four characters when there is
				// no dot. For "12.345" the dot is at 2 and 2+3 < 6, so it becomes "12.34"; "12345"
				// becomes "1234". The setText call fires this listener again, but the trimmed text
				// then passes unchanged, and the cursor moves to the end.
				String textStr = s.toString();
				if (textStr.contains(".")) {
					int posDot = textStr.indexOf(".");
					if (posDot + 3 < textStr.length()) {
						textStr = textStr.substring(0, posDot + 3);
						et_edittext01.setText(textStr);
						et_edittext01.setSelection(textStr.length());
					}
				} else {
					if (textStr.length() > 4) {
						textStr = textStr.substring(0, 4);
						et_edittext01.setText(textStr);
						et_edittext01.setSelection(textStr.length());
					}
				}
				// The tip is shown only while the price field holds text.
				if (StringUtil.isNullOrEmpty(textStr)) {
					findViewById(R.id.tv_tip).setVisibility(View.GONE);
				} else {
					findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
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

		time = new Time("GMT+8");
		time.setToNow();
		// The validity field starts at today's date as formatted by DateUtil.
		tv_use_time.setText(DateUtil.getCurrentDateTimeyyyyMMdd());
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.iv_switch:
			if (isOpen) {
				iv_switch.setImageResource(R.drawable.down_arrow);
				ll_switch.setVisibility(View.GONE);
			} else {
				iv_switch.setImageResource(R.drawable.up_arrow);
				ll_switch.setVisibility(View.VISIBLE);
			}
			isOpen = !isOpen;
			break;
		case R.id.button_submit:
			doSubmit();
			break;
		case R.id.tv_use_time:
			showDatePickDialog();
			break;
		}
	}

	/**
	 * 提交报价
	 */
	private void doSubmit() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String sId = softApplication.getShopInfo().shopId;
		String carpriceId = quotationListBean.carpriceId;
		String bareCar = et_edittext01.getText().toString().trim();
		String content = et_edittext03.getText().toString().trim();
		String useTime = tv_use_time.getText().toString().trim();

		// Only the price and validity date are required; the note and star may be empty strings.
		if (StringUtil.isNullOrEmpty(bareCar)) {
			showToast("请填写报价");
			return;
		} else if (StringUtil.isNullOrEmpty(useTime)) {
			showToast("请设置有效时间");
			return;
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("carpriceId", carpriceId);
		hashMap.put("content", content);
		hashMap.put("bareCar", bareCar);
		hashMap.put("useTime", useTime);
		hashMap.put("star", star);
		hashMap.put("createTime", quotationListBean.createTime);
		hashMap.put("sId", sId);
		hashMap.put("cartCarId", quotationListBean.cartCarId);
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_QUOTATION_CARPRICE);
		showProgressDialog();
		// The progress dialog is dismissed on every completion. A null result ends silently;
		// otherwise the server message is shown, and only the OK code closes the screen.
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result) {
						dismissProgressDialog();
						if (result == null)
							return;
						showToast(result.msg);
						if (result.code == Constants.ERROR_CODE_OK)
							finish();
					}
				});

	}

	/**
	 * 显示日期选择框
	 */
	private void showDatePickDialog() {

		DatePickerDialog dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					// Only the first onDateSet call of this dialog instance has any effect.
					boolean flag = true;

					public void onDateSet(DatePicker datepicker, int year,
							int monthOfYear, int dayOfMonth) {
						if (flag) {
							// Both dates are built as yyyy-MM-dd with padded month and day, adding
							// one because Time and DatePicker both count months from 0.
							String now_date = time.year
									+ "-"
									+ addZero(time.month + 1)
									+ "-"
									+ addZero(time.monthDay);
							String set_date = year + "-"
									+ addZero(monthOfYear + 1) + "-"
									+ addZero(dayOfMonth);
							// 1 means the picked date is before today, so only a message is shown.
							// 2 means today or later, and the date is accepted. 0 means a parse
							// failure and changes nothing.
							int compare_date = compare_date(now_date, set_date);
							if (compare_date == 1) {
								showToast("设置的有效时间必须是" + now_date + "或" + now_date
										+ "以后的时间");
							} else if (compare_date == 2)
								tv_use_time.setText(set_date);
							flag = false;
						}
					}
				}, time.year, time.month, time.monthDay);
		dateDialog.show();
	}

	/**
	 * Pads 1 to 9 with a leading zero, so 7 gives "07"; zero, negatives and numbers of 10 or more
	 * stay as they are.
	 */
	private String addZero(int number) {
		String str;
		if ((number <= 0) || (number >= 10))
			str = "" + number;
		else
			str = "0" + number;
		return str;
	}

	@SuppressLint({ "SimpleDateFormat" })
	private int compare_date(String dateText1, String dateText2) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		int result = 0;
		try {
			Date date1 = dateFormat.parse(dateText1);
			Date date2 = dateFormat.parse(dateText2);
			long time1 = date1.getTime();
			long time2 = date2.getTime();
			if (time1 > time2)
				result = 1;
			else if (time1 <= time2) {
				result = 2;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
