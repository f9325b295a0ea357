/*
 * Shows the points-mall home screen: a header with an auto-advancing banner, the user's points
 * balance and four category slots, above a paged XListView of hot goods. One request,
 * getScoreMall, fills both the header slots and the goods list. Its statusFlag picks first load,
 * refresh or load more, which decides which indicator to stop and whether goods replace or extend
 * the list. A single-thread scheduled executor ticks every five seconds and posts to a Handler,
 * which advances the banner unless a touch is in progress or ended less than five seconds ago. The
 * touch listener and the ticker share that state through two volatile fields.
 */
package com.zendemex.merchant.mall.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.fragment.BaseFragment;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.main.BannerPagerAdapter;
import com.zendemex.merchant.main.CarouselInfo;
import com.zendemex.merchant.main.GetCarousel;
import com.zendemex.merchant.mall.activity.CreditDetailsActivity;
import com.zendemex.merchant.mall.activity.PointsMallListActivity;
import com.zendemex.merchant.mall.adapter.HotGoodesAdapter;
import com.zendemex.merchant.mall.bean.HotGoodesInfo;
import com.zendemex.merchant.mall.bean.PointsMallInfo;
import com.zendemex.merchant.mall.parser.PointsMallParser;
import com.zendemex.merchant.mall.response.PointsMallResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.ImageUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.SubViewPager;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *  积分商城首页
 */
public class PointMallFragment extends BaseFragment {
	
