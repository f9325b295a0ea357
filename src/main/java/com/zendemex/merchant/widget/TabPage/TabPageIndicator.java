/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager registers this view as the
 * pager's page change listener, rebuilds one tab per page in the inner LinearLayout, and shows and
 * selects initialPage. onPageSelected then marks the matching tab selected and scrolls it toward
 * the centre. Tabs are built only in setViewPager, so a change in the adapter's page count shows
 * up only after setViewPager is called again.
 */
package com.zendemex.merchant.widget.TabPage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;

/**
 * 页签指示器: one tab per page of a ViewPager, titled by the adapter's getPageTitle, in a row that
 * scrolls sideways. Tapping a tab shows its page; turning the page selects its tab. Tabs take
 * the theme's tabPageIndicatorStyle.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs share the whole width; many tabs scroll.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		// The WRAP_CONTENT width lets the row grow past the view and scroll, and fillViewport
		// stretches it when it is narrower than the view.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定ViewPager并选中initialPage
	 */
	public void setViewPager(ViewPager view, int initialPage) {
		// Detaching from the previous pager stops its page changes from selecting these tabs.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);

		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each click listener needs its own final copy of the loop index.
			final int index = i;
			TextView tabView = new TextView(getContext(), null, R.attr.tabPageIndicatorStyle);
			tabView.setText(adapter.getPageTitle(i));
			tabView.setFocusable(true);
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 splits the stretched row equally; for example, 3 tabs in
			// 360px are 120px each.
			mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// When the pager is already on initialPage, setCurrentItem fires no onPageSelected, so
		// selectTab is called directly as well.
		mViewPager.setCurrentItem(initialPage);
		selectTab(initialPage);
	}

	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View child = mTabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item) {
				// 滚动使选中的页签居中
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	/**
	 * Only page selection changes which tab is selected, so this callback and the next one do
	 * nothing.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
