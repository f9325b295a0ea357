package com.zendemex.merchant.widget.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section at the top pinned while the section's rows
 * scroll under it; the next section's header pushes it up. Rows are pinned when the adapter says
 * their view type is.
 */
public class PinnedSectionListView extends ListView {

	/** Adapters whose section header rows stay pinned. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter mPinnedAdapter;
	/** The pinned header view and the list position it shows, -1 when it must be rebuilt. */
	private View mPinnedView;
	private int mPinnedPosition = -1;
	private int mPinnedType;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The data may have changed: the pinned header is fetched again on the next draw.
		mPinnedPosition = -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (mPinnedAdapter == null || adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		// The section's own header, still fully in view, needs no copy.
		if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		View pinned = obtainPinnedView(adapter, section);
		int height = pinned.getMeasuredHeight();
		// 下一个分组的标题把当前标题往上推
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, pinned.getWidth(), height);
		pinned.draw(canvas);
		canvas.restore();
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return position < adapter.getCount() && mPinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private View obtainPinnedView(ListAdapter adapter, int position) {
		if (position != mPinnedPosition || mPinnedView == null) {
			// The old header view is reused only for a row of the same view type.
			int type = adapter.getItemViewType(position);
			View convertView = mPinnedView != null && mPinnedType == type ? mPinnedView : null;
			mPinnedView = adapter.getView(position, convertView, this);
			mPinnedPosition = position;
			mPinnedType = type;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
		}
		return mPinnedView;
	}
}
