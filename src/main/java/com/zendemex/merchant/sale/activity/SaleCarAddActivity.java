/*
 * Collects one retail car sale record and uploads it, together with an invoice photo, as a single
 * multipart request. dealLogicBeforeInitView injects the annotated views, initView registers this
 * activity as their click handler, and dealLogicAfterInitView pre-fills shop name, address, city
 * and today's date. Each row opens a popup or a sub-activity for result. onActivityResult routes
 * the answer by request code into a TextView, the two car beans or the invoice bitmap. addSaleCar
 * reads those same TextViews, fields and bitmap back, validates them in a fixed order, and sends
 * the map plus the re-encoded bitmap through UpLoadImageHelper.
 */
package com.zendemex.merchant.sale.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.activity.CarBrandActivity;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarTypeContentBean;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.framework.uploadimage.FormFile;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.ImageUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 零售车辆添加
 * 
 */
public class SaleCarAddActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.ll_shopname)
	private LinearLayout ll_shopname;
	@ViewInject(R.id.ll_address)
	private LinearLayout ll_address;
	@ViewInject(R.id.ll_buytype)
	private LinearLayout ll_buytype;
	@ViewInject(R.id.ll_contact)
	private LinearLayout ll_contact;
	@ViewInject(R.id.ll_carname)
	private LinearLayout ll_carname;
	@ViewInject(R.id.ll_time)
	private LinearLayout ll_time;
	@ViewInject(R.id.ll_money)
	private LinearLayout ll_money;
	@ViewInject(R.id.ll_city)
	private LinearLayout ll_city;

	/**
	 * Holds the pickup 4S shop name; addSaleCar sends it as "getCarName", not as a car name.
	 */
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.tv_buytype)
	private TextView tv_buytype;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	/**
	 * Submit button; onClickEvent routes it to addSaleCar.
	 */
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	/**
	 * Hint over the empty photo slot, hidden once an invoice image has been decoded successfully.
	 */
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	/**
	 * Serves both as the button that opens the image-source dialog and as the preview of the
	 * chosen invoice.
	 */
	@ViewInject(R.id.iv_selectphoto)
	private ImageView iv_selectphoto;

	/**
	 * Every request code, including CAPTURE_CODE and IMAGE_CODE below, must stay distinct, because
	 * onActivityResult tells the results apart by this value alone.
	 */
	private static final int REQUEST_CODE_CONTANCT = 11;
	private static final int REQUEST_CODE_INPUT_TELEPHONE = 12;
	private static final int USER_BUY_CAR_CODE = 13;
	private static final int REQUEST_CODE_INPUT_MONEY = 14;
	private static final int REQUEST_CODE_INPUT_CITY = 15;
	private static final int REQUEST_CODE_INPUT_NAME = 16;
	private static final int REQUEST_CODE_INPUT_ADDRESS = 17;
	protected static final int CAPTURE_CODE = 0x00000001;
	private static final int IMAGE_CODE = 0x00000002;
	private CustomDialog customDialog;

	/**
	 * photoFilePath and photoName are set by the camera path before launch, or by the gallery path
	 * from the picked row; photoName is also the file name attached to the upload.
	 */
	private String photoFilePath = null;
	private String photoName = null;
	private Bitmap shopBitmap = null;
	/**
	 * Camera output URI; the contact case in onActivityResult declares a local of the same name,
	 * so a picked contact does not overwrite this field.
	 */
	private Uri uri;

	/**
	 * Purchase mode code, sent as "buyType". Values 0 to 3 match the popup rows tv_buy0 to
	 * tv_buy3. It starts at -1, so addSaleCar refuses to submit before a choice is made.
	 */
	private int buyType = -1;
	/**
	 * Both beans arrive together from the car picker result; addSaleCar requires both non-null and
	 * reads cartCarId, content, name and carModel from them.
	 */
	private CarTypeContentBean carTypeContentBean = null;
	private CarModelsContentBean carModelsContentBean = null;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activtiy_add_salecar);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Must run before initView, which calls setOnClickListener on the injected fields; without
		// injection they would still be null.
		ViewUtils.inject(this);
		titleBar.setTitle("添加成交环节");
	}

	@Override
	public void initView() {
		ll_shopname.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_contact.setOnClickListener(this);
		ll_carname.setOnClickListener(this);
		ll_buytype.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_money.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		iv_selectphoto.setOnClickListener(this);
		tv_add.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {
		// Pre-fills from the shop profile so a typical sale needs no edits; the fields stay
		// editable through their rows.
		CommonUtil.textViewShowRight(tv_shopname, softApplication.getShopInfo().shopName);
		CommonUtil.textViewShowRight(tv_address, softApplication.getShopInfo().address);
		tv_time.setText(DateUtil.getCurrentDateTimeyyyyMMdd());
		tv_city.setText(softApplication.getShopInfo().city);
	}

	@Override
	public void onClickEvent(View v) {
		// Every editor sub-activity receives the current text under its own key, so it can open
		// showing the present value.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_selectphoto:// 选择发票
			turnToSelectedImg();
			break;
		case R.id.ll_shopname:
			bundle.clear();
			bundle.putString("name", tv_shopname.getText().toString());
			ActivitySkipUtil.skipForResult(this, InputNameActivity.class, bundle, REQUEST_CODE_INPUT_NAME);
			break;
		case R.id.ll_address:
			bundle.clear();
			bundle.putString("address", tv_address.getText().toString());
			ActivitySkipUtil.skipForResult(this, InputAddressActivity.class, bundle, REQUEST_CODE_INPUT_ADDRESS);
			break;
		case R.id.ll_buytype:
			setBuyType();
			break;
		case R.id.ll_time:
			showDatePickDialog();
			break;
		case R.id.tv_add:
			addSaleCar();
			break;
		case R.id.ll_contact:
			setContact();
			break;
		case R.id.ll_carname:
			bundle.clear();
			// The value 2 is passed through to CarBrandActivity unchanged; its reply arrives under
			// USER_BUY_CAR_CODE.
			bundle.putInt("type", 2);
			ActivitySkipUtil.skipForResult(this, CarBrandActivity.class, bundle, USER_BUY_CAR_CODE);
			break;
		case R.id.ll_money:
			bundle.clear();
			bundle.putString("money", tv_money.getText().toString());
			ActivitySkipUtil.skipForResult(this, InputMoneyActivity.class, bundle, REQUEST_CODE_INPUT_MONEY);
			break;
		case R.id.ll_city:
			bundle.clear();
			bundle.putString("city", tv_city.getText().toString());
			ActivitySkipUtil.skipForResult(this, InputCityActivity.class, bundle, REQUEST_CODE_INPUT_CITY);
			break;
		default:
			break;
		}
	}

	/** 设置购车方式 **/
	private void setBuyType() {
		// The popup spans the screen width, while its inner panel is narrowed to half that width
		// after showing. Each of the four rows sets the label and the buyType code together and
		// dismisses the popup. Touches outside the popup are not treated as dismissal, so a row
		// must be chosen or the popup closed by other means.
		View view = View.inflate(softApplication, R.layout.popupwindow_buytype_select, null);
		final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication),
				LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		view.findViewById(R.id.ll_linearLayout).getLayoutParams().width = DensityUtil.getWidth(softApplication) / 2;

		view.findViewById(R.id.tv_buy0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
				tv_buytype.setText("新车全款");
				buyType = 0;
			}
		});
		view.findViewById(R.id.tv_buy1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("新车贷款 ");
				buyType = 1;
			}
		});
		view.findViewById(R.id.tv_buy2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("置换全款");
				buyType = 2;
			}
		});
		view.findViewById(R.id.tv_buy3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("置换贷款");
				buyType = 3;
			}
		});
	}

	/** 设置联系人 **/
	private void setContact() {
		// Offers two ways to fill the phone: picking from the system contacts, answered under
		// REQUEST_CODE_CONTANCT, or typing it in InputTelephoneActivity, answered under
		// REQUEST_CODE_INPUT_TELEPHONE.
		View view = View.inflate(softApplication, R.layout.popupwindow_contact_select, null);
		final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication),
				LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		view.findViewById(R.id.ll_linearLayout).getLayoutParams().width = DensityUtil.getWidth(softApplication) / 2;

		view.findViewById(R.id.tv_contact).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_CONTANCT);
			}
		});
		view.findViewById(R.id.tv_input).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("telephone", tv_telephone.getText().toString());
				ActivitySkipUtil.skipForResult(SaleCarAddActivity.this, InputTelephoneActivity.class, bundle,
						REQUEST_CODE_INPUT_TELEPHONE);
			}
		});
	}

	/** 提供界面选择图片 **/
	private void turnToSelectedImg() {

		// List positions drive the switch below: 0 is the camera and 1 is the gallery. Position 2,
		// the cancel row, falls to default and only dismisses.
		List<String> lists = new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");

		customDialog = CommonUtil.createListDialog(this, lists);

		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取图片的方式");
		dialog_title.setTextSize(18);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customDialog.dismiss();
				switch (position) {
				case 0:
					turnToTakePhoto();
					break;
				case 1:
					turnToChoosePhoto();
					break;
				default:
					break;
				}
			}
		});

	}

	/***
	 * 跳转到拍照界面
	 */
	private void turnToTakePhoto() {
		// The name comes from the current millisecond time, for example 12345 gives "12345.png".
		// The directory and an empty file are created first so the camera app can write into the
		// URI given as EXTRA_OUTPUT. If file creation throws, only a stack trace is printed and
		// the camera is still launched.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(photoFilePath);

		if (!photoFile.exists()) {
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		uri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 跳转到选择照片界面
	 */
	private void turnToChoosePhoto() {
		// The result is a content URI; onActivityResult resolves it to a file path through the
		// DATA column.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result is ignored entirely. A cancelled camera shot therefore leaves the
		// previous bitmap in place, as well as the empty file created before launch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera case reads photoFilePath set before launch, not the returned intent,
			// since the image was written to the EXTRA_OUTPUT file.
			case CAPTURE_CODE:
				try {
					// The previous bitmap is recycled once the new one has decoded, so only one decoded
					// invoice image is held and a failed decode keeps the previous one. Gallery picks
					// follow the same order.
					Bitmap captured = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
					if (shopBitmap != null)
						shopBitmap.recycle();
					shopBitmap = captured;
					iv_selectphoto.setImageBitmap(shopBitmap);
					tv_tip.setVisibility(View.GONE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE:
				// Assigns the uri field; the local declared in the contact case below is not yet
				// in scope here.
				uri = data.getData();
				if (uri != null) {
					Cursor cursor = null;
					try {
						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {

							// The file name is the part after the last slash, e.g.
							// "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path without a slash gets a
							// time-based name. Any exception here, including a null path, is
							// caught and leaves the previous image unchanged.
							photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							if (photoFilePath.contains("/"))
								photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1, photoFilePath.length());
							else
								photoName = System.currentTimeMillis() + ".png";
							cursor.close();
							Bitmap picked = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
							if (shopBitmap != null)
								shopBitmap.recycle();
							shopBitmap = picked;
							iv_selectphoto.setImageBitmap(shopBitmap);
							tv_tip.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null)
							cursor.close();
					}
				}
				break;
			case REQUEST_CODE_CONTANCT:
				// 处理返回的data,获取选择的联系人信息
				Uri uri = data.getData();
				// The picked contact's row is moved to first so getContactPhone reads that row's
				// columns.
				Cursor c = managedQuery(uri, null, null, null, null);
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				tv_telephone.setText(phoneNum);
				break;
			case REQUEST_CODE_INPUT_TELEPHONE:// 显示输入的电话号码
				tv_telephone.setText(data.getStringExtra("phoneNumber"));
				break;
			case REQUEST_CODE_INPUT_MONEY:// 显示输入的金额
				tv_money.setText(data.getStringExtra("money"));
				break;
			case REQUEST_CODE_INPUT_NAME:
				tv_shopname.setText(data.getStringExtra("name"));
				break;
			case REQUEST_CODE_INPUT_ADDRESS:
				tv_address.setText(data.getStringExtra("address"));
				break;
			case REQUEST_CODE_INPUT_CITY:// 显示输入的城市名称
				tv_city.setText(data.getStringExtra("city"));
				break;
			case USER_BUY_CAR_CODE:// 选择购买车型
				Bundle bundle = data.getExtras();
				// The picker returns the type bean under "key" and the models bean under
				// "carModelsContentBean". The label joins model name, carModel and type content
				// with no separators, the same parts that addSaleCar splits between "name" and
				// "title".
				carTypeContentBean = (CarTypeContentBean) bundle.getSerializable("key");
				carModelsContentBean = (CarModelsContentBean) bundle.getSerializable("carModelsContentBean");
				tv_carname.setText(carModelsContentBean.name + carModelsContentBean.carModel + carTypeContentBean.content);
				break;
			}
		}
	}

	/***
	 * 通过system提供的contentProvider来读取通讯录中联系人的数据， 并通过curcor返回选取的联系人的电话号。
	 */
	private String getContactPhone(Cursor cursor) {
		// Reads HAS_PHONE_NUMBER from the current contact row. Only when it is positive does it
		// query the phone table by contact id and scan the matching rows.
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

			if (phones.moveToFirst()) {
				for (; !phones.isAfterLast(); phones.moveToNext()) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					// Only mobile numbers are kept, and the last one
					// in cursor order wins. With no mobile number, or no phone at all, the result
					// stays "".
					case Phone.TYPE_MOBILE:
						phoneResult = phoneNumber;
						break;
					default:
						break;
					}
				}
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneResult;
	}

	/***
	 * 添加销售信息
	 */
	private void addSaleCar() {
		// Checks run in a fixed order and the first failure shows its message and returns. With no
		// network, nothing else is checked.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {

			String number = tv_telephone.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(number)) {
				showToast("请输入对方手机号");
				return;
			}

			if (carTypeContentBean == null || carModelsContentBean == null) {
				showToast("请选择购买车型");
				return;
			}

			// -1 is the initial buyType, so this fails until a popup row has been chosen.
			if (buyType == -1) {
				showToast("请选择购车方式");
				return;
			}

			String time = tv_time.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(time)) {
				showToast("请选择购车时间");
				return;
			}

			String money = tv_money.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(money)) {
				showToast("请输入购车价格");
				return;
			}

			String city = tv_city.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(city)) {
				showToast("请输入购车城市");
				return;
			}

			String getCarName = tv_shopname.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(getCarName)) {
				showToast("请输入提车4S店名称");
				return;
			}

			String getCarAddress = tv_address.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(getCarAddress)) {
				showToast("请输入提车4S店地址");
				return;
			}

			// The invoice image is required; shopBitmap is set only after a successful camera or
			// gallery decode.
			if (shopBitmap == null) {
				showToast("请选择有效的发票图片信息");
				return;
			}

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", number);
			hashMap.put("cartCarId", carTypeContentBean.cartCarId);
			// The display name is split: model name plus carModel go under "name" and the type
			// content under "title", while "sId" comes from the logged-in shop profile.
			hashMap.put("name", carModelsContentBean.name + carModelsContentBean.carModel);
			hashMap.put("title", carTypeContentBean.content);
			hashMap.put("sId", softApplication.getShopInfo().shopId);
			hashMap.put("buyCity", city);
			hashMap.put("buyTime", time);
			hashMap.put("buyType", buyType + "");
			hashMap.put("carMoney", money);
			hashMap.put("getCarAddress", getCarAddress);
			hashMap.put("getCarName", getCarName);

			// The progress dialog is shown here and dismissed in both callbacks below.
			Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(), ServerInterfaceDefinition.OPT_ADDSPECIAL_ORDER);
			showProgressDialog();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The decoded bitmap is re-encoded in memory as JPEG at quality 100 and attached as
			// "invoiceImage" under photoName, whatever extension that name carries.
			shopBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			FormFile formFile = new FormFile("invoiceImage", imgStream, photoName);

			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile, new OnUploadImageCompleteListener<SubBaseResponse>() {

				@Override
				public void onUploadImageSuccess(SubBaseResponse response) {
					dismissProgressDialog();
					// A null response only dismisses the dialog. A response with ERROR_CODE_OK
					// closes this screen, while any other code leaves the form open with the
					// server's msg shown.
					if (null != response) {
						if (response.code == Constants.ERROR_CODE_OK) {
							showToast("添加成功");
							finish();
						} else {
							showToast(response.msg);
						}

					}
				}

				@Override
				public void onUploadImageFailed() {
					dismissProgressDialog();
					showToast("添加失败");
				}
			});
		}
	}

	private void showDatePickDialog() {
		
		 // The picker opens on today's date in the GMT+8 zone. Time.month is zero-based, as
		 // DatePickerDialog expects.
		 Time t = new Time("GMT+8"); 
		 t.setToNow(); 
		 DatePickerDialog datePickerDialog = new  DatePickerDialog(SaleCarAddActivity.this, new DatePickerDialog.OnDateSetListener() {
		        // onDateSet can be called more than once for one dialog; the flag lets only the
		        // first call write the text.
		        boolean flag = true;
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		            if (flag) {
		                // monthOfYear is zero-based, so month index 2 and day 5 give year-03-05.
		                String time = year + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth);
		                tv_time.setText(time);
		                flag = false;
		            }
		        }
		    }, t.year, t.month,t.monthDay);
		    datePickerDialog.show();
	}


	/**
	 * Pads only 1 to 9 to two digits; 0, negatives and values of 10 or more are returned as plain
	 * numbers. Month plus one (1 to 12) and day of month therefore always come out as two digits.
	 */
	private String addZero(int i) {
		String s;
		if (i > 0 && i < 10) {
			s = "0" + i;
		} else {
			s = i + "";
		}
		return s;
	}

}
