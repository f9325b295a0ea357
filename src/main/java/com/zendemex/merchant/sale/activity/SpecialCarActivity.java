/*
 * Shows one special-offer car: it reads the car id from the launching intent, requests its
 * details, and fills text fields, two expandable lists, a share popup and an image banner from the
 * reply. Setup is split across the base-class hooks: dealLogicBeforeInitView creates the lists,
 * adapters and share data, initView injects views and wires banner listeners, and
 * dealLogicAfterInitView starts the request. The banner auto-advances from a background timer that
 * posts to a main-thread Handler, and touch handling pauses it through the shared flags
 * stopLoopBanner and lastActionUpTime.
 */
package com.zendemex.merchant.sale.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.main.BannerPagerAdapter;
import com.zendemex.merchant.main.CarouselInfo;
import com.zendemex.merchant.sale.adapter.SpecialExpandableListAdapter;
import com.zendemex.merchant.sale.bean.SpecialCarInfo;
import com.zendemex.merchant.sale.parser.SpecialCarParser;
import com.zendemex.merchant.sale.response.SpecialCarResponse;
import com.zendemex.merchant.share.ShareInfoBean;
import com.zendemex.merchant.share.SharePopupWindow;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CustomExpandableListView;
import com.zendemex.merchant.widget.SubViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 特卖车详情页
 */
