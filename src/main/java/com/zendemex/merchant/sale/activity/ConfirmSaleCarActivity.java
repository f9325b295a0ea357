/*
 * Shows one car sale order, lets the merchant fill in the buy type, buy date and an invoice photo,
 * and submits them to confirm the sale. The order id comes from the intent extras. It is used once
 * to load the order detail that fills the views, and again in the confirm upload. The pickers
 * write shared fields (buyType, the tv_buytime text, shopBitmap, photoName, photoFilePath), and
 * addSaleCar reads them back and checks them. saleCarinfo stays null until the detail load
 * succeeds, and onClickEvent uses that null to ignore taps that need the order data. After a
 * successful upload, the returned order state picks the next screen.
 */
package com.zendemex.merchant.sale.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.zendemex.merchant.framework.uploadimage.FormFile;
import com.zendemex.merchant.framework.uploadimage.UpLoadImageHelper;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.sale.bean.ConfirmSaleCarInfo;
import com.zendemex.merchant.sale.bean.SaleCarInfo;
import com.zendemex.merchant.sale.parser.ConfirmSaleCarParser;
import com.zendemex.merchant.sale.parser.SaleCarInfoParser;
import com.zendemex.merchant.sale.response.ConfirmSaleCarResponse;
import com.zendemex.merchant.sale.response.SaleCarInfoResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.ImageUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CustomDialog;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确定售车
 */
