/*
 * Collects a new merchant's profile (avatar, nickname, sex and region) and submits it with the
 * avatar as a multipart upload, then signs the user in and opens the main screen. Intent extras
 * must supply the registration record and credentials before the views are built. Taps route
 * through onClickEvent to a camera or gallery pick, a nickname screen, a sex popup or a
 * province/city wheel popup. Region names are read from a local SQLite table on a worker thread,
 * and the Handler fills the wheels and shows the popup once loading ends. The title bar's right
 * button validates the fields, uploads, and on success either stores the shop data at once or
 * first logs into the chat server.
 */
package com.zendemex.merchant.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.db.AddressCityDBManager;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.framework.uploadimage.FormFile;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper.OnUploadImageCompleteListener;
import com.zendemex.merchant.login.bean.RegisterInfo;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.login.parser.ShopInfoParser;
import com.zendemex.merchant.login.response.ShopInfoResponse;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.ImageUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CommonTitleBar.OnTitleRightClick;
import com.zendemex.merchant.widget.CustomDialog;
import com.zendemex.merchant.widget.wheelview.OnWheelChangedListener;
import com.zendemex.merchant.widget.wheelview.WheelView;
import com.zendemex.merchant.widget.wheelview.adapter.ArrayWheelAdapter;

import easemob.chatui.MMHXSDKHelper;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善资料
 */
public class PerfectInformationActivity extends BaseActivity implements OnWheelChangedListener, OnDismissListener, OnTitleRightClick {

	// 拍照
	protected static final int CAPTURE_CODE = 1;

	// 图库
	private static final int IMAGE_CODE = 2;

	// 昵称
	private static final int NICKNAME_CODE = 3;

	// 从本地数据库查出填充省和市的数据
	private static final int PROVINCE_AND_CITY_CODE = 10001;

	/**
	 * Shows the cropped square avatar, and opens the photo source dialog when tapped.
	 */
	private ImageView iv_take_photo;

	private TextView et_nickname;

	private TextView et_sex;

	private TextView et_area;

	/**
	 * Recreated on every region tap; it is shown only after the Handler gets the load-finished
	 * message, and the cancel and confirm buttons close it.
	 */
	private PopupWindow popupWindow_area;

	// 省
	private WheelView province;
	// 城市
	private WheelView city;

	/**
	 * Camera target path or picked gallery file path, passed with photoName to
	 * ImageUtil.compressImage.
	 */
	private String photoFilePath = null;

	/**
	 * Also sent as the file name of the uploaded form part in titleRightClick.
	 */
	private String photoName = null;// 上传图片的名字

	/**
	 * Square avatar bitmap; titleRightClick checks it is non-null before anything else, and its
	 * JPEG bytes are what gets uploaded.
	 */
	private Bitmap head_bitmap = null;

	private CustomDialog customDialog;

	// 数据库业务层
	private AddressCityDBManager cityDBManager;

	/**
	 * Kept as fields rather than locals so the loader thread's catch and finally blocks can close
	 * them.
	 */
	private Cursor cursor_province;

	private Cursor cursor_city;

	/**
	 * Province names in query order; an index here is the same index as the item on the province
	 * wheel.
	 */
	private String[] mProvinceDatas;

	private String[] mCityDatas;

	/**
	 * Maps each province name to its city names; the loader thread fills it, and updateCities and
	 * the confirm button read it.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/** 性别 */
	private String sex;

	/**
	 * Its shopId is sent as the id field of the profile request.
	 */
	private RegisterInfo registerInfo;

	/**
	 * Stored to shared preferences, together with password, only after a successful submission.
	 */
	private String username;

