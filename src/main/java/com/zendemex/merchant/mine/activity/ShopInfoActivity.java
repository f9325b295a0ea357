/*
 * Shows a profile (head photo, nickname, sex, area, driving years, hobby, signature) and, when the
 * starting intent's "canEdit" extra is true, lets it be edited. initView fills the views from the
 * ShopInfo held by softApplication. Edits land in the TextViews, in driveAge and in head_bitmap,
 * either from bottom popups or from child activities through onActivityResult. Every way out (back
 * key, title-bar back, swipe finish) goes through dealChanged, which compares the shown text with
 * originalShopInfo and offers to save. Saving uploads the text fields and the photo in one
 * request. The area popup waits for a background thread that reads provinces and cities from
 * SQLite, then the handler shows it.
 */
package com.zendemex.merchant.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.db.AddressCityDBManager;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.activity.RightSwipeActivity;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.framework.uploadimage.FormFile;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper;
import com.zendemex.merchant.login.activity.NickNameActivity;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.login.parser.ShopInfoParser;
import com.zendemex.merchant.login.response.ShopInfoResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.ImageUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CustomDialog;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;
import com.zendemex.merchant.widget.wheelview.OnWheelChangedListener;
import com.zendemex.merchant.widget.wheelview.WheelView;
import com.zendemex.merchant.widget.wheelview.adapter.ArrayWheelAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 * 
 */