public class SpecialCarActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.car_name)
	private TextView car_name; //特卖车的名字
	
	@ViewInject(R.id.tv_num)
	private TextView tv_num;//编号
	
	@ViewInject(R.id.tv_car_type)
	private TextView tv_car_type;//车型
	
	@ViewInject(R.id.tv_mm_price)
	private TextView tv_mm_price;//平台价格
	
	@ViewInject(R.id.tv_zd_price)
	private TextView tv_zd_price;//指导价格
	
	@ViewInject(R.id.tv_zd_price_content)
	private TextView tv_zd_price_content;//指导价格还有一层（中间加横线的那种）
	
	@ViewInject(R.id.tv_payment)
	private TextView tv_payment;//付款方式
	
	@ViewInject(R.id.tv_lookNum)
	private TextView tv_lookNum;//看车保证金
	
	@ViewInject(R.id.tv_buy_car_city)
	private TextView tv_buy_car_city;//购车城市
	
	@ViewInject(R.id.tv_finish_time)
	private TextView tv_finish_time;//结束时间
	
	@ViewInject(R.id.tv_4s_name)
	private TextView tv_4s_name;//店铺名称
	
	@ViewInject(R.id.tv_get_car_address)
	private TextView tv_get_car_address;//提车网点
	
	@ViewInject(R.id.elv_configuration_parameter)
	private CustomExpandableListView elv_configuration_parameter;//参数配置
	
	@ViewInject(R.id.elv_buy_car_instruction)
	private CustomExpandableListView elv_buy_car_instruction;//购车说明
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	
	@ViewInject(R.id.rl_image_header)
	private RelativeLayout rl_image_header;
	
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	
	/**
	 * One LayoutParams instance is shared by every banner dot added to ll_dots.
	 */
	private LinearLayout.LayoutParams margin;
	//配置参数适配器
	private SpecialExpandableListAdapter configurationParameterAdapter;
	//购车说明适配器
	private SpecialExpandableListAdapter buyCarInstructionAdapter;
	
	//配置参数的数据
	private List<String> configurationParametergroup;
	/**
	 * Parallel to configurationParametergroup: the child list at index i holds the rows of group
	 * i.
	 */
	private List<List<String>> configurationParameterchilds;
	
	//购车说明的数据
	private List<String> buyCarInstructiongroup;
	private List<List<String>> buyCarInstructionchilds;
	//显示特价车详细的圆点
	private ArrayList<View> dots;
	//轮播的bean
	private List<CarouselInfo> carouselBeans;
	private BannerPagerAdapter bannerPageradapter;
	
	//分享的bean
	private ShareInfoBean shareInfoBean;
	//分享窗口
	private SharePopupWindow  sharePopupWindow;
	
	private String carspecialId;
	private SpecialCarInfo specialCarDetailsBean;
	/**
	 * Index of the banner page whose dot is currently checked; it starts at 0 to match the first
	 * dot, which is created checked.
	 */
	private int oldPosition;// 用于指示小圆点位置

	/**
	 * Written by both the page listener on the main thread and the timer thread, which increments
	 * it before posting to the handler.
	 */
	private int currentPosition = 0;// 记录当前轮播的位置
	
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * True while a finger is down on the banner; both the timer task and the handler skip
	 * advancing while it is set.
	 */
	private boolean stopLoopBanner;
	/**
	 * Time of the last finger lift; auto-advance waits until more than 5000 ms have passed since
	 * then.
	 */
	private long lastActionUpTime;
	
	// 触摸滑动状态
	private boolean mIsBeingDragged;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Accumulated absolute movement since ACTION_DOWN, compared against yDistance to decide
	 * whether the gesture is horizontal.
	 */
	private float xDistance;
	private float yDistance;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_special_car);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Requires the intent to carry extras containing "carspecialId"; the value is sent as the
		// only request parameter.
		carspecialId = getIntent().getExtras().getString("carspecialId");
		
		configurationParameterAdapter = new SpecialExpandableListAdapter(this);
		buyCarInstructionAdapter =  new SpecialExpandableListAdapter(this);
		
		configurationParametergroup = new ArrayList<String>();
		configurationParameterchilds = new ArrayList<List<String>>();
		
		buyCarInstructiongroup = new ArrayList<String>();
		buyCarInstructionchilds = new ArrayList<List<String>>();
		
		shareInfoBean = new ShareInfoBean();
		
		// Fixed share fields; only text is replaced later, once the car details arrive.
		shareInfoBean.title = "示例汽车-空中4S店";
		shareInfoBean.titleUrl = "http://shop.example/install.html";
		shareInfoBean.text = "";
		shareInfoBean.site = "示例汽车-空中4S店";
		shareInfoBean.siteUrl = "http://shop.example/install.html";
		shareInfoBean.shareType = "SHARE_WEBPAGE";
		
		margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels and apply only on the right and bottom, spacing the dots apart.
		margin.setMargins(0, 0, 10, 10);
		
		dots = new ArrayList<View>();
		
		bannerPageradapter = new BannerPagerAdapter();

		carouselBeans = new ArrayList<CarouselInfo>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("特价车详情");
		
		titleBar.setRightImgOnClick(R.drawable.menu, new CommonTitleBar.OnTitleImgRightClick() {
			@Override
			public void titleImgRightClick() {
				if(sharePopupWindow != null){
					sharePopupWindow.showPopupWindow(false);
				}
			}
		});
		// Gives the banner header a 16:9 shape from the screen width using integer arithmetic,
		// e.g. 1080/16 = 67, then 67*9 = 603 pixels.
		rl_image_header.getLayoutParams().height = getScreenWidth()/16*9;
		//添加删除线
		tv_zd_price_content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_zd_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		/**
		 * banner条跳转
		 */
		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {
			
			@Override
			public void onSimpleClick(int position) {
				// This local list shadows the field and reads whatever list the adapter currently
				// holds.
				List<CarouselInfo>  carouselBeans = bannerPageradapter.getCarouselInfos();
				if(carouselBeans != null){
					// The modulo maps any page position onto the image list, e.g. position 7 with
					// 3 images opens image 1.
					CarouselInfo carouselBean = carouselBeans.get(position % carouselBeans.size());
					
					// A tap opens the web page only when the image has a non-empty url; items
					// built in this class set only image.
					if(carouselBean != null && !StringUtil.isNullOrEmpty(carouselBean.url)){
						Bundle bundle = new Bundle();
						bundle.putString("url", carouselBean.url);
						bundle.putString("title", "特价车");
						ActivitySkipUtil.skip(SpecialCarActivity.this, CommonWebviewActivity.class, bundle);
					}
				}
			}
		});
		/**
		 * 轮播pager监听器
		 */
		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The dot for the new page is checked first and then the previous page's dot is
				// cleared, both folded by the dot count.
				dots.get(position % dots.size()).setBackgroundResource(
						R.drawable.radio_checked);
				dots.get(oldPosition % dots.size()).setBackgroundResource(
						R.drawable.radio_unchecked);
				oldPosition = position;
				// Keeping currentPosition in step with manual swipes means the next timed advance
				// continues from the page the user left.
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		subViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gesture detector sees every event first, which is how taps reach the
				// simple-click listener.
				subViewPager.getGestureDetector().onTouchEvent(event);
				float curX = event.getRawX(); // 拿到x轴坐标
				float curY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setCanRightSwipe(false);
					// Touching the banner pauses auto-advance until the finger lifts.
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = curX;
					mLastMotionY = curY;
					break;
				case MotionEvent.ACTION_MOVE:
					final float xDiff = Math.abs(curX - mLastMotionX);
					final float yDiff = Math.abs(curY - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;
					// When horizontal travel is larger than or equal to vertical travel, the
					// parent (the scroll view) is told not to intercept, so the swipe moves the
					// pager instead of scrolling the page.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001f) {
						mIsBeingDragged = true;
						mLastMotionX = curX;
						mLastMotionY = curY;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setCanRightSwipe(true);
					// Recording the lift time makes the timer wait another full 5 seconds before
					// advancing.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the pager's own touch handling
				// still runs.
				return false;
			}
		});
		// Guards against creating a second timer if initView runs again.
		if (scheduledExecutor == null)
			startCycle(); // 开始轮播
	}

	@Override
	public void dealLogicAfterInitView() {
		loading.setVisibility(View.VISIBLE);
		
		getSpecialCarDetails();
	}

	@Override
	public void onClickEvent(View v) {
	}
	
	/**
	 * 获取特价车详情
	 */
	private void getSpecialCarDetails(){
		// Without a network the request is never sent and only a toast is shown.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("carspecialId", carspecialId);
			
			Request request = RequestMaker.getInstance().getRequest(params,new SpecialCarParser(),ServerInterfaceDefinition.OPT_SPECIAL_CAR);
			
			// The listener runs when the request finishes; loading is hidden for any result, but
			// views are filled only when code equals Constants.ERROR_CODE_OK.
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SpecialCarResponse>() {

				@Override
				public void onComplete(SpecialCarResponse result) {
					loading.setVisibility(View.GONE);
					if(result != null){
						if (Constants.ERROR_CODE_OK == result.code) {
							specialCarDetailsBean = result.specialCar;

							// The share text is built from the car's title and bare price, and the
							// popup is created only here, so the menu button does nothing until a
							// successful reply.
							shareInfoBean.text = specialCarDetailsBean.title+"裸车价："+specialCarDetailsBean.bareCar+"万元，快来抢购吧！";
							
							sharePopupWindow = new SharePopupWindow(SpecialCarActivity.this, shareInfoBean);
							
							car_name.setText(specialCarDetailsBean.name);
							
							tv_num.setText(specialCarDetailsBean.num);
							
							tv_car_type.setText(specialCarDetailsBean.title);
							
							// The platform price is shown as received, while the guide price below
							// gets a unit suffix appended.
							tv_mm_price.setText(specialCarDetailsBean.bareCar);
							
							tv_zd_price.setText(specialCarDetailsBean.price+"万元");
							
							tv_payment.setText(specialCarDetailsBean.payment);
							
							tv_lookNum.setText(specialCarDetailsBean.lookNum);
							
							tv_buy_car_city.setText(specialCarDetailsBean.city);
							
							tv_finish_time.setText(DateUtil.getyyyy_MM_ddTime(specialCarDetailsBean.endTime));
							
							tv_4s_name.setText(specialCarDetailsBean.getCarName);
							
							tv_get_car_address.setText(specialCarDetailsBean.getCarAddress);
							
							// Each expandable list is given a single group holding a single child
							// row with the configuration text.
							configurationParametergroup.add("参数配置");
							List<String> cp_liststr = new ArrayList<String>();
							cp_liststr.add(specialCarDetailsBean.configure);
							configurationParameterchilds.add(cp_liststr);
							
							configurationParameterAdapter.setGroup(configurationParametergroup);
							configurationParameterAdapter.setChilds(configurationParameterchilds);
							elv_configuration_parameter.setAdapter(configurationParameterAdapter);
							configurationParameterAdapter.notifyDataSetChanged();
							
							buyCarInstructiongroup.add("购车说明");
							List<String> bci_liststr = new ArrayList<String>();
							bci_liststr.add(specialCarDetailsBean.instruction);
							buyCarInstructionchilds.add(bci_liststr);
							
							buyCarInstructionAdapter.setGroup(buyCarInstructiongroup);
							buyCarInstructionAdapter.setChilds(buyCarInstructionchilds);
							elv_buy_car_instruction.setAdapter(buyCarInstructionAdapter);
							buyCarInstructionAdapter.notifyDataSetChanged();
							
							// All groups are expanded so the content shows without a tap.
							for(int param = 0; param<configurationParameterAdapter.getGroupCount(); param++){
								elv_configuration_parameter.expandGroup(param);
							}
							
							for(int buycar = 0; buycar<buyCarInstructionAdapter.getGroupCount();buycar++){
								elv_buy_car_instruction.expandGroup(buycar);
							}
							
							// Only the image of each returned item is copied into a new
							// CarouselInfo, so banner items carry no url.
							for (int i = 0; i < specialCarDetailsBean.list.size(); i++) {
								CarouselInfo carouselInfo = new CarouselInfo();
								carouselInfo.image = specialCarDetailsBean.list.get(i).image;
								carouselBeans.add(carouselInfo);
							}
							// One dot per image; only the first is created checked, matching
							// oldPosition starting at 0.
							for (int i = 0; i < carouselBeans.size(); i++) {
								ImageView imagedots1 = new ImageView(softApplication);
								if (i == 0) {
									imagedots1.setBackgroundResource(R.drawable.radio_checked);
								} else {
									imagedots1.setBackgroundResource(R.drawable.radio_unchecked);
								}
								imagedots1.setLayoutParams(margin);
								dots.add(imagedots1);
								ll_dots.addView(imagedots1);
							}
							// The pager gets its adapter only when at least one image exists.
							if (!StringUtil.isNullOrEmpty(carouselBeans)) {
								bannerPageradapter.setCarouselInfoList(carouselBeans);
								subViewPager.setAdapter(bannerPageradapter);
								bannerPageradapter.notifyDataSetChanged();
							}
							scrollview.smoothScrollBy(0, 0);
							
						}
					}
				}
			});
		}
	}
	/**
	 * 开始轮播
	 */
	private void startCycle() {
		// A single background thread runs the banner timer; it is shut down in onDestroy.
		scheduledExecutor = Executors .newSingleThreadScheduledExecutor();// 初始化轮播线程池
		// 开始轮播任务
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				// This check runs on the timer thread; the handler repeats it on the main thread
				// because a touch may start between the post and its delivery.
				if (!stopLoopBanner) {
					// 如果手指没有滑动并且显示时间超过5s
					if (System.currentTimeMillis() - lastActionUpTime > 5000) {
						// The position only grows; the click listener and dot updates fold it back
						// with the modulo.
						currentPosition = currentPosition + 1;
						// Views may be changed only on the main thread, so the page change is
						// handed to the handler.
						handler.sendEmptyMessage(0);
					}
				}
			}

		}, 5, 5, TimeUnit.SECONDS);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁时停止轮播线程
		if (scheduledExecutor != null)
			scheduledExecutor.shutdownNow();
	}

	/**
	 * 轮播pagerHandler
	 */
	Handler handler = new Handler() {
		// Created on the thread that builds the activity, so messages sent from the timer are
		// handled on the main thread, where setCurrentItem is called.
		public void handleMessage(Message msg) {
			if (!stopLoopBanner) {
				// 如果手指没有滑动并且显示时间超过5s
				if (System.currentTimeMillis() - lastActionUpTime > 5000)
					subViewPager.setCurrentItem(currentPosition);
			}
		};
	};
}