	private String password;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_perfect_information);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Throws if the starting Intent has no extras, so the caller must put perfectInformation,
		// username and password.
		registerInfo = (RegisterInfo) getIntent().getExtras().getSerializable("perfectInformation");
		username = getIntent().getExtras().getString("username");
		password = getIntent().getExtras().getString("password");
	}

	@Override
	public void initView() {
		CommonTitleBar commonTitleBar = (CommonTitleBar) findViewById(R.id.titleBar);
		commonTitleBar.setTitle("完善资料");
		// Taps on the right button arrive in titleRightClick.
		commonTitleBar.setRightOnclick("完成", this);

		iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
		iv_take_photo.setOnClickListener(this);

		findViewById(R.id.rl_nickname).setOnClickListener(this);// 昵称
		et_nickname = (TextView) findViewById(R.id.et_nickname);

		findViewById(R.id.rl_sex).setOnClickListener(this);// 性别
		et_sex = (TextView) findViewById(R.id.et_sex);

		findViewById(R.id.rl_area).setOnClickListener(this);// 地区
		et_area = (TextView) findViewById(R.id.et_area);

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		// Only the nickname case fills this bundle; the other cases ignore it.
		Bundle params = new Bundle();
		switch (v.getId()) {
		case R.id.iv_take_photo:
			turnToChangeHeadImg();
			break;

		case R.id.rl_nickname:// 昵称
			params.clear();
			params.putString("content", et_nickname.getText().toString().trim());
			// The current text is passed as content so it can be edited; the reply comes back in
			// onActivityResult under NICKNAME_CODE.
			ActivitySkipUtil.skipForResult(this, NickNameActivity.class, params, NICKNAME_CODE);
			break;

		case R.id.rl_sex:// 性别
			setSex();
			break;

		case R.id.rl_area:// 所在地
			setArea();
			break;

		// The cancel and confirm ids live in the area popup view and are wired in setArea.
		case R.id.tv_cancel_area:// 取消
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;

		case R.id.tv_confirm_area:// 确定
			// cCurrent indexes the selected province's city array, which updateCities resets to
			// item 0 on each province change, so it stays in range.
			int pCurrent = province.getCurrentItem();
			int cCurrent = city.getCurrentItem();
			String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
			// 没有省份或该省没有城市时只显示省份
			et_area.setText(mProvinceDatas[pCurrent] + " " + (cities == null || cities.length == 0 ? "" : cities[cCurrent]));
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		}
	}

	/** 拍照 */
	private void turnToTakePhoto() {
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The current millisecond time plus .png gives each capture its own file name.
		photoName = String.valueOf(System.currentTimeMillis() + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;

		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// 如果文件目录不存在，则创建一个
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}

		File photoFile = new File(photoFilePath);

		if (!photoFile.exists()) {
			try {
				// Creates an empty target file for the camera app; if this fails it is only
				// logged.
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The camera writes the full image to this file URI instead of returning it in the result
		// Intent, which is why the CAPTURE_CODE branch reads photoFilePath.
		Uri imgUri = Uri.fromFile(photoFile);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent_camera, CAPTURE_CODE);
	}

	/** 从图库中选择 */
	private void turnToChoosePhoto() {
		Intent intent_album = new Intent(Intent.ACTION_PICK);
		intent_album.setType("image/*");// 图片
		startActivityForResult(intent_album, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the previous avatar or nickname stays.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE:// 拍照返回
				/**
				 * 等比压缩
				 */
				try {

					// 新图片解码成功后才回收旧图片
					Bitmap captured = ImageUtil.compressImage(softApplication, photoFilePath, photoName);

					// The old bitmap is recycled only after the new one has decoded, so if
					// compressImage throws, the shown avatar remains valid.
					if (head_bitmap != null) {
						head_bitmap.recycle();
					}

					head_bitmap = captured;

					// Center-crops to a square: for 800x600, x offset (800-600)/2 = 100 and a
					// 600x600 crop from (100,0); a 600x800 image is cropped from (0,100).
					if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
						head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight()) / 2, 0, head_bitmap.getHeight(),
								head_bitmap.getHeight());
					} else {
						head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth()) / 2, head_bitmap.getWidth(),
								head_bitmap.getWidth());
					}

					iv_take_photo.setImageBitmap(head_bitmap);

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				break;

			case IMAGE_CODE:// 图库返回
				// The picked content URI is queried for its DATA column to get a file path on
				// disk.
				Uri uri = data.getData();
				Cursor cursor = null;
				if (uri != null) {
					try {
						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

								// For example /sdcard/a/b.jpg yields b.jpg; a path with no slash
								// gets a time-based name instead.
								if (photoFilePath.contains("/")) {
									photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1, photoFilePath.length());
								} else {
									photoName = System.currentTimeMillis() + ".png";
								}
								cursor.close();

								Bitmap picked = ImageUtil.compressImage(softApplication, photoFilePath, photoName);

								if (head_bitmap != null) {
									head_bitmap.recycle();
								}

								head_bitmap = picked;

								if (head_bitmap.getWidth() > head_bitmap.getHeight()) {
									head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight()) / 2, 0,
											head_bitmap.getHeight(), head_bitmap.getHeight());
								} else {
									head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
											head_bitmap.getWidth(), head_bitmap.getWidth());
								}

								iv_take_photo.setImageBitmap(head_bitmap);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				break;

			case NICKNAME_CODE:// 昵称用户返回
				// NickNameActivity returns the edited value under the nickname key.
				et_nickname.setText(data.getStringExtra("nickname"));
				break;
			}

		}

	}

	/**
	 * 设置性别
	 */
	private void setSex() {

		// A new popup is built per tap, and the two listeners below close over this instance.
		View view = View.inflate(softApplication, R.layout.popupwindow_sex, null);

		// Spans the screen width and the full height of the parent.
		final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.MATCH_PARENT);

		// ColorDrawable(0) is fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// 点击外部不可取消
		popupWindow.setOutsideTouchable(false);
		// 可点击
		popupWindow.setTouchable(true);
		// 获取焦点
		popupWindow.setFocusable(true);
		// 设置动画
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		// 设置背景半透明
		showWindowAlpha();
		// 设置消失监听
		popupWindow.setOnDismissListener(this);

		TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		TextView tv_female = (TextView) view.findViewById(R.id.tv_female);

		tv_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored as display text; titleRightClick maps it to the codes the server takes.
				sex = "男";
				et_sex.setText(sex);
				popupWindow.dismiss();
				dismissWindowAlpha();
			}
		});

		tv_female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sex = "女";
				et_sex.setText(sex);
				popupWindow.dismiss();
				dismissWindowAlpha();
			}
		});
	}

	/**
	 * 设置所在地
	 */
	private void setArea() {
		View view = View.inflate(softApplication, R.layout.popupwindow_area, null);
		// 内容，宽度，高度
		popupWindow_area = new PopupWindow(view, DensityUtil.getWidth(softApplication), LayoutParams.WRAP_CONTENT);
		// 设置背景显示
		popupWindow_area.setBackgroundDrawable(new ColorDrawable(0));
		// 点击外部不可消失
		popupWindow_area.setOutsideTouchable(false);
		// 可点击
		popupWindow_area.setTouchable(true);
		// 设置弹出窗体获取焦点
		popupWindow_area.setFocusable(true);

		// 设置背景灰色
		showWindowAlpha();

		// 设置窗体消失动画和选择动画
		popupWindow_area.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_area.setOnDismissListener(this);

		province = (WheelView) view.findViewById(R.id.id_province);
		city = (WheelView) view.findViewById(R.id.id_city);
		// 添加change事件
		province.addChangingListener(this);
		// 添加change事件
		city.addChangingListener(this);

		view.findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_area).setOnClickListener(this);

		province.setVisibleItems(7);
		city.setVisibleItems(7);
		// Loading runs asynchronously; the popup appears when the Handler receives
		// PROVINCE_AND_CITY_CODE.
		loadProvienceAndCityData();
	}

	/** 更改头像 */
	private void turnToChangeHeadImg() {
		ArrayList<String> lists = new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");
		// List positions 0, 1 and 2 map to the cases in the click handler below.
		customDialog = CommonUtil.createListDialog(this, lists);

		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);

		ListView listview = (ListView) customDialog.findViewById(R.id.listview);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes first for every choice, including cancel at position 2.
				customDialog.dismiss();
				switch (position) {
				case 0:
					turnToTakePhoto();
					break;

				case 1:
					turnToChoosePhoto();
					break;

				case 2:

					break;
				}

			}
		});

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only a province change rebuilds the city wheel; a city change needs no work because
		// confirm reads the current item.
		if (wheel == province) {
			updateCities();
		}
	}

	/**
	 * 初始化城市数据库操作
	 * 
	 * @return
	 */
	private SQLiteDatabase initAddressCityDBManager() {
		// The manager is created once and reused, but each call opens the database again, and the
		// loader thread closes it.
		if (cityDBManager == null) {
			cityDBManager = new AddressCityDBManager(PerfectInformationActivity.this);
		}
		return cityDBManager.openDatabase();
	}

	/**
	 * 加载省份和城市数据
	 */
	private void loadProvienceAndCityData() {

		// 把操作数据库代码放入子线程
		final SQLiteDatabase db = initAddressCityDBManager();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 查出所有的省份,存入到集合中
					cursor_province = db.query("city", new String[] { "id", "name", "level", "cid" }, "level=?", new String[] { "1" }, // ?占位符
							null, null, null);

					// The array is sized from the row count, so i stays within bounds.
					mProvinceDatas = new String[cursor_province.getCount()]; // 显示数组初始化
					int i = 0;
					while (cursor_province.moveToNext()) { // 移动到下一条
						// 获取省份名
						String str_province = cursor_province.getString(cursor_province.getColumnIndex("name"));
						String choose_pro_id = cursor_province.getString(cursor_province.getColumnIndex("id"));
						mProvinceDatas[i] = str_province;
						// 查出跟省份对应的城市
						cursor_city = db.query("city", new String[] { "id", "name", "level", "cid" }, "cid=? and level=?", new String[] { choose_pro_id, "2" },
								// ?占位符
								null, null, null);

						// A new array per province, so each map entry keeps its own city list.
						mCityDatas = new String[cursor_city.getCount()];
						int j = 0;
						while (cursor_city.moveToNext()) { // 移动到下一条
							// 获取城市名
							String str_city = cursor_city.getString(cursor_city.getColumnIndex("name"));
							mCityDatas[j] = str_city;
							j++;
						}

						// 存入城市到map
						mCitisDatasMap.put(str_province, mCityDatas);

						i++;

					}

				} catch (Exception e) {
					e.printStackTrace();
					if (cursor_province != null)
					{
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null)
					{
						cursor_city.close();
						cursor_city = null;
					}

					if (db != null) {
						db.close();
					}
				} finally {
					// 关闭数据库游标
					if (cursor_province != null)
					{
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null)
					{
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				}

				// Sent whether or not the query threw, so the popup still appears; the Handler
				// replaces a missing or empty province list.
				Message msg = new Message();
				msg.what = PROVINCE_AND_CITY_CODE;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		// A province with no map entry, such as the single empty placeholder, gives null here.
		String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);

		if (cities == null) {
			// A single empty item keeps the city wheel non-empty; confirm still finds no map entry
			// and shows the province alone.
			cities = new String[] { "" };
		}

		city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resetting to the first city keeps the city index valid for the new, possibly shorter
		// array.
		city.setCurrentItem(0);
	}

	/**
	 * Created during construction on the main thread, so handleMessage updates the wheels and
	 * popup on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case PROVINCE_AND_CITY_CODE:
				// A failed or empty query becomes one empty item so the wheel adapter and
				// updateCities have an index 0 to read.
				if (mProvinceDatas == null || mProvinceDatas.length == 0) {
					mProvinceDatas = new String[] { "" };
				}
				province.setViewAdapter(new ArrayWheelAdapter<String>(PerfectInformationActivity.this, mProvinceDatas));
				updateCities();
				// The popup is shown only here, once both wheels have data.
				popupWindow_area.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

				break;

			}
		}
	};

	@Override
	public void onDismiss() {
		dismissWindowAlpha();

	}

	@Override
	public void titleRightClick() {

		// Network availability is checked before any field is validated.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			String userId = registerInfo.shopId;
			String name = et_nickname.getText().toString().trim();

			String sex = et_sex.getText().toString().trim();
			String city = et_area.getText().toString().trim();

			// Checks run in order avatar, name, sex, region, and only the first missing item is
			// reported.
			if (head_bitmap == null) {
				showToast("请上传头像");
			} else if (StringUtil.isNullOrEmpty(name)) {
				showToast("请填写用户名");
			} else if (StringUtil.isNullOrEmpty(sex)) {
				showToast("请填写性别");
			} else if (StringUtil.isNullOrEmpty(city)) {
				showToast("请选择城市");
			} else {

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("name", name);

				// "男" is sent as "0" and "女" as "1"; any other text sends an empty value.
				if ("男".equals(sex)) {
					hashMap.put("sex", "0");
				} else if ("女".equals(sex)) {
					hashMap.put("sex", "1");
				} else {
					hashMap.put("sex", "");
				}

				hashMap.put("city", city);
				hashMap.put("id", userId);

				// These profile fields are always sent empty from this screen.
				hashMap.put("driveAge", "");
				hashMap.put("hobby", "");
				hashMap.put("sign", "");

				// The request is not sent on its own; the uploader sends it together with the
				// avatar form file.
				Request request = RequestMaker.getInstance().getRequest(hashMap, new ShopInfoParser(),
						ServerInterfaceDefinition.OPT_PERFECT_INFORMATION);

				showProgressDialog();

				// 上传图片
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// JPEG at quality 100, encoded from the cropped square bitmap.
				head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());

				FormFile formFile = new FormFile("photo", imgStream, photoName);

				UpLoadImageHelper uploader = UpLoadImageHelper.getInstance(softApplication);

				uploader.upLoadingImage(request, formFile, new OnUploadImageCompleteListener<ShopInfoResponse>() {

					@Override
					public void onUploadImageSuccess(final ShopInfoResponse response) {

						// Success needs a non-null response whose code equals ERROR_CODE_OK;
						// everything else falls to the final else.
						if (response != null && response.code == Constants.ERROR_CODE_OK) {

							// If a chat session already exists, the shop data is stored and the
							// main screen opens without a chat login.
							if (MMHXSDKHelper.getInstance().isLogined()) {

								dismissProgressDialog();

								ShopInfo shopInfo = response.shopInfo;
								if (shopInfo != null) {
									showToast(response.msg);
									// 保存商家数据
									softApplication.setShopInfo(shopInfo);
									SharedPrefHelper.getInstance().setPhoneNumber(username);
									SharedPrefHelper.getInstance().setPassword(password);

									SharedPrefHelper.getInstance().setIsLogin(true);

									// 关闭除第一个以外已开启的Activity
									for (int i = SoftApplication.unDestroyActivityList.size() - 1; i > 0; i--) {
										SoftApplication.unDestroyActivityList.get(i).finish();
									}

									ActivitySkipUtil.skip(PerfectInformationActivity.this, MainActivity.class);
								} else {
									showToast("头像上传失败，请重新上传头像");
								}

							} else {

								// Without a chat session, the chat server is logged into first,
								// using shopId as the user name.
								final ShopInfo shopInfo = response.shopInfo;
								if (shopInfo == null) {
									dismissProgressDialog();
									showToast("头像上传失败，请重新上传头像");
									return;
								}
								// 调用sdk登陆方法登陆聊天服务器
								EMChatManager.getInstance().login(shopInfo.shopId, "<chat-password>", new EMCallBack() {

									@Override
									public void onSuccess() {
										// This callback may run off the UI thread, so the screen
										// switch and toast are posted with runOnUiThread.
										try {
											// 保存商家数据
											softApplication.setShopInfo(shopInfo);
											SharedPrefHelper.getInstance().setPhoneNumber(username);
											SharedPrefHelper.getInstance().setPassword(password);

											SharedPrefHelper.getInstance().setIsLogin(true);

											// 登录成功返回数据后，将数据存入数据库中。
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();

											UserDao userDao = new UserDao(softApplication);
											User user = new User();
											user.setUsername(shopInfo.shopId);
											user.setNick(shopInfo.name);
											user.setAvatar(shopInfo.photo);
											// The shop is saved as a local contact so its nickname
											// and avatar can be looked up by shopId.
											userDao.saveContact(user);

											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													showToast(response.msg);
													dismissProgressDialog();
													ActivitySkipUtil.skip(PerfectInformationActivity.this, MainActivity.class);
													PerfectInformationActivity.this.finish();
												}
											});

										} catch (final Exception e) {
											e.printStackTrace();
											// On failure the chat session is logged out on a
											// separate thread, and the return skips the nickname
											// update.
											new Thread(new Runnable() {

												@Override
												public void run() {
													MMHXSDKHelper.getInstance().logout(true, null);
												}
											}).start();

											return;
										}
										// 更新当前用户的nickname
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(shopInfo.name);
										if (!updatenick) {
											Log.e("LoginActivity", "update current user nick fail");
										}

									}

									@Override
									public void onProgress(int progress, String status) {

									}

									@Override
									public void onError(int code, String message) {
										// The login flag is cleared before the error toast is
										// posted to the UI thread.
										SharedPrefHelper.getInstance().setIsLogin(false);
										dismissProgressDialog();
										runOnUiThread(new Runnable() {
											public void run() {
												showToast("登录失败，请稍后重新登录！");
											}
										});
									}
								});
							}
						} else {
							dismissProgressDialog();
							// A response with a non-OK code shows the server's message; a null
							// response shows the generic request error.
							if (response != null) {
								showToast(response.msg);
							} else {
								showToast(R.string.network_request_error);
							}
						}
					}

					@Override
					public void onUploadImageFailed() {
						// An upload failure only closes the progress dialog and asks the user to
						// retry.
						dismissProgressDialog();
						showToast("上传失败，请稍后再试！");
					}
				});

			}
		}
	}

}