	/**
	 * Time of the last banner ACTION_UP or ACTION_CANCEL. It is volatile because the UI thread
	 * writes it and the executor thread reads it to hold off auto-advance for five seconds after a
	 * touch.
	 */
	private volatile long lastActionUpTime;
	/**
	 * True from ACTION_DOWN until the touch ends, pausing auto-advance; it is shared with the
	 * executor thread like lastActionUpTime.
	 */
	private volatile boolean stopLoopBanner;
	private ScheduledExecutorService scheduledExecutor;
	private BannerPagerAdapter bannerPageradapter;
	private LinearLayout.LayoutParams margin;
	/**
	 * One dot per carousel item, built when carousel data arrives; it is empty until then.
	 */
	private ArrayList<View> dots;
	// 当前头部自动轮播到第几页
	private int currentPosition = 0;
	/**
	 * Page last marked as selected, so onPageSelected can reset its dot; like currentPosition it
	 * is a raw pager index, not a dot index.
	 */
	private int oldPosition;
	/**
	 * ImageView and label for each of the four category slots, index-aligned with mallTypeBeans;
	 * their size caps how many category images are requested.
	 */
	private List<ImageView> nwiv_list;
	private List<TextView> textviews;
	/**
	 * Stays null until the first successful response. openMallType relies on that check.
	 */
	private List<PointsMallInfo> mallTypeBeans;// 首页或分类类型
	private int pageIndex = 1;// 表示热卖的页数
	private HotGoodesAdapter hotGoodesAdapter;
	/**
	 * Hot goods shown by hotGoodesAdapter; replaced by the response list on first load and
	 * refresh, appended to on load more.
	 */
	private List<HotGoodesInfo> hotGoodesBeans;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.loading)
	private LinearLayout loadingView;
	@ViewInject(R.id.tv_points)
	private TextView tv_points;
	@ViewInject(R.id.rl_subview_pager)
	private RelativeLayout rl_subview_pager;
	@ViewInject(R.id.subViewPager)
	private SubViewPager subViewPager;
	@ViewInject(R.id.ll_dots)
	private LinearLayout ll_dots;
	@ViewInject(R.id.rl_relativeLayout01)
	private RelativeLayout rl_relativeLayout01;
	@ViewInject(R.id.rl_relativeLayout02)
	private RelativeLayout rl_relativeLayout02;
	@ViewInject(R.id.rl_relativeLayout03)
	private RelativeLayout rl_relativeLayout03;
	@ViewInject(R.id.rl_relativeLayout04)
	private RelativeLayout rl_relativeLayout04;
	@ViewInject(R.id.tv_textview01)
	private TextView tv_textview01;
	@ViewInject(R.id.tv_textview02)
	private TextView tv_textview02;
	@ViewInject(R.id.tv_textview03)
	private TextView tv_textview03;
	@ViewInject(R.id.tv_textview04)
	private TextView tv_textview04;
	// 如何获取积分
	@ViewInject(R.id.tv_point)
	private TextView tv_point;
	@ViewInject(R.id.nwiv_image01)
	private ImageView nwiv_image01;
	@ViewInject(R.id.nwiv_image02)
	private ImageView nwiv_image02;
	@ViewInject(R.id.nwiv_image03)
	private ImageView nwiv_image03;
	@ViewInject(R.id.nwiv_image04)
	private ImageView nwiv_image04;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_points_mall, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		hotGoodesAdapter = new HotGoodesAdapter(context);
		nwiv_list = new ArrayList<ImageView>();
		textviews = new ArrayList<TextView>();
		hotGoodesBeans = new ArrayList<HotGoodesInfo>();
		bannerPageradapter = new BannerPagerAdapter();

		// 设置广告条上的原点图标层边距
		margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		margin.setMargins(0, 0, 10, 10);

		dots = new ArrayList<View>();
	}

	@Override
	protected void initView(View view) {
		// The header is a separate layout added to the list later, so it needs its own injection
		// pass to bind the banner, slot and points fields declared here.
		ViewUtils.inject(this, view);
		View header = View.inflate(context, R.layout.activity_points_mall_header, null);
		ViewUtils.inject(this, header);
		
		tv_point.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		tv_point.setOnClickListener(this);

		// Order matters: slot i in these lists shows mallTypeBeans.get(i), and rl_relativeLayout01
		// to 04 open slots 0 to 3.
		nwiv_list.add(nwiv_image01);
		nwiv_list.add(nwiv_image02);
		nwiv_list.add(nwiv_image03);
		nwiv_list.add(nwiv_image04);

		textviews.add(tv_textview01);
		textviews.add(tv_textview02);
		textviews.add(tv_textview03);
		textviews.add(tv_textview04);

		// Banner height is 5/16 of screen width; integer division runs first, so a 1080 px width
		// gives 1080/16 = 67, times 5 = 335 px.
		rl_subview_pager.getLayoutParams().height = DensityUtil
				.getWidth(context) / 16 * 5;
		
		subViewPager.setOnSimpleClickListener(new SubViewPager.onSimpleClickListener() {

			@Override
			public void onSimpleClick(int currentIndex) {
				List<CarouselInfo> carouselBeans = bannerPageradapter
						.getCarouselInfos();
				if (carouselBeans != null) {
					// The pager index can exceed the list size, so it is wrapped: index 7 with 3
					// items selects item 1. Only an item with a url opens a web page.
					CarouselInfo carouselBean = carouselBeans
							.get(currentIndex % carouselBeans.size());
					if (carouselBean != null) {
						Bundle bundle = new Bundle();
						if (!StringUtil.isNullOrEmpty(carouselBean.url)) {
							bundle.clear();
							bundle.putString("url", carouselBean.url);
							bundle.putString("title", "美美销售顾问");
							ActivitySkipUtil.skip(baseFragmentActivity,
									CommonWebviewActivity.class, bundle);
						} else if (!StringUtil
								.isNullOrEmpty(carouselBean.androidclass)) {
						}

					}
				}
			}
		});

		subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Dot indices wrap the same way: moving from page 4 to 5 with 3 dots checks dot 2 and
			// unchecks dot 1.
			@Override
			public void onPageSelected(int currentPage) {
				// 设置圆点选中样式
				dots.get(currentPage % dots.size()).setBackgroundResource(
						R.drawable.radio_checked);
				// 取消上一个圆点的选中样式
				dots.get(oldPosition % dots.size()).setBackgroundResource(
						R.drawable.radio_unchecked);
				oldPosition = currentPage;
				// 更新当前头部第几页
				currentPosition = currentPage;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Decides whether the banner or the enclosing list owns a drag. It returns false in every
		// case so the ViewPager still receives every event.
		subViewPager.setOnTouchListener(new View.OnTouchListener() {
			private float xDistance, yDistance, mLastMotionX, mLastMotionY;
			private boolean mIsBeingDragged;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Feeding the gesture detector first lets SubViewPager report single taps to
				// onSimpleClick.
				subViewPager.getGestureDetector().onTouchEvent(event);
				final float x = event.getRawX();
				final float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Pausing auto-advance while a finger is down keeps the ticker from moving the
					// page under the user.
					stopLoopBanner = true;
					xDistance = yDistance = 0f;
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					final float xDiff = Math.abs(x - mLastMotionX);
					final float yDiff = Math.abs(y - mLastMotionY);
					xDistance += xDiff;
					yDistance += yDiff;
					// Distances accumulate across moves. When horizontal travel is at least the
					// vertical (ties count, via the tolerance), the parent is told not to
					// intercept, so the list cannot take a sideways swipe; otherwise the list may
					// scroll vertically.
					if (xDistance > yDistance
							|| Math.abs(xDistance - yDistance) < 0.00001F) {
						mIsBeingDragged = true;
						mLastMotionX = x;
						mLastMotionY = y;
						v.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						mIsBeingDragged = false;
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Recording the release time starts the five-second quiet period checked by
					// the ticker and by handler.
					lastActionUpTime = System.currentTimeMillis();
					stopLoopBanner = false;
					if (mIsBeingDragged) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				return false;
			}
		});

		// The ticker is started only once; if initView runs again, the existing executor is kept.
		if (scheduledExecutor == null) {
			startCycle();
		}

		// 添加头部
		xlistview.addHeaderView(header);
		// Load more stays off until a response returns a full page of ten.
		xlistview.setPullLoadEnable(false);
		// 设置热卖商品点击监听
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted by two before indexing the adapter; a null item
				// opens nothing.
				HotGoodesInfo hotGoodesBean = (HotGoodesInfo) hotGoodesAdapter
						.getItem(position - 2);
				if (hotGoodesBean != null) {
					Intent intent = new Intent(baseFragmentActivity,
							CreditDetailsActivity.class);
					intent.putExtra("id", hotGoodesBean.mallgoodsId);
					intent.putExtra("myPoints", hotGoodesBean.integral);
					startActivity(intent);
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 with flag 4; without a network only the refresh
				// indicator is stopped and pageIndex is left unchanged.
				if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getScoreMall(4);// 获取积分商城
				}

			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request and rolled back if it fails.
					pageIndex++;
					getScoreMall(8); // 获取积分商城
				}
			}

		});

		rl_relativeLayout01.setOnClickListener(this);
		rl_relativeLayout02.setOnClickListener(this);
		rl_relativeLayout03.setOnClickListener(this);
		rl_relativeLayout04.setOnClickListener(this);
	}

	@Override
	protected void dealLogicAfterInitView() {
		// 获取轮播图信息
		GetCarousel getCarousel = new GetCarousel(context, "1");
		// Builds one dot per item with the first checked, matching the pager's starting page 0,
		// and only then attaches the adapter, so the dots exist before onPageSelected indexes
		// them.
		getCarousel.setListener(new GetCarousel.OnCarouselListener() {
			@Override
			public void onCarouselLoaded(List<CarouselInfo> carouselBeans) {
				for (int i = 0; i < carouselBeans.size(); i++) {
					// 轮播图下原点图标
					ImageView imageDot = new ImageView(baseFragmentActivity);
					if (i == 0) {
						imageDot.setBackgroundResource(R.drawable.radio_checked);
					} else {
						imageDot.setBackgroundResource(R.drawable.radio_unchecked);
					}
					imageDot.setLayoutParams(margin);
					dots.add(imageDot);
					ll_dots.addView(imageDot);
				}
				bannerPageradapter.setCarouselInfoList(carouselBeans);
				subViewPager.setAdapter(bannerPageradapter);
			}
		});
		getCarousel.getAllCarousel();
		// The adapter is bound to the still-empty list here; getScoreMall fills it later.
		hotGoodesAdapter.setHotGoodesInfos(hotGoodesBeans);
		xlistview.setAdapter(hotGoodesAdapter);
	}

	@Override
	protected void onFragmentPause() {
	}

	@Override
	public void onDestroy() {
		// 轮播计时随页面结束
		if (scheduledExecutor != null) {
			// shutdownNow stops the five-second ticker, so it no longer posts banner messages
			// after the fragment is destroyed.
			scheduledExecutor.shutdownNow();
		}
		super.onDestroy();
	}

	@Override
	protected void onFragmentResume() {
		// The flag-2 path, with its full-screen loading view, runs only while statueFlag is 2; it
		// then sets statueFlag to 4, so later resumes reload page 1 as a refresh.
		if (statueFlag == 2) {
			getScoreMall(2);// 获取积分商城
			statueFlag = 4;
		} else {
			pageIndex = 1;
			getScoreMall(4);// 获取积分商城
		}
	}

	@Override
	protected void onclickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_point:
			Bundle bundle = new Bundle();
			bundle.putString("title", "如何获取积分");
			bundle.putString("url", Constants.URL_INTEGRAL);
			ActivitySkipUtil.skip(context, CommonWebviewActivity.class, bundle);
			break;

		case R.id.rl_relativeLayout01:
			openMallType(0);
			break;
			
		case R.id.rl_relativeLayout02:
			openMallType(1);
			break;
			
		case R.id.rl_relativeLayout03:
			openMallType(2);
			break;
			
		case R.id.rl_relativeLayout04:
			openMallType(3);
			break;

		default:
			break;
		}
	}

	/**
	 * i is the slot index, 0 to 3, passed by onclickEvent.
	 */
	private void openMallType(int i) {	
		Bundle bundle = new Bundle();
		// A slot without a type (fewer than i+1 types) opens nothing.
		if (!StringUtil.isNullOrEmpty(mallTypeBeans) && mallTypeBeans.size() > i) {
			bundle.putString("malltypeId", mallTypeBeans.get(i).malltypeId);
			bundle.putString("name", mallTypeBeans.get(i).name);
			ActivitySkipUtil.skip(baseFragmentActivity,
					PointsMallListActivity.class, bundle);
		}
	}

	/**
	 * 获取积分商城 
	 * 
	 * @param statusFlag 2 首次加载, 4 刷新, 8 加载更多
	 */
	private void getScoreMall(final int statusFlag) {

		// Without a network nothing is requested, so no completion callback runs to stop an
		// indicator; the list listeners check connectivity themselves before calling here.
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusFlag == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// Requests page pageIndex with ten items for the current shop; that page size of 10 is
			// also the threshold later used to decide whether more pages exist.
			String uId = SoftApplication.softApplication.getShopInfo().shopId;
			params.put("uId", uId);
			params.put("type", "1");
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", "10");
			Request request = RequestMaker.getInstance().getRequest(params,
					new PointsMallParser(),
					ServerInterfaceDefinition.OPT_GET_MALL_LIST);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PointsMallResponse>() {

						@Override
						public void onComplete(PointsMallResponse result) {

							// Each flag stops only its own indicator. This runs before the result
							// is checked, so a null or failed response still clears it.
							if (statusFlag == 2) {
								loadingView.setVisibility(View.GONE);
							} else if (statusFlag == 4) {
								xlistview.stopRefresh();
							} else if (statusFlag == 8) {
								xlistview.stopLoadMore();
								// 加载更多失败时页码回退
								if (result == null || result.code != Constants.ERROR_CODE_OK) {
									pageIndex--;
								}
							}

							if (result != null) {
								if (result.code == Constants.ERROR_CODE_OK) {
									// An empty balance is shown as 0.
									if (StringUtil.isNullOrEmpty(result.integral)) {
										tv_points.setText("0");
									} else {
										tv_points.setText(result.integral);
									}
									// Storing the categories enables openMallType and supplies the
									// labels that mallTypeImageHandler sets.
									mallTypeBeans = result.mallType;
									List<String> imageUrl = new ArrayList<String>();

									// Only as many images as there are slots (four) are requested.
									// mallTypeImageHandler relies on this cap when indexing the view lists.
									for (int i = 0; i < mallTypeBeans.size(); i++) {
										if (nwiv_list.size() > i)
											imageUrl.add(i,
													mallTypeBeans.get(i).image);
									}
									// Images load asynchronously and come back as a message to
									// mallTypeImageHandler.
									ImageUtil.getDrawable(imageUrl, mallTypeImageHandler);
									
									// First load and refresh replace the list with the response's.
									// Load more appends to the current list, so page 2 after page
									// 1 shows twenty items.
									if (statusFlag == 2) {
										hotGoodesBeans = result.hotGoodsList;
									} else if (statusFlag == 4) {
										hotGoodesBeans = result.hotGoodsList;
									} else if (statusFlag == 8) {
										hotGoodesBeans.addAll(result.hotGoodsList);
									}

									hotGoodesAdapter
											.setHotGoodesInfos(hotGoodesBeans);
									hotGoodesAdapter.notifyDataSetChanged();

									// A short page ends paging: 7 goods disables load more, while
									// exactly 10 keeps it enabled even if the next page turns out
									// empty.
									if (result.hotGoodsList.size() < 10) {
										xlistview.setPullLoadEnable(false);
									} else {
										xlistview.setPullLoadEnable(true);
									}
								} else {
									showToast(result.msg);
								}
							}

						}
					});
		}
	}

	/**
	 * Receives the bitmap list from ImageUtil.getDrawable on the Handler's looper; bitmap i goes
	 * to slot i, and that slot's label gets the name of category i.
	 */
	Handler mallTypeImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Bitmap> bitmaps = (List<Bitmap>) msg.obj;
			for (int i = 0; i < bitmaps.size(); i++) {
				nwiv_list.get(i).setImageBitmap(bitmaps.get(i));
				textviews.get(i).setText(mallTypeBeans.get(i).name);
			}
		}
	};

	/**
	 * Advances the banner on the Handler's looper and repeats the executor's check, because a
	 * touch may begin between posting the message and handling it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!stopLoopBanner
					&& (System.currentTimeMillis() - lastActionUpTime > 5 * 1000)) {
				// currentPosition only grows, on this thread alone. The adapter and dot indexing wrap
				// it with modulo.
				subViewPager.setCurrentItem(++currentPosition);
			}
		};
	};

	/**
	 * The first tick comes after five seconds, then one every five. The executor thread only reads
	 * the shared flags and posts a message, leaving all view work to handler.
	 */
	private void startCycle() {
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (!stopLoopBanner
						&& (System.currentTimeMillis() - lastActionUpTime > 5 * 1000)) {
					handler.sendEmptyMessage(0);
				}
			}
		}, 5, 5, TimeUnit.SECONDS);
	}
}