public class ShopInfoActivity extends BaseActivity implements OnWheelChangedListener, PopupWindow.OnDismissListener {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.rl_head_photo)
	private RelativeLayout rl_head_photo;

	@ViewInject(R.id.rl_nickname)
	private RelativeLayout rl_nickname;

	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;

	@ViewInject(R.id.rl_area)
	private RelativeLayout rl_area;

	@ViewInject(R.id.rl_year_limit)
	private RelativeLayout rl_year_limit;

	@ViewInject(R.id.rl_hobby)
	private RelativeLayout rl_hobby;

	@ViewInject(R.id.rl_personality_sign)
	private RelativeLayout rl_personality_sign;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;

	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;

	@ViewInject(R.id.tv_personality_sign)
	private TextView tv_personality_sign;

	@ViewInject(R.id.tv_hobby)
	private TextView tv_hobby;

	@ViewInject(R.id.tv_area)
	private TextView tv_area;

	@ViewInject(R.id.tv_year_limit)
	private TextView tv_year_limit;

	@ViewInject(R.id.nwiv_head_photo)
	private NetWorkImageView nwiv_head_photo;
	
	/**
	 * Code of the current driving-years choice ("-1", or "1" to "7"), starting from the stored
	 * value; tv_year_limit shows its label and updatePersonalInfo sends this code, not the label.
	 */
	private String driveAge;

	/**
	 * Both popups are rebuilt on each tap of their row; they are fields so the confirm and cancel
	 * cases in onClickEvent can dismiss the latest one.
	 */
	private PopupWindow popupWindow_area;
	private PopupWindow popupWindow_year_limit;

	/**
	 * Set true when a camera or gallery result arrives, or by dealChanged when a text differs; the
	 * shown code never sets it back to false, so once set every exit asks whether to save.
	 */
	private boolean changed = false;// 是否有更改内容

	/** 拍照 */
	protected static final int CAPTURE_CODE = 1;
	/** 图片 */
	private static final int IMAGE_CODE = 2;
	/**用于handler 更新UI*/
	private static final int PERFECT_INFORMATION = 10000;
	private static final int PROVINCE_AND_CITY_CODE = 10001;
	/**修改昵称*/
	private static final int NICKNAME_CODE = 3;
	/**修改个性签名*/
	private static final int PERSONALITY_SIGN_CODE = 4;
	/**修改个人兴趣*/
	private static final int HOBBY_CODE = 6;
	
	private String sex;// 性别

	private CustomDialog customDialog;// 自定义对话框

	/**
	 * Filled by the camera or gallery path; photoName becomes the file name of the uploaded photo
	 * part.
	 */
	private String photoFilePath = null;// 拍照照片路径
	private String photoName = null;// 拍照照片名字

	/**
	 * Square-cropped picked photo; stays null until one is picked, and then the upload sends an
	 * empty byte stream.
	 */
	private Bitmap head_bitmap = null;// 头像图片

	private Uri uri;

	/**
	 * Read once in setContentLayout; false hides the arrows and leaves only the head photo
	 * clickable, for viewing.
	 */
	private boolean canEdit;

	/**
	 * Snapshot taken in initView that dealChanged compares against; it also supplies the shopId
	 * sent on save.
	 */
	private ShopInfo originalShopInfo;// 原始个人信息
	/**
	 * Starts as the stored big-photo URL and is replaced by the local uri once a photo is picked;
	 * tapping the head photo opens it in LookBigImageActivity.
	 */
	private String photoUrl;//图片的url

	/**
	 * Created during construction on the main thread, so handleMessage runs there; the loader
	 * thread uses it to get back to the UI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PERFECT_INFORMATION:
				// A non-empty obj means success and shows nothing; a null or "" obj shows the
				// failure toast.
				if (msg.obj != null && !"".equals(msg.obj)) {
					break;
				}
				showToast("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20\u5934\u50cf");
				break;
			case PROVINCE_AND_CITY_CODE:// 省市数据加载完成，显示地区选择框
				// A single empty entry keeps the wheel adapter non-empty and lets updateCities
				// read mProvinceDatas[0] without indexing an empty array.
				if (mProvinceDatas == null || mProvinceDatas.length == 0) {
					mProvinceDatas = new String[] { "" };
				}
				province.setViewAdapter(new ArrayWheelAdapter<String>(ShopInfoActivity.this, mProvinceDatas));
				updateCities();
				// This is the only place the area popup is shown, so it appears only after loading
				// ends.
				popupWindow_area.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				showWindowAlpha();
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shop_info);
		// The starting intent must carry extras; without the "canEdit" key the screen is
		// read-only.
		canEdit = this.getIntent().getExtras().getBoolean("canEdit", false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills every @ViewInject field; it must run before initView touches any of them.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {

		titleBar.setTitle("个人信息");
		// Only an editable screen routes the title-bar back through dealChanged.
		if (canEdit) {
			titleBar.setBackClickListener(new CommonTitleBar.OnBackClick() {

				@Override
				public void backClick() {
					dealChanged();
				}
			});
		} else {
			findViewById(R.id.iv_right_arrow1).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow2).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow3).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow4).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow5).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow6).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_right_arrow7).setVisibility(View.INVISIBLE);
		}

		// The text set below is the baseline dealChanged compares with; for example sex "0" shows
		// 男, and a code other than "0" or "1" leaves tv_sex with its layout text.
		originalShopInfo = softApplication.getShopInfo();
		driveAge = originalShopInfo.driveAge;
		nwiv_head_photo.loadBitmap(originalShopInfo.photo, R.drawable.default_header_icon);// 显示头像
		photoUrl = originalShopInfo.bigphoto;//图片大图的url
		tv_nickname.setText(originalShopInfo.name);// 昵称
		if ("0".equals(originalShopInfo.sex)) {

			tv_sex.setText("男");
		} else if ("1".equals(originalShopInfo.sex)) {

			tv_sex.setText("女");
		}
		tv_personality_sign.setText(originalShopInfo.sign);// 个性签名
		tv_hobby.setText(originalShopInfo.hobby);// 爱好
		tv_area.setText(originalShopInfo.city);// 地区
		// Codes -1 and 1 to 7 map to labels; this mapping must match the one in dealChanged and
		// the cases in onClickEvent, or an untouched profile would count as changed.
		if ("-1".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("无驾照");
		} else if ("1".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("1年");
		} else if ("2".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("2年");
		} else if ("3".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("3年");
		} else if ("4".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("4年");
		} else if ("5".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("5年");
		} else if ("6".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("6年\u201410年");
		} else if ("7".equals(originalShopInfo.driveAge)) {
			tv_year_limit.setText("10年以上");
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		// The head photo is clickable even when read-only, so the big image can still be viewed.
		nwiv_head_photo.setOnClickListener(this);
		if (canEdit) {
			rl_head_photo.setOnClickListener(this);
			rl_nickname.setOnClickListener(this);
			rl_sex.setOnClickListener(this);
			rl_personality_sign.setOnClickListener(this);
			rl_hobby.setOnClickListener(this);
			rl_area.setOnClickListener(this);
			rl_year_limit.setOnClickListener(this);

			// A swipe-to-close is intercepted so it also goes through dealChanged instead of
			// closing at once.
			setFinishInterceptListener(new RightSwipeActivity.onFinishInterceptListener() {

				@Override
				public void onFinishIntercept() {
					dealChanged();
				}
			});
		}
	}

	@Override
	public void onClickEvent(View v) {

		// One Bundle serves every case; each case clears it before filling it.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.rl_nickname:// 昵称
			bundle.clear();
			// The current text seeds the child screen; its result comes back under NICKNAME_CODE
			// with the "nickname" extra.
			bundle.putString("content", tv_nickname.getText().toString().trim());
			ActivitySkipUtil.skipForResult(this, NickNameActivity.class, bundle, NICKNAME_CODE);
			break;
		case R.id.rl_sex:// 性别
			setSex();
			break;
		case R.id.rl_area:// 地区
			setArea();
			break;
		case R.id.rl_head_photo:
			// 更换头像
			turnToChangeHeadImg();
			break;
		case R.id.nwiv_head_photo:
			// Nothing opens for an empty URL; after a photo is picked the URL is the local uri.
			if (!StringUtil.isNullOrEmpty(photoUrl)) {
				bundle.clear();
				bundle.putString("key", photoUrl);		
				ActivitySkipUtil.skip(this, LookBigImageActivity.class, bundle);
			}
			break;
		case R.id.rl_year_limit:
			setYearLimit();
			break;
		case R.id.rl_hobby:// 爱好
			bundle.clear();
			bundle.putString("hobby", tv_hobby.getText().toString().trim());
			ActivitySkipUtil.skipForResult(this, HobbyActivity.class, bundle, HOBBY_CODE);
			break;
		case R.id.rl_personality_sign:// 个性签名
			bundle.clear();
			bundle.putString("sign", tv_personality_sign.getText().toString().trim());
			ActivitySkipUtil.skipForResult(this, PersonalitySignActivity.class, bundle, PERSONALITY_SIGN_CODE);
			break;
		// The popup buttons reach this method because setArea and setYearLimit register the
		// activity as their click listener.
		case R.id.tv_cancel_area:// 地区取消
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_confirm_area:// 地区确定
			// Wheel indices select from mProvinceDatas and from that province's city array.
			int pCurrent = province.getCurrentItem();
			int cCurrent = city.getCurrentItem();
			// Area text is "province city" separated by one space, e.g. "A" and "B" give "A B";
			// this string is what dealChanged compares and what is sent as city. Without a city to
			// pick (the data failed to load) the area stays as it was.
			String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
			if (cities != null && cCurrent < cities.length) {
				tv_area.setText(mProvinceDatas[pCurrent] + " " + cities[cCurrent]);
			}
			popupWindow_area.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_no_license:// 无驾照
			// Each option sets both the code that is sent and the label dealChanged compares, and
			// both must match initView's pair for the same code.
			driveAge = "-1";
			tv_year_limit.setText("无驾照");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_one_year:// 1年
			driveAge = "1";
			tv_year_limit.setText("1年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_two_year:// 2年
			driveAge = "2";
			tv_year_limit.setText("2年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_three_year:// 3年
			driveAge = "3";
			tv_year_limit.setText("3年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_four_year:// 4年
			driveAge = "4";
			tv_year_limit.setText("4年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_five_year:// 5年
			driveAge = "5";
			tv_year_limit.setText("5年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_six_ten_year:// 6年-10年
			driveAge = "6";
			tv_year_limit.setText("6年\u201410年");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_ten_year:// 10年以上
			driveAge = "7";
			tv_year_limit.setText("10年以上");
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		case R.id.tv_year_limit_cancel:// 驾龄界面的取消
			popupWindow_year_limit.dismiss();
			dismissWindowAlpha();
			break;
		}
	}

	/**
	 * 更换头像
	 */
	private void turnToChangeHeadImg() {

		// Positions 0 and 1 start the camera or gallery; position 2 (取消) is handled only by the
		// dismiss below.
		List<String> lists = new ArrayList<String>();
		lists.add("拍照");
		lists.add("从相册选择");
		lists.add("取消");

		customDialog = CommonUtil.createListDialog(this, lists);

		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);

		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customDialog.dismiss();

				switch (position) {
				case 0:// 拍照
					turnToTakePhoto();
					break;
				case 1:// 从相册中选取照片
					turnToChoosePhoto();
					break;
				}
			}
		});
	}

	/**
	 * 跳转到系统拍照界面
	 */
	private void turnToTakePhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
		// A millisecond timestamp names the file, e.g. 12345 gives "12345.png" under
		// Constants.FILE_PATH_PHOTO.
		photoName = System.currentTimeMillis() + ".png";// 用时间命名照片名称
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;// Constants.FILE_PATH_PHOTO是文件夹路径
		String filedir = Constants.FILE_PATH_PHOTO;

		File dir = new File(filedir);
		// The camera writes into the file at this path, so the folder is created first.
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
		// A file uri passed as EXTRA_OUTPUT makes the camera write the full image there, so the
		// CAPTURE_CODE result reads photoFilePath rather than the returned intent.
		uri = Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 传入一个文件地址给系统，用它来存储拍到的照片
		// 保存图片url
		photoUrl = uri.toString();
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 跳转到系统选取照片界面
	 */
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image comes back under IMAGE_CODE as a content uri in the result intent.
		startActivityForResult(intent, IMAGE_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, so every earlier value stays.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CAPTURE_CODE:// 拍照
				try {
					// The previous bitmap is recycled only once the new one is read, so a failed read
					// keeps it shown and uploaded.
					Bitmap bitmap = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
					if (head_bitmap != null) {
						head_bitmap.recycle();
					}

					head_bitmap = bitmap;

					// Center crop to a square: 800x600 gives x offset (800-600)/2 = 100 and a
					// 600x600 square; 600x800 gives y offset 100.
					if (head_bitmap.getWidth() > head_bitmap.getHeight()) {// 宽度大于高度，从中间裁剪成正方形
						head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight()) / 2, 0,
								head_bitmap.getHeight(), head_bitmap.getHeight());
					} else {
						head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
								head_bitmap.getWidth(), head_bitmap.getWidth());
					}
					nwiv_head_photo.setImageBitmap(head_bitmap);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Set whether or not the read succeeded, because FileNotFoundException is caught
				// above.
				changed = true;
				break;
			case IMAGE_CODE:// 照片

				// The content uri is queried for its DATA column to get a file path compressImage
				// can read.
				uri = data.getData();
				Cursor cursor = null;
				try {
					if (uri != null) {

						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							// The name is the part after the last slash, e.g. "/sdcard/DCIM/a.jpg"
							// gives "a.jpg"; a path with no slash gets a timestamp name.
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/") + 1, photoFilePath.length());// 截取相册图片的名字
							} else {
								photoName = System.currentTimeMillis() + ".png";
							}
							cursor.close();

							Bitmap bitmap = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
							if (head_bitmap != null) {
								head_bitmap.recycle();
							}

							head_bitmap = bitmap;

							if (head_bitmap.getWidth() > head_bitmap.getHeight()) {// 宽度大于高度，从中间裁剪成正方形
								head_bitmap = Bitmap.createBitmap(head_bitmap, (head_bitmap.getWidth() - head_bitmap.getHeight()) / 2, 0,
										head_bitmap.getHeight(), head_bitmap.getHeight());
							} else {
								head_bitmap = Bitmap.createBitmap(head_bitmap, 0, (head_bitmap.getHeight() - head_bitmap.getWidth()) / 2,
										head_bitmap.getWidth(), head_bitmap.getWidth());
							}

							// Same crop as the camera branch, then photoUrl points the big-image
							// view at the picked image.
							nwiv_head_photo.setImageBitmap(head_bitmap);
							// 保存图片url
							photoUrl = uri.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Set even when the uri is null or the query finds no row.
				changed = true;
				break;
			// These results only set text; dealChanged later decides whether they differ from the
			// original.
			case NICKNAME_CODE:
				tv_nickname.setText(data.getStringExtra("nickname"));
				break;
			case PERSONALITY_SIGN_CODE:
				tv_personality_sign.setText(data.getStringExtra("personalitySign"));
				break;
			case HOBBY_CODE:
				tv_hobby.setText(data.getStringExtra("hobby"));
				break;
			}
		}
	}

	/**
	 * 设置性别
	 */
	private void setSex() {

		// A new popup is built on each tap; picking an option dismisses it, and onDismiss restores
		// the window alpha.
		View view = View.inflate(softApplication, R.layout.popupwindow_sex, null);

		// Width is the screen width; height is MATCH_PARENT.
		final PopupWindow popupWindow = new PopupWindow(view, DensityUtil.getWidth(softApplication), ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		showWindowAlpha();
		popupWindow.setOnDismissListener(this);

		TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		TextView tv_female = (TextView) view.findViewById(R.id.tv_female);

		tv_man.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// tv_sex text is what dealChanged compares and what updatePersonalInfo maps back
				// to "0" or "1".
				sex = "男";
				tv_sex.setText(sex);
				popupWindow.dismiss();
			}
		});

		tv_female.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				sex = "女";
				tv_sex.setText(sex);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 设置地区
	 */
	private void setArea() {
		View view = View.inflate(softApplication, R.layout.popupwindow_area, null);

		// Built here but not shown; the handler shows it once the data is loaded.
		popupWindow_area = new PopupWindow(view, DensityUtil.getWidth(softApplication), ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow_area.setBackgroundDrawable(dw);
		popupWindow_area.setOutsideTouchable(false);
		popupWindow_area.setTouchable(true);
		popupWindow_area.setFocusable(true);
		popupWindow_area.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow_area.setOnDismissListener(this);

		// The wheels are fields because onChanged, updateCities and the confirm case read them.
		province = (WheelView) view.findViewById(R.id.id_province);
		city = (WheelView) view.findViewById(R.id.id_city);

		province.addChangingListener(this);
		city.addChangingListener(this);

		view.findViewById(R.id.tv_cancel_area).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm_area).setOnClickListener(this);

		// Seven rows of each wheel are visible.
		province.setVisibleItems(7);
		city.setVisibleItems(7);

		// 弹窗在数据加载完成后由handler显示
		loadProvienceAndCityData();
	}

	/**
	 * 设置驾龄
	 */
	private void setYearLimit() {

		View view = View.inflate(softApplication, R.layout.popupwindow_year_limit, null);

		// Shown right away, unlike the area popup, because its options are fixed.
		popupWindow_year_limit = new PopupWindow(view, DensityUtil.getWidth(softApplication), ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_year_limit.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_year_limit.setOutsideTouchable(false);
		popupWindow_year_limit.setTouchable(true);
		popupWindow_year_limit.setFocusable(true);
		popupWindow_year_limit.setOnDismissListener(this);
		popupWindow_year_limit.setAnimationStyle(R.style.poparea_anim_style);
		popupWindow_year_limit.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		showWindowAlpha();

		// Every option and cancel is handled by onClickEvent under its own id.
		view.findViewById(R.id.tv_no_license).setOnClickListener(this);
		view.findViewById(R.id.tv_one_year).setOnClickListener(this);
		view.findViewById(R.id.tv_two_year).setOnClickListener(this);
		view.findViewById(R.id.tv_three_year).setOnClickListener(this);
		view.findViewById(R.id.tv_four_year).setOnClickListener(this);
		view.findViewById(R.id.tv_five_year).setOnClickListener(this);
		view.findViewById(R.id.tv_six_ten_year).setOnClickListener(this);
		view.findViewById(R.id.tv_ten_year).setOnClickListener(this);
		view.findViewById(R.id.tv_year_limit_cancel).setOnClickListener(this);
	}

	/**
	 * 地区省市联动
	 */
	private WheelView province; // 省
	private WheelView city; // 市
	private String[] mCityDatas; // 省的下级市
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	private String[] mProvinceDatas; // 所有省

	/**
	 * Only a province change refills the city wheel; city changes need nothing.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (wheel == province) {
			updateCities();
		}
	}

	/*************************************************** 地址省市联动 ********************************************************/
	private AddressCityDBManager cityDBManager;
	private Cursor cursor_province;
	private Cursor cursor_city;

	/**
	 * The manager is created once and reused; the database is opened on each call and closed by
	 * the loader thread.
	 */
	private SQLiteDatabase initAddressCityDBManager() {

		if (cityDBManager == null) {
			cityDBManager = new AddressCityDBManager(this);
		}
		return cityDBManager.openDatabase();
	}

	/**
	 * Runs the queries on a new thread, and on both success and failure ends by sending
	 * PROVINCE_AND_CITY_CODE so the handler can show the popup. Each tap of the area row reloads
	 * everything.
	 */
	private void loadProvienceAndCityData() {
		final SQLiteDatabase db = initAddressCityDBManager();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Provinces are level 1 rows; cities are level 2 rows whose cid is the
					// province id, e.g. province id "5" is matched by cid=5 and level=2.
					cursor_province = db.query("city", new String[] { "id", "name", "level", "cid" }, "level=?", new String[] { "1" },
							null, null, null);
					// Sized by the row count and filled in cursor order, so wheel index i is the
					// i-th province row.
					mProvinceDatas = new String[cursor_province.getCount()];
					int i = 0;
					while (cursor_province.moveToNext()) {
						final String str_province = cursor_province.getString(cursor_province.getColumnIndex("name"));
						final String choose_pro_id = cursor_province.getString(cursor_province.getColumnIndex("id"));
						mProvinceDatas[i] = str_province;
						
						cursor_city = db.query("city", new String[] { "id", "name", "level", "cid" }, "cid=? and level=?",
								new String[] { choose_pro_id, "2" }, null, null, null);
						mCityDatas = new String[cursor_city.getCount()];
						int j = 0;
						while (cursor_city.moveToNext()) {
							String str_city = cursor_city.getString(cursor_city.getColumnIndex("name"));
							mCityDatas[j] = str_city;
							j++;
						}
						// Keyed by province name, which is how updateCities and the confirm case
						// look up cities.
						mCitisDatasMap.put(str_province, mCityDatas);
						i++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				} finally {
					if (cursor_province != null) {
						cursor_province.close();
						cursor_province = null;
					}
					if (cursor_city != null) {
						cursor_city.close();
						cursor_city = null;
					}
					if (db != null) {
						db.close();
					}
				}
				// Sent after the finally block, so the popup is shown whether loading succeeded or
				// not.
				Message msg = new Message();
				msg.what = PROVINCE_AND_CITY_CODE;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		// A province with no entry gets one empty city so the wheel is never empty.
		String[] cities = mCitisDatasMap.get(mProvinceDatas[pCurrent]);
		if (cities == null) {
			cities = new String[] { "" };
		}
		city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// The city wheel goes back to the first city on each province change.
		city.setCurrentItem(0);
	}

	/**************************************************************************************************************************/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the down event of back is consumed and sent to dealChanged; every other key goes to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dealChanged();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 处理数据改变
	 */
	private void dealChanged() {

		String tempName = tv_nickname.getText().toString().trim();
		// A trimmed text is compared with the original field; if that field is null, equals
		// returns false and the field counts as changed.
		if (!tempName.equals(originalShopInfo.name)) {
			changed = true;
		}

		String tempSex = tv_sex.getText().toString().trim();
		// The original sex code is turned into the label initView showed; any other code compares
		// against "".
		String orlginalSex = "";
		if ("0".equals(originalShopInfo.sex)) {

			orlginalSex = "男";
		} else if ("1".equals(originalShopInfo.sex)) {

			orlginalSex = "女";
		}
		if (!tempSex.equals(orlginalSex)) {
			changed = true;
		}

		String tempSign = tv_personality_sign.getText().toString().trim();
		if (!tempSign.equals(originalShopInfo.sign)) {
			changed = true;
		}

		String tempHobby = tv_hobby.getText().toString().trim();
		if (!tempHobby.equals(originalShopInfo.hobby)) {
			changed = true;
		}

		String tempArea = tv_area.getText().toString().trim();
		if (!tempArea.equals(originalShopInfo.city)) {
			changed = true;
		}

		String tempYear = tv_year_limit.getText().toString().trim();
		// The original driveAge code is turned into the label initView showed for it (codes -1 to
		// 7); a code with no label compares against an empty string.
		String originalYear = "";
		if ("-1".equals(originalShopInfo.driveAge)) {

			originalYear = "无驾照";
		} else if ("1".equals(originalShopInfo.driveAge)) {

			originalYear = "1年";
		} else if ("2".equals(originalShopInfo.driveAge)) {

			originalYear = "2年";
		} else if ("3".equals(originalShopInfo.driveAge)) {

			originalYear = "3年";
		} else if ("4".equals(originalShopInfo.driveAge)) {

			originalYear = "4年";
		} else if ("5".equals(originalShopInfo.driveAge)) {

			originalYear = "5年";
		} else if ("6".equals(originalShopInfo.driveAge)) {

			originalYear = "6年\u201410年";
		} else if ("7".equals(originalShopInfo.driveAge)) {

			originalYear = "10年以上";
		}
		if (!tempYear.equals(originalYear)) {
			changed = true;
		}

		// changed also holds true from an earlier photo pick, even if all text matches.
		if (changed) {// 数据有改变

			final CustomDialog changedDialog = new CustomDialog(this, R.layout.dialog_common, R.style.Theme_dialog);
			RelativeLayout relativeLayout1 = (RelativeLayout) changedDialog.findViewById(R.id.relativeLayout1);
			ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
			// Integer math divides first: a 1080-pixel screen gives 1080/5*4 = 864; a 1079 one
			// gives 215*4 = 860.
			params.width = DensityUtil.getWidth(this) / 5 * 4;

			TextView dialog_content = (TextView) changedDialog.findViewById(R.id.dialog_content);
			dialog_content.setText("您已更改个人信息，是否保存?");
			dialog_content.setTextSize(16);
			TextView dialog_button01 = (TextView) changedDialog.findViewById(R.id.dialog_button01);
			// 取消 drops the edits and closes without saving.
			dialog_button01.setText("取消");
			dialog_button01.setTextSize(16);
			dialog_button01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changedDialog.dismiss();
					dealFinish();
				}
			});
			TextView dialog_button02 = (TextView) changedDialog.findViewById(R.id.dialog_button02);
			dialog_button02.setText("保存");
			dialog_button02.setTextSize(16);
			dialog_button02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Save closes the dialog and starts the request; the screen closes only when
					// the request succeeds.
					changedDialog.dismiss();
					// 请求接口，更新个人信息
					updatePersonalInfo();
				}
			});

			changedDialog.setCanceledOnTouchOutside(true);
			changedDialog.show();

		} else {// 数据没改变
			dealFinish();
		}
	}

	/**
	 * Finishes with the slide-right animation used by both the discard and save paths.
	 */
	private void dealFinish() {// 销毁页面
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * 更新个人信息
	 */
	private void updatePersonalInfo() {

		// With no network a toast is shown and the screen stays open with its edits.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {

			String shopId = originalShopInfo.shopId;
			String name = tv_nickname.getText().toString().trim();
			String sex = tv_sex.getText().toString().trim();
			String city = tv_area.getText().toString().trim();
			String hobby = tv_hobby.getText().toString().trim();
			String sign = tv_personality_sign.getText().toString().trim();

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("name", name);

			// Labels back to codes: 男 gives "0", 女 gives "1", anything else gives "".
			if ("男".equals(sex)) {
				hashMap.put("sex", "0");
			} else if ("女".equals(sex)) {
				hashMap.put("sex", "1");
			} else {
				hashMap.put("sex", "");
			}

			hashMap.put("city", city);
			hashMap.put("id", shopId);
			hashMap.put("sign", sign);
			// The driveAge field is sent, not the label in tv_year_limit.
			hashMap.put("driveAge", driveAge);
			hashMap.put("hobby", hobby);
			// The parser turns the reply into a ShopInfoResponse, which the upload helper hands to
			// the listener below.
			Request request = RequestMaker.getInstance().getRequest(hashMap, new ShopInfoParser(),
					ServerInterfaceDefinition.OPT_UPADTE_INFORMATION);

			showProgressDialog();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// With no new photo the stream is empty, and photoName may still be null.
			if (head_bitmap != null) {

				head_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩图片
			}
			InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
			FormFile formFile = new FormFile("photo", imgStream, photoName);

			UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile,
					new UpLoadImageHelper.OnUploadImageCompleteListener<ShopInfoResponse>() {
						@Override
						public void onUploadImageSuccess(ShopInfoResponse response) {
							dismissProgressDialog();
							// The screen closes only when the code is ERROR_CODE_OK and shopInfo
							// is non-null; otherwise the progress dialog goes away and the screen
							// stays with no message.
							if (response != null) {
								if (response.code == Constants.ERROR_CODE_OK) {
									ShopInfo shopInfo = response.shopInfo;
									if (shopInfo != null) {
										showToast(response.msg);
										// The application copy is replaced so later screens read
										// the saved profile.
										softApplication.setShopInfo(shopInfo);
										SharedPrefHelper.getInstance().setIsLogin(true);
										dealFinish();
									}
								}
							}
						}

						@Override
						public void onUploadImageFailed() {
							dismissProgressDialog();
							showToast("上传失败，请稍后再试！");
						}
					});
		}
	}

	@Override
	public void onDismiss() {
		dismissWindowAlpha();
	}
}
