/*
 * Wraps a ListView in the pull-to-refresh base, deciding when a pull may begin and telling a
 * listener when the user has scrolled to the end. createRefreshableView supplies the inner list,
 * and each constructor registers this object as that list's scroll listener. onScroll keeps the
 * lastItemVisible flag current, and onScrollStateChanged calls the listener only once scrolling
 * has settled to idle with the end in view. isReadyForPull reads the same list's adapter and first
 * child, so a pull can start only at the top.
 */
package com.selvira.zz.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 包着一个 ListView 的下拉刷新控件。列表滚到最后一项时回调 OnLastItemVisibleListener。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/**
	 * Written on every scroll callback and read when the scroll state changes; true only while the
	 * list has items and its last item is on screen.
	 */
	private boolean lastItemVisible = false;

	public PullToRefreshListView(Context context) {
		super(context);
		// Without this registration neither scroll callback runs, and the last-item listener is
		// never called.
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		// 布局里的 id 属于本控件，内部列表用 android.R.id.list
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/** 列表为空，或第一项完整露出时可以下拉 */
	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// When position 0 is the first row on screen, a pull is allowed only if its top edge is at
		// or below the list's top padding. For example, top 0 with padding 0 passes, while top -5
		// (row partly scrolled off) fails.
		if (listView.getFirstVisiblePosition() <= 0) {
			View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild == null) {
				return true;
			}
			return firstVisibleChild.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项露出来（且列表不空）时记下，滚动停下后再回调
		lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemVisible
				&& onLastItemVisibleListener != null) {
			onLastItemVisibleListener.onLastItemVisible();
		}
	}

	/** 内部列表，空视图的设置交给自己处理 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
