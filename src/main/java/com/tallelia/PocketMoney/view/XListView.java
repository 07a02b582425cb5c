/*
 * Grows a header row by the finger's pull while the list sits at its top, and fires onRefresh when
 * the pull is released past the threshold height. When enabled, it fires onLoadMore from a tap on
 * the footer or when the list settles with its last row shown. The pulled distance lives only in
 * the header TextView's layout height, which getHeaderHeight reads and setHeaderHeight writes.
 * mPullRefreshing and mPullLoading block repeat calls until stopRefresh or stopLoadMore clears
 * them.
 */
package com.tallelia.PocketMoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.StringUtil;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表在顶部时向下拉出头部，拉过头部高度后松开即刷新（onRefresh）；
 * 底部的“查看更多”被点击或列表滚到底部时加载更多（onLoadMore，仅在setPullLoadEnable(true)后）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉的距离按此比例折算为头部高度 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private float mLastY = -1;

	private LinearLayout mFooterLayout;
	private TextView mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Uses super so that this view itself receives the scroll-state changes that drive the
		// scroll-to-bottom load.
		super.setOnScrollListener(this);
		// This is the release threshold; at density 2 it is 120 px.
		mHeaderHeight = StringUtil.dip2px(context, 60);
		// 头部：外层高度随内容变化，内容的高度就是拉出的高度（0为收起）
		LinearLayout headerLayout = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(0xFF666666);
		mHeaderView.setText("下拉刷新");
		headerLayout.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerLayout, null, false);

		mFooterLayout = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(0xFF666666);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				StringUtil.dip2px(context, 50)));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证它在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterLayout, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/** 是否显示底部的“查看更多” */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling also clears a load in progress, so the footer reads as ready.
			mPullLoading = false;
			mFooterView.setText("查看更多");
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** 加载结束，恢复“查看更多” */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0, which collapses the header.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops each move's fraction of a pixel.
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (!mPullRefreshing) {
			mHeaderView.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
		// Keeps the list at position 0 so the growing header stays in view.
		setSelection(0);
	}

	private void startLoadMore() {
		// Stops a second onLoadMore when a footer tap and a scroll to the bottom both fire before
		// stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that no finger is tracked; the first event after an UP or CANCEL seeds the
		// position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull counts only at the top row, and only downward unless the header is already
			// open, so pushing up on an open header shrinks it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// A 90 px drag adds 50 px of header; at density 2 a 216 px drag opens it to 120
				// px, and anything further shows the release text.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A refresh starts only when the header was pulled strictly past mHeaderHeight and no
			// refresh is already running.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& getHeaderHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderView.setText("正在刷新");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// 刷新中停在头部高度，否则收起
			setHeaderHeight(mPullRefreshing && getHeaderHeight() > 0 ? mHeaderHeight : 0);
			break;
		default:
			break;
		}
		// The event still goes to ListView, so normal scrolling and taps keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户把列表滚到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so this fires once scrolling stops
			// with the footer row as the last one shown; startLoadMore ignores it while loading is
			// off.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
