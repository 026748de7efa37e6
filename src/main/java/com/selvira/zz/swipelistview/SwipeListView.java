/*
 * A ListView whose rows slide left to reveal controls underneath. onInterceptTouchEvent takes over
 * a gesture once it moves beyond the touch slop and more sideways than down. onTouchEvent then
 * moves the row's front view, and on release the row snaps open or closed. openedPositions records
 * open rows by adapter position, and layoutChildren resets recycled rows that are not in it.
 * Listener callbacks report each stage, and the internal scroll listener closes rows when the user
 * starts scrolling and reports reaching the first or last item.
 */
package com.selvira.zz.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 可左滑的列表。每行若是含两个以上子 View 的 ViewGroup，最后一个子 View 是前景（front），
 * 其余是被它盖住的背景（back，如删除按钮）。向左滑过一半背景宽度松手就打开，否则弹回；
 * 列表滚动时和 closeOpenedItems 都会把打开的行关上。
 */
public class SwipeListView extends ListView {

	/** 向左滑动打开 */
	public static final int SWIPE_ACTION_REVEAL = 0;

	private static final int ANIMATION_TIME = 200;

	private SwipeListViewListener swipeListViewListener;
	/**
	 * Keyed by position in the list rather than by row view, since row views are recycled.
	 */
	private Set<Integer> openedPositions = new HashSet<Integer>();

	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View frontView;
	private int revealWidth;
	private boolean swiping = false;

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					closeOpenedItems();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (swipeListViewListener != null && totalItemCount > 0) {
					if (firstVisibleItem == 0) {
						swipeListViewListener.onFirstListItem();
					} else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						swipeListViewListener.onLastListItem();
					}
				}
			}
		});
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	/** 关闭所有打开的行 */
	public void closeOpenedItems() {
		// The set is copied to an array first, because removing from it while iterating would
		// throw ConcurrentModificationException.
		Integer[] positions = openedPositions.toArray(new Integer[openedPositions.size()]);
		for (Integer position : positions) {
			View front = getFrontView(position);
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartClose(position, false);
			}
			if (front != null) {
				front.animate().translationX(0).setDuration(ANIMATION_TIME).start();
			}
			openedPositions.remove(position);
			if (swipeListViewListener != null) {
				swipeListViewListener.onClosed(position, false);
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 复用的行可能还留着别的行的滑动位置：未打开的行一律放回原位
		if (!swiping) {
			// The reset is skipped during a drag, so a layout pass does not snap the row being
			// dragged back to 0.
			for (int i = 0; i < getChildCount(); i++) {
				int position = getFirstVisiblePosition() + i;
				View front = getFrontView(position);
				if (front != null && !openedPositions.contains(position)) {
					front.setTranslationX(0);
				}
			}
		}
	}

	/** 某一行的前景 View；该行不可见或不是两层结构时为 null */
	private View getFrontView(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return null;
	}

	/** 背景的宽度，即前景最多左移的距离 */
	private int getRevealWidth(View front) {
		ViewGroup row = (ViewGroup) front.getParent();
		int width = 0;
		for (int i = 0; i < row.getChildCount() - 1; i++) {
			View back = row.getChildAt(i);
			if (back.getVisibility() != View.GONE) {
				width = Math.max(width, back.getWidth());
			}
		}
		// Falls back to a third of the row when there is no visible back view or it is as wide as
		// the row. For example, a 900px row with a full-width back gives 300.
		if (width == 0 || width >= row.getWidth()) {
			width = row.getWidth() / 3;
		}
		return width;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			frontView = downPosition == INVALID_POSITION ? null : getFrontView(downPosition);
			// Touching anywhere other than an open row closes the open ones before the new gesture
			// starts.
			if (!openedPositions.isEmpty() && !openedPositions.contains(downPosition)) {
				closeOpenedItems();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (frontView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				revealWidth = getRevealWidth(frontView);
				if (swipeListViewListener != null && !openedPositions.contains(downPosition)) {
					swipeListViewListener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, false);
				}
				// Returning true takes the rest of the gesture from the child, so later events
				// arrive at onTouchEvent.
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		boolean opened = openedPositions.contains(downPosition);
		float base = opened ? -revealWidth : 0;
		// Clamped to between -revealWidth and 0, starting from -revealWidth when the row was
		// already open. For example, with revealWidth 300 and a closed row dragged 200px left,
		// translation is -200.
		float translation = Math.max(-revealWidth, Math.min(0, base + ev.getX() - downX));
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			frontView.setTranslationX(translation);
			if (swipeListViewListener != null) {
				swipeListViewListener.onMove(downPosition, translation);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Past half the reveal width the row opens: -200 is below -150, so that row animates
			// to -300, while a 100px drag would fall back to 0.
			boolean open = translation < -revealWidth / 2f;
			frontView.animate().translationX(open ? -revealWidth : 0).setDuration(ANIMATION_TIME).start();
			if (open && !opened) {
				openedPositions.add(downPosition);
				if (swipeListViewListener != null) {
					swipeListViewListener.onOpened(downPosition, false);
				}
			} else if (!open && opened) {
				openedPositions.remove(downPosition);
				if (swipeListViewListener != null) {
					swipeListViewListener.onClosed(downPosition, false);
				}
			}
			return true;
		}
		return true;
	}
}
