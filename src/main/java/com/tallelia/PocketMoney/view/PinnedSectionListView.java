package com.tallelia.PocketMoney.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter may mark some row types as section headers
 * (PinnedSectionListAdapter). The header of the section that the first visible row belongs to
 * stays drawn at the top of the list; the next header pushes it up as it arrives.
 */
public class PinnedSectionListView extends ListView {

	/** An adapter whose rows of a pinned type are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter pinnedAdapter;
	/** Adapter position of the header shown pinned, -1 when none. */
	private int pinnedPosition = -1;
	private View pinnedView;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		pinnedPosition = -1;
		pinnedView = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		// the rows may have changed: the pinned header is made again when next drawn
		pinnedView = null;
		super.layoutChildren();
	}

	private boolean isPinned(int position) {
		return pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedAdapter == null || getChildCount() == 0) {
			return;
		}
		int count = pinnedAdapter.getCount();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first >= count) {
			return;
		}
		if (first < 0) {
			first = 0;
		}
		// the header of the section the first visible row belongs to
		int section = first;
		while (section >= 0 && !isPinned(section)) {
			section--;
		}
		if (section < 0) {
			return;
		}
		int sectionChild = section + getHeaderViewsCount() - getFirstVisiblePosition();
		if (sectionChild >= 0 && sectionChild < getChildCount()
				&& getChildAt(sectionChild).getTop() >= getPaddingTop()) {
			// the header is fully shown in its own place
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = pinnedAdapter.getView(section, null, this);
			pinnedPosition = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

		// the next section header pushes the pinned one up
		int offset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
			if (position > section && position < count && isPinned(position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedView.getMeasuredHeight()) {
					offset = top - pinnedView.getMeasuredHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