public class ConfirmSaleCarActivity extends BaseActivity{

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
	 * result from a gallery result.
	 */
	protected static final int CAPTURE_CODE = 1;
	private static final int IMAGE_CODE = 2;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar	titleBar;
	@ViewInject(R.id.loading)
	private LinearLayout 	loading;
	@ViewInject(R.id.tv_title)
	private TextView 		tv_title;
	@ViewInject(R.id.tv_user_name)
	private TextView        tv_user_name;
	@ViewInject(R.id.iv_sex)
	private ImageView       iv_sex;
	@ViewInject(R.id.iv_phone)
	private TextView        iv_phone;
	@ViewInject(R.id.iv_private_chat)
	private TextView        iv_private_chat;
	@ViewInject(R.id.tv_telephone)
	private TextView        tv_telephone;
	@ViewInject(R.id.tv_shopname)
	private TextView        tv_shopname;
	@ViewInject(R.id.iv_selectphoto)
	private ImageView       iv_selectphoto;
	@ViewInject(R.id.tv_carname)
	private TextView        tv_carname;
	@ViewInject(R.id.tv_city)
	private TextView        tv_city;
	@ViewInject(R.id.tv_money)
	private TextView        tv_money;
	@ViewInject(R.id.tv_address)
	private TextView        tv_address;
	@ViewInject(R.id.tv_buytype)
	private TextView        tv_buytype;
	@ViewInject(R.id.tv_buytime)
	private TextView        tv_buytime;
	@ViewInject(R.id.tv_order_num)
	private TextView        tv_order_num;
	@ViewInject(R.id.tv_create_time)
	private TextView        tv_create_time;
	@ViewInject(R.id.tv_dingjin)
	private TextView        tv_dingjin;
	@ViewInject(R.id.iv_arrow)
	private ImageView       iv_arrow;
	/**
	 * Kept in a field so the list item listener in turnToSelectedImg can dismiss the dialog it
	 * belongs to.
	 */
	private CustomDialog 	customDialog;
	@ViewInject(R.id.ll_buytype)
	private LinearLayout    ll_buytype;
	@ViewInject(R.id.ll_time)
	private LinearLayout    ll_time;
	@ViewInject(R.id.ll_dingjin)
	private LinearLayout    ll_dingjin;
	@ViewInject(R.id.tv_tip)
	private TextView        tv_tip;
	//车的认证
	@ViewInject(R.id.iv_drivevalidate)//行驶证认证
	private ImageView       iv_drivevalidate;
	@ViewInject(R.id.iv_movevalidate)//过户认证
	private ImageView       iv_movevalidate;
	@ViewInject(R.id.rl_carinfo)
	private RelativeLayout  rl_carinfo;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	/**
	 * Null until getSaleCarDetail gets a response with code ERROR_CODE_OK; the chat, phone, avatar
	 * and car-detail taps read it.
	 */
	private SaleCarInfo     saleCarinfo;
	/**
	 * Holds the camera output Uri or the Uri the gallery returned; both paths overwrite it.
	 */
	private Uri 			uri;
	/**
	 * Both picker paths set this and photoName; photoName is later sent as the upload's file name.
	 */
	private String 			photoFilePath = null; // 用于保存拍照图片的手机路径
	private String 			photoName 	= null; // 图片的文件名
	/**
	 * A non-null value is required before confirming; onActivityResult recycles the old bitmap
	 * when a new one replaces it.
	 */
	private Bitmap 			shopBitmap = null; // 用于保存拍照图片的Bitmap对象
	/**
	 * -1 means nothing chosen yet, and addSaleCar refuses to submit in that state.
	 */
	private int 			buyType = -1; // 购车方式 0新车全款 1新车贷款 2置换全款 3置换贷款
	private String          carspecialorderId;
	
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_confirm_salecar);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		// An intent with no extras makes getExtras return null, and this line then throws.
		carspecialorderId = getIntent().getExtras().getString("carspecialorderId");
	}

	@Override
	public void initView() {
		// The loading view is hidden only on a successful detail load; with no network, a null
		// result or an error code it stays visible.
		loading.setVisibility(View.VISIBLE);
		titleBar.setTitle("购车订单");
		
		// Each listener is this activity, so every tap lands in onClickEvent and is told apart by
		// view id.
		iv_phone.setOnClickListener(this);
		iv_private_chat.setOnClickListener(this);
		rl_carinfo.setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
		iv_selectphoto.setOnClickListener(this);
		ll_buytype.setOnClickListener(this);
		ll_time.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The confirm button is wired before the detail request starts, so it works even if the
		// detail never loads; addSaleCar does not read saleCarinfo.
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		getSaleCarDetail();
	}
	
	@Override
	public void onClickEvent(View v) {
		// The cases that read saleCarinfo need getSaleCarDetail to have completed with code 0.
		// Until then saleCarinfo is null and those taps do nothing.
		if (saleCarinfo == null && (v.getId() == R.id.nwiv_image || v.getId() == R.id.iv_private_chat
				|| v.getId() == R.id.iv_phone || v.getId() == R.id.rl_carinfo)) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_selectphoto://图片
			turnToSelectedImg();
			break;
		case R.id.tv_confirm://提交审核
			addSaleCar();
			break;
			
		case R.id.nwiv_image://用户信息
			Bundle bundle = new Bundle();
			bundle.putString("uId", saleCarinfo.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, UserInfoActivity.class, bundle);
			break;
		case R.id.iv_private_chat://私聊
			Bundle extras = new Bundle();
			extras.clear();
			// Stores the other party as a local contact, with username uId, nick name and avatar
			// photo, before opening the chat keyed by the same uId.
			extras.putString("userId", ""+saleCarinfo.uId);							
			UserDao userDao = new UserDao(this);
			User user = new User();
			user.setUsername(""+saleCarinfo.uId);
			user.setNick(saleCarinfo.name);
			user.setAvatar(saleCarinfo.photo);
			userDao.saveContact(user);
			ActivitySkipUtil.skip(this, ChatActivity.class, extras);
			break;
		case R.id.iv_phone://打电话
			CommonUtil.callPhone(ConfirmSaleCarActivity.this, saleCarinfo.telephone);
			break;
		case R.id.ll_buytype://购车方式
			setBuyType();
			break;
		case R.id.ll_time://购车时间
			showDatePickDialog();
			break;
		case R.id.rl_carinfo://车详情
			// Only type "0" (special car) opens a detail screen; a tap on any other type does
			// nothing.
			if(saleCarinfo.type.equals("0")){//特价车
				Bundle bundle1 = new Bundle();
				bundle1.putString("carspecialId", saleCarinfo.carspecialId);
				ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, SpecialCarActivity.class, bundle1);
			}
			break;
		}
		
	}
	
	/**
	 * 设置日期
	 */
	private void showDatePickDialog(){
		// The current date in the GMT+8 zone becomes the picker's starting date; Time.month and
		// the picker's month are both 0-based, so it passes straight through.
		Time t=new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		    // Only the first onDateSet call for this dialog is applied; later calls are ignored.
		    // Each dialog gets a new listener, so opening the dialog again allows a new date.
		    boolean flag=true;//过滤第二次
		    @Override
		    public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
		        if(flag) {
		        	// monthOfYear is 0-based, so it is increased by one; monthOfYear 2 and
		        	// dayOfMonth 5 produce "-03-05" after the year.
		        	String setTime = year + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth);
		        	tv_buytime.setText(setTime);
		            flag=false;
		        }
		    }
		}, t.year, t.month, t.monthDay); //设置初始日期
		dialog.show();
	}
	
	/**
	 * Adds a leading zero to 1 through 9 only, so 7 becomes "07". Zero, negative values and 10 or
	 * more are returned as plain digits, so 12 stays "12".
	 */
	private String addZero(int time){
		String s = "" ;
		if(time >  0 && time < 10) {
			s = "0" + time;
		} else {
			s = "" + time;
		}
		return s;
	}

	private void setBuyType(){
		View popview_buytype = View.inflate(softApplication, R.layout.popupwindow_buytype_select, null);
		// The popup is screen-wide and full height and sits centred over the decor view; outside
		// touches do not dismiss it, but it takes focus.
		final PopupWindow popupWindow = new PopupWindow(popview_buytype,DensityUtil.getWidth(softApplication),ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		View element_check = popview_buytype.findViewById(R.id.ll_linearLayout);
		ViewGroup.LayoutParams lp = element_check.getLayoutParams();
		// The inner option panel is set to half the screen width, for example 540 when the width
		// is 1080.
		lp.width = DensityUtil.getWidth(softApplication)/2;
		View tv_buy0 = popview_buytype.findViewById(R.id.tv_buy0);
		View tv_buy1 = popview_buytype.findViewById(R.id.tv_buy1);
		View tv_buy2 = popview_buytype.findViewById(R.id.tv_buy2);
		View tv_buy3 = popview_buytype.findViewById(R.id.tv_buy3);
		// Each of the four options dismisses the popup, shows its label and stores its code 0 to
		// 3. Closing without choosing leaves buyType as it was.
		tv_buy0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("新车全款");
				buyType = 0;
			}
		});
		tv_buy1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("新车贷款 ");
				buyType = 1;
			}
		});
		tv_buy2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("置换全款");
				buyType = 2;
			}
		});
		tv_buy3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				tv_buytype.setText("置换贷款");
				buyType = 3;
			}
		});
	}
	
	/**
	 * 跳转至选择拍照方式的dialog
	 */
	private void turnToSelectedImg() {
		// The list positions matter: 0 opens the camera, 1 the gallery, and 2 ("cancel") only
		// dismisses, because the switch has no case for it.
		List<String> list = new ArrayList<String>();
		list.add("拍照");
		list.add("从相册选择");
		list.add("取消");
		customDialog = CommonUtil.createListDialog(ConfirmSaleCarActivity.this, list);
		TextView dialog_title = (TextView)customDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("请选择获取图片的方式");
		dialog_title.setTextSize(18);
		ListView listview = (ListView) customDialog.findViewById(R.id.listview);
		listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				customDialog.dismiss();
				switch (position) {

				case 0://拍照
					turnToTakePhoto();
					break;
				case 1://调用本地相册
					turnToChoosePhoto();
					break;
				}

			}
		});
	}
	
	/**
	 *  进入相机拍照界面
	 */
	private void turnToTakePhoto(){
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定调用相机拍照后照片的储存路径
		photoName  = String.valueOf((System.currentTimeMillis()+ ".png"));
		photoFilePath = Constants.FILE_PATH_PHOTO + "/" + photoName;
		
		// The directory and an empty target file are created first. If createNewFile throws, the
		// error is only printed and the camera is still started.
		String filedir = Constants.FILE_PATH_PHOTO;
		File dir = new File(filedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(photoFilePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		// The camera writes to this file Uri, so the CAPTURE_CODE branch reads the image back
		// through photoFilePath rather than the result intent.
		uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAPTURE_CODE);
	}
	
	/**
	 * 调用本地相册
	 */
	private void turnToChoosePhoto(){
		// A pick for any image type returns the chosen item's content Uri in the result data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_CODE);
	}
	
	private void getSaleCarDetail() {
		// With no network, a toast is shown and nothing is requested; no retry follows, so the
		// page stays in its loading state.
		if(!NetUtil.isNetDeviceAvailable(ConfirmSaleCarActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("carspecialorderId", carspecialorderId);
		Request request = RequestMaker.getInstance().getRequest(hashMap, new SaleCarInfoParser(), ServerInterfaceDefinition.OPT_GET_SALE_INFO);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SaleCarInfoResponse>() {
			
			@Override
			public void onComplete(SaleCarInfoResponse result) {
				// A null result is dropped silently, which leaves saleCarinfo null and the loading
				// view shown.
				if(result == null){
					return;
				}
				if(result.code == Constants.ERROR_CODE_OK) {
					loading.setVisibility(View.GONE);
					saleCarinfo = result.saleCarinfo;
					// Type "0" shows the detail arrow and the deposit row with its divider; type
					// "1" hides them; any other value keeps the layout's defaults.
					if(saleCarinfo.type.equals("0")){//特价车
						iv_arrow.setVisibility(View.VISIBLE);
						ll_dingjin.setVisibility(View.VISIBLE);
						findViewById(R.id.view_dingjin).setVisibility(View.VISIBLE);
					}else if(saleCarinfo.type.equals("1")){//预约车
						iv_arrow.setVisibility(View.INVISIBLE);
						ll_dingjin.setVisibility(View.GONE);
						findViewById(R.id.view_dingjin).setVisibility(View.GONE);
					}
					nwiv_image.loadBitmap(saleCarinfo.photo, R.drawable.default_header_icon);
					tv_user_name.setText(saleCarinfo.name);
					// Sex "0" shows the male icon and "1" the female icon; any other value leaves
					// the image unchanged.
					if(saleCarinfo.sex.equals("0")){//男
						iv_sex.setImageResource(R.drawable.male);
					}else if(saleCarinfo.sex.equals("1")){//女
						iv_sex.setImageResource(R.drawable.female);
					}
					tv_carname.setText(saleCarinfo.carName);
					tv_title.setText(saleCarinfo.title);
					tv_telephone.setText(saleCarinfo.telephone);
					tv_city.setText(saleCarinfo.buyCity);
					tv_money.setText(saleCarinfo.carMoney);
					tv_address.setText(saleCarinfo.getCarAddress);
					tv_shopname.setText(saleCarinfo.getCarName);
					// An empty or missing deposit amount is shown as "0".
					if(StringUtil.isNullOrEmpty(saleCarinfo.payMoney)){
						tv_dingjin.setText("0");
					}else{
						tv_dingjin.setText(saleCarinfo.payMoney);
					}
					tv_order_num.setText(saleCarinfo.orderNum);
					tv_create_time.setText(saleCarinfo.createTime);
					// The transfer and driving-licence badges show only when their flag is exactly
					// "1"; any other value hides them.
					if(saleCarinfo.moveValidate.equals("1")){//过户认证 "1"已过户
						iv_movevalidate.setVisibility(View.VISIBLE);
					}else{
						iv_movevalidate.setVisibility(View.GONE);
					}
					if(saleCarinfo.driveValidate.equals("1")){//行驶证认证 "1"已认证
						iv_drivevalidate.setVisibility(View.VISIBLE);
					}else{
						iv_drivevalidate.setVisibility(View.GONE);
					}
				}
			}
		});	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, such as a cancelled camera or picker, are ignored, and
		// the current bitmap is kept.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			// photoFilePath and photoName here are the values turnToTakePhoto set just before it
			// started the camera.
			case CAPTURE_CODE://拍照
				try {
					// The previous bitmap is recycled once the new one has decoded, so at most one
					// decoded invoice image is held and a failed decode keeps the previous one.
					Bitmap captured = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
					if(shopBitmap!=null)
						shopBitmap.recycle();
					shopBitmap = captured;
					iv_selectphoto.setImageBitmap(shopBitmap);
					tv_tip.setVisibility(View.GONE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_CODE://本地相册
				 // The returned Uri replaces the camera Uri. The media DATA column is then read
				 // from it to get a file path that compressImage can open.
				 uri = data.getData();
				if (uri != null) {
					Cursor c = null;
					try {
						c = getContentResolver().query(uri, null, null, null,
								null);
						if (c != null) {
							if (c.moveToFirst()) {
								 photoFilePath = c.getString(c
										.getColumnIndex(MediaStore.Images.Media.DATA));
								// The name is the text after the last "/", so "/sdcard/DCIM/a.jpg"
								// gives "a.jpg". A path with no slash gets a name made from the
								// millisecond count.
								if(photoFilePath.contains("/")){
									photoName = photoFilePath.substring(photoFilePath.lastIndexOf("/")+1, photoFilePath.length());
								}else{
									photoName  = String.valueOf((System.currentTimeMillis()+ ".png"));
								}
								c.close();
								Bitmap picked = ImageUtil.compressImage(softApplication, photoFilePath, photoName);
								if(shopBitmap!=null)
									shopBitmap.recycle();
								shopBitmap = picked;
								iv_selectphoto.setImageBitmap(shopBitmap);
								tv_tip.setVisibility(View.GONE);
							}
						}
					}  catch (Exception e) {
						e.printStackTrace();
					} finally {

						if (c != null) {
							c.close();
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * The checks run in order: network, buy type, buy time, image. The first one that fails shows
	 * a toast and stops the submit.
	 */
	private void addSaleCar() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		} 
		
		if (buyType == -1) {
			showToast("请选择购车方式");
			return;
		}
		
		// tv_buytime stays empty until a date is picked, which is what this check relies on.
		String time = tv_buytime.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(time)) {
			showToast("请选择购车时间");
			return;
		}
		
		if(shopBitmap == null){
			showToast("请选择有效的发票图片信息");
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The order id sent here is the intent extra's, so the confirm also works when the detail
		// has not loaded.
		hashMap.put("carspecialorderId", carspecialorderId);
		hashMap.put("buyTime", time);
		hashMap.put("buyType", buyType+"");
		
		// The request carries the order id, time and type as parameters. It is sent through
		// UpLoadImageHelper together with the image, not through getNetWorkDate.
		Request request = RequestMaker.getInstance().getRequest(hashMap,new ConfirmSaleCarParser(), ServerInterfaceDefinition.OPT_CONFIRM_ORDER);
		// 发送添加请求
		showProgressDialog();
		// The bitmap is encoded again as JPEG at quality 100 in memory. It is sent as form field
		// "invoiceImage" under photoName, even when that name ends in ".png".
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		shopBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		FormFile formFile = new FormFile("invoiceImage", isBm, photoName);
		UpLoadImageHelper.getInstance(softApplication).upLoadingImage(request, formFile, new UpLoadImageHelper.OnUploadImageCompleteListener<ConfirmSaleCarResponse>() {
			
			@Override
			public void onUploadImageSuccess(ConfirmSaleCarResponse response) {
				// The progress dialog is dismissed on success and on failure alike.
				dismissProgressDialog();
				if(response != null){
					if(response.code == Constants.ERROR_CODE_OK){
					
						// This screen finishes first, then opens one screen chosen by sstate. "1"
						// opens this activity again for the returned order id, "2" to "5" open
						// their state screens, and "-1", "-2" or any other value open nothing.
						finish();
						Bundle bundle = new Bundle();
						ConfirmSaleCarInfo buyCarOrderBean = response.confirmSaleCarInfo;
							bundle.putSerializable("carspecialorderId", buyCarOrderBean.carspecialorderId);
						
						// 按订单状态跳转到对应页面
							if(buyCarOrderBean.sstate.equals("1")){
								ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, ConfirmSaleCarActivity.class, bundle);
							}else if(buyCarOrderBean.sstate.equals("2")){//等待用户最终确认
								ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, WaitUserConfirmActivity.class, bundle);
							}else if(buyCarOrderBean.sstate.equals("3")){//卖车完成
								ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, SaleCarSuccessActivity.class, bundle);
							}else if(buyCarOrderBean.sstate.equals("4")){//交易成功
								ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, SaleCarYesActivity.class, bundle);
							}else if(buyCarOrderBean.sstate.equals("5")){//交易失败
								ActivitySkipUtil.skip(ConfirmSaleCarActivity.this, SaleCarNoActivity.class, bundle);
							}else if(buyCarOrderBean.sstate.equals("-1")){
								
							}else if(buyCarOrderBean.sstate.equals("-2")){
								
							}
					}else{
						// On an error code the server's message is shown; a null response only
						// closes the progress dialog.
						showToast(response.msg);
					}
				}
			}
			
			@Override
			public void onUploadImageFailed() {
				// An upload failure shows a generic failure toast and keeps the entered data, so
				// the user can submit again.
				dismissProgressDialog();
				showToast("添加失败");
			}
		});
	}
}
