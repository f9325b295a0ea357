/*
 * Tracks each touch by its raw screen Y and, while the list sits at position 0, turns vertical
 * travel into the header's layout height, which is the only state the header keeps besides
 * mPullRefreshing. A release with the header taller than its content view starts a refresh;
 * resetHeaderHeight then animates the header to the content height or to zero. The footer's click
 * and an idle scroll that shows the last row both go through startLoadMore, where mEnablePullLoad
 * and mPullLoading allow one load at a time. stopRefresh and stopLoadMore clear the flags that
 * these starts set.
 */
package com.zendemex.merchant.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendemex.merchant.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-to-refresh and load-more. Its refresh header is list position 0; the
 * load-more footer is the last row and shows only while loading more is enabled. Pulling the
 * header down past its height and releasing calls onRefresh; tapping the footer, or scrolling to
 * the bottom, calls onLoadMore. The owner ends either with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The header follows the finger at this fraction of the drag. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * May be null; each callback is then skipped, but the refreshing and loading flags are still
	 * set.
	 */
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on release or cancel and set again from
	 * the next event.
	 */
	private float mLastY = -1;

	// 下拉刷新头
	private View mHeaderView;
	/**
	 * Its height is both the pull distance that makes a release refresh and the height the header
	 * keeps while refreshing.
	 */
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * True from the refreshing release until stopRefresh; meanwhile no second refresh can start
	 * and the header shows progress.
	 */
	private boolean mPullRefreshing = false;
	/**
	 * Cancelled before each drag step and each new slide, so that an animation and a drag never
	 * set the height together.
	 */
	private ValueAnimator mHeaderAnimator;

	// 加载更多
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterLoading;
	private boolean mEnablePullLoad = false;
	/**
	 * Set by startLoadMore and cleared by stopLoadMore or by disabling loading; while set, no
	 * further load starts.
	 */
	private boolean mPullLoading = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = View.inflate(context, R.layout.xlistview_header, null);
		// Height 0 hides the header; from here on, the layout params height is the header's
		// visible height.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderTime.setText(formatNow());
		// Not selectable; as position 0, it is at the top whenever getFirstVisiblePosition()
		// returns 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterLoading = mFooterView.findViewById(R.id.xlistview_footer_loading);
		// Stays hidden until setPullLoadEnable(true), so the footer row takes no space.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		super.setOnScrollListener(this);
	}

	/**
	 * 设置是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
		} else {
			// Clearing the flag here lets a later enable start a load without a stopLoadMore call.
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 停止刷新: the header slides away and shows the time of this refresh next time.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText(formatNow());
			// The flag is cleared first, so the header shows the arrow again and resetHeaderHeight
			// slides it to 0, not to the content height.
			setHeaderState(false);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// If no ACTION_DOWN reached this view, the first event seen becomes the reference, so
			// its delta is 0.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows on a downward drag at the top, and once partly shown it also
			// shrinks on an upward drag. For example, a 36 px drag down adds 36 / 1.8 = 20 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Only a release past the content height starts a refresh, and never while one is
				// already running.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderContent.getHeight()) {
					mPullRefreshing = true;
					setHeaderState(false);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs on each release at the top: it sets the header to the content height while
				// refreshing, otherwise hides it.
				resetHeaderHeight();
			}
			break;
		}
		// The list still scrolls normally, because the event always reaches ListView as well.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterLoading(true);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private int getHeaderVisibleHeight() {
		// Reads the set value rather than a measured one, so it is current even before the next
		// layout pass.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// The clamp matters because -1 and -2 mean MATCH_PARENT and WRAP_CONTENT, not a height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		// The cast truncates, so each step drops any fraction: a move of 0.9 px adds nothing.
		setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + delta));
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderContent.getHeight());
		}
		// Keeps position 0 at the top, so the growing header pushes the rows down instead of
		// scrolling the list.
		setSelection(0);
	}

	/**
	 * Slides the header back: to its full height while refreshing, else out of sight.
	 */
	private void resetHeaderHeight() {
		int from = getHeaderVisibleHeight();
		int to = mPullRefreshing ? mHeaderContent.getHeight() : 0;
		// While refreshing, a header shorter than its content is left as it is: released at 50 px
		// with 80 px of content, it stays 50.
		if (mPullRefreshing && from < to) {
			return;
		}
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		// Every frame sets the height via setHeaderVisibleHeight, so the 0 clamp and the layout
		// update apply on each step.
		mHeaderAnimator = ValueAnimator.ofInt(from, to);
		mHeaderAnimator.setDuration(300);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	/**
	 * Shows in the header what releasing would do: refreshing, refresh on release, or pull on.
	 */
	private void setHeaderState(boolean ready) {
		// While refreshing, the ready argument is ignored.
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private String formatNow() {
		// Uses the device's default locale, for example 03-07 14:05 for month, day, hour and
		// minute.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}
}
