/*
 * Collects a shop description (at most 100 characters) and one shop photo, then uploads them
 * together as the second authentication step. Tapping the photo area opens a three-item dialog.
 * Camera or gallery is started for a result, and onActivityResult decodes the chosen file into
 * shopBitmap and shows it in the preview. The next button checks the network, the description and
 * the bitmap, then sends the shop id, merchantId and description with the JPEG-encoded image. On a
 * success code it closes the earlier flow screens and itself, opens the waiting screen and marks
 * the cached shop info. photoName and photoFilePath are set before the camera starts and read
 * again when its result returns.
 */
package com.zendemex.merchant.auth.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.framework.uploadimage.FormFile;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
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

/**
 * 第二步：发布最新的实体店信息
 */
public class AuthSecondActivity extends BaseActivity {

	/**
	 * Request codes tell onActivityResult which launched screen returned: 1 for the camera, 2 for
	 * the gallery.
	 */
	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	@ViewInject(R.id.et_desc)
	private EditText et_desc;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.iv_selectphoto)
	private ImageView iv_selectphoto;

	private CustomDialog customDialog;
	private Uri uri;
	/**
	 * Set in turnToTakePhoto before the camera starts, or from the gallery row, and read when
	 * decoding; photoName also becomes the file name of the uploaded form part.
	 */
	private String photoFilePath = null;
	private String photoName = null;
	/**
	 * Stays null until an image decodes, and upLoadAuthPhoto refuses to send while it is null.
	 */
	private Bitmap shopBitmap = null;
	private int merchantId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_auth_third);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Injection must run before initView, which uses titleBar.
		ViewUtils.inject(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt gives 0 when the key is absent, and merchantId also stays 0 when there
			// are no extras at all.
			merchantId = extras.getInt("merchantId");
		}
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		// The activity itself is the listener, and both clicks are dispatched in onClickEvent.
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.ll_selectphoto).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// 设置最大输入限制100字
		et_desc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			upLoadAuthPhoto();
			break;
		case R.id.ll_selectphoto:
			turnToChangeHeadImg();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传商家认证照片
	 */
	private void upLoadAuthPhoto() {
		// Checks run in order (network, description, photo), and the first failure shows a toast
		// and returns before any request or progress dialog.
		if(!NetUtil.isNetDeviceAvailable(this)) {
    		showToast(R.string.network_is_not_available);
    		return;
    	}
		
		String desc = et_desc.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(desc)) {
			showToast("请输入4S店介绍");
			return;
		}
		if(null == shopBitmap) {
			showToast("请选择有效的证件照片信息");
			return;
		}

		HashMap<String, String> paramsAll = new HashMap<String, String>();
		paramsAll.put("id", softApplication.getShopInfo().shopId);
		// Sent as text, so a missing extra goes out as "0".
		paramsAll.put("merchantId", String.valueOf(merchantId));
		paramsAll.put("brief", desc);

		Request request = RequestMaker.getInstance().getRequest(paramsAll,new SubBaseParser(),ServerInterfaceDefinition.OPT_UPLOAD_SHOPIMG);
		
		// 显示加载框
		showProgressDialog();
		
		// 处理证件图片信息
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole image is encoded at quality 100 into memory, then wrapped as a stream for the
		// form part named "shopImage".
		shopBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream imgStream = new ByteArrayInputStream(baos.toByteArray());
		FormFile fp = new FormFile("shopImage", imgStream,photoName);
		UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request,fp, new UpLoadImageHelper.OnUploadImageCompleteListener<SubBaseResponse>() {
					@Override
					public void onUploadImageSuccess(SubBaseResponse data) {
						dismissProgressDialog();
						if (data != null) {
							// Only the OK code advances the flow, but the server message is
							// toasted either way; a null response just closes the dialog.
							if (data.code == Constants.ERROR_CODE_OK) {
								// Closing the first two screens means back from the waiting screen
								// does not return into the finished flow.
								UnAuthActivity.finishSelf();
								AuthFirstActivity.finishSelf();
								AuthSecondActivity.this.finish();
								ActivitySkipUtil.skip(AuthSecondActivity.this,AuthWaittingActivity.class);
								
								ShopInfo shopinfo = softApplication.getShopInfo();
								// The cached shop info is changed in place and stored back, so
								// later reads see shopValidate "0".
								shopinfo.shopValidate = "0";
								softApplication.setShopInfo(shopinfo);
							}
							showToast(data.msg);
						}
					}

					@Override
					public void onUploadImageFailed() {
						dismissProgressDialog();
						showToast("用户信息修改失败，请稍后再试！");
					}
				});
	}

	/**
	 * 选择获取照片的方式
	 */
	private void turnToChangeHeadImg() {
		// Positions matter: 0 is the camera and 1 the gallery, while 2 ("取消") has no case and only
		// dismisses the dialog.
		List<String> li = new ArrayList<String>();
		li.add("拍照");
		li.add("从相册选择");
		li.add("取消");
		customDialog = CommonUtil.createListDialog(this, li);
		TextView dialog_title = (TextView) customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取照片的方式");
		dialog_title.setTextSize(18);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customDialog.dismiss();
				switch (position) {
				case 0: // 拍照
					turnToTakePhoto();
					break;
				case 1: // 从相册选择
					turnToChoosePhoto();
					break;
				}
			}
		});
	}

	/**
	 * 调用相机拍照
	 */
	private void turnToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 文件名
		photoName = String.valueOf((System.currentTimeMillis()) + ".png");
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		// 文件夹路径
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		// The mkdirs result is ignored, and a failure shows up only when the file is created or
		// written.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File photoFile = new File(photoFilePath);
		if (!photoFile.exists()) {
			try {
				// An IOException is only logged, and the camera is still launched with the URI.
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		uri = Uri.fromFile(photoFile);
		// With EXTRA_OUTPUT the camera app writes the full image to photoFilePath instead of
		// returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 跳转页
		startActivityForResult(intent, CAPTURE_CODE);
	}

	/**
	 * 打开相册选择图片
	 */
	private void turnToChoosePhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picker returns the chosen item's URI through data.getData().
		startActivityForResult(intent, IMAGE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the current bitmap and preview unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE_CODE:// 拍照
				try {
					// Frees the previous bitmap's memory once the new one has decoded.
					Bitmap captured = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
					if(shopBitmap != null) shopBitmap.recycle();
					shopBitmap = captured;
					iv_selectphoto.setImageBitmap(shopBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE:// 选择图片
				uri = data.getData();
				Cursor cursor = null;
				if (uri != null) {
					try {
						// 获取选择的图片的路径
						cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							// Example: "/sdcard/DCIM/a.jpg" gives photoName "a.jpg", and a path
							// with no slash falls back to a timestamp name.
							photoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
							if (photoFilePath.contains("/")) {
								photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/")+ 1, photoFilePath.length());
							} else {
								photoName = String.valueOf((System.currentTimeMillis()) + ".png");
							}
							cursor.close();
							
							// Any exception from the query or the decode is caught below and keeps
							// the previous bitmap.
							Bitmap picked = ImageUtil.compressImage(softApplication,photoFilePath, photoName);
							if(shopBitmap != null) shopBitmap.recycle();
							shopBitmap = picked;
							iv_selectphoto.setImageBitmap(shopBitmap);
							
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally{
						// This also closes the cursor when an exception skips the close inside the
						// try.
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				break;
			}
		}
	}
}
