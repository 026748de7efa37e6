/*
 * A ListView that puts a section header above the first row of each section and, while scrolling,
 * paints the current section's header over the top of the list. setAdapter wraps the caller's
 * adapter in WrapperAdapter, whose getView returns a vertical WrapperView holding the item and, at
 * section starts only, the header above it. dispatchDraw then draws the cached stickyHeader after
 * the children. It asks the adapter for a new header only when none is cached or the top row's
 * header id changes, and it pushes the header upward as the next section's first row approaches.
 */
package com.selvira.zz.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一项上方显示该组的头（StickyListHeadersAdapter.getHeaderView），
 * 头的分组由 getHeaderId 决定，相邻且 id 相同的项同属一组。headers sticky 时当前组的头
 * 固定在列表顶部，下一组的头到达时把它顶上去。
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter stickyAdapter;
	private boolean areHeadersSticky = true;

	/** 顶部固定显示的头 */
	private View stickyHeader;
	/**
	 * Together with a null stickyHeader, this value marks that no header is cached; setAdapter
	 * restores both.
	 */
	private long stickyHeaderId = Long.MIN_VALUE;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		if (this.areHeadersSticky != areHeadersSticky) {
			this.areHeadersSticky = areHeadersSticky;
			invalidate();
		}
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		stickyAdapter = adapter;
		stickyHeader = null;
		stickyHeaderId = Long.MIN_VALUE;
		super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
	}

	/** position 是否是所在组的第一项 */
	private boolean isSectionStart(int position) {
		// Compares the ids of neighbours only, so two separated runs with the same id each get
		// their own header.
		return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!areHeadersSticky || stickyAdapter == null || getChildCount() == 0) {
			return;
		}
		// Positions from getFirstVisiblePosition include ListView header views, which the sticky
		// adapter does not know about.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= stickyAdapter.getCount()) {
			return;
		}
		View firstChild = getChildAt(0);
		if (first == 0 && firstChild.getTop() >= getPaddingTop()) {
			// 第一组的头本来就完整显示在顶部
			return;
		}
		long headerId = stickyAdapter.getHeaderId(first);
		if (stickyHeader == null || headerId != stickyHeaderId) {
			// The cached view is passed back as the convertView so the adapter can reuse it.
			stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
			stickyHeaderId = headerId;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The header is measured at the list's inner width with unbounded height, because it is
		// never added to the view tree and gets no layout from the list.
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = stickyHeader.getMeasuredHeight();
		stickyHeader.layout(0, 0, width, headerHeight);

		// 下一组的头顶上来时，固定的头跟着往上移
		int offset = 0;
		// Searches the visible rows below the top one for the next section start. For example,
		// with a 40px header and that row's top 25px below the padding, offset is -15, so the
		// header is drawn 15px higher and the two do not overlap.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= stickyAdapter.getCount()) {
				break;
			}
			if (isSectionStart(position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, headerHeight);
		stickyHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * 把每组第一项包成“头 + 项”的竖直布局。
	 */
	private class WrapperAdapter extends BaseAdapter {

		private final StickyListHeadersAdapter delegate;

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
		}

		/**
		 * Observers are registered on the caller's adapter, so its notifyDataSetChanged reaches
		 * the list directly.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			delegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			delegate.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			// The wrapper's previous item and header are offered back as convertViews, with the
			// wrapper as their parent.
			View item = delegate.getView(position, wrapper.item, wrapper);
			View header = null;
			if (isSectionStart(position)) {
				header = delegate.getHeaderView(position, wrapper.header, wrapper);
			}
			wrapper.update(item, header);
			return wrapper;
		}
	}

	private static class WrapperView extends LinearLayout {
		View item;
		View header;

		WrapperView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		void update(View newItem, View newHeader) {
			if (newHeader != null) {
				if (newHeader.getParent() != this) {
					if (header != null && header.getParent() == this) {
						removeView(header);
					}
					// A view still attached elsewhere must leave its old parent first, since
					// addView throws for a view that already has one.
					detach(newHeader);
					// Index 0 keeps the header above the item.
					addView(newHeader, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				header = newHeader;
			} else if (header != null && header.getParent() == this) {
				// 不是组首项：头 View 留着以便复用，但不显示
				removeView(header);
			}
			if (newItem.getParent() != this) {
				if (item != null && item.getParent() == this) {
					removeView(item);
				}
				detach(newItem);
				addView(newItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item = newItem;
		}

		private static void detach(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}
}
