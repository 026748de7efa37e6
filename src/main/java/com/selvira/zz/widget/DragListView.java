/*
 * Lets the user reorder rows by pressing a handle view inside a row and dragging it. A down event
 * caught in onInterceptTouchEvent starts the drag through startDrag, which copies the row into a
 * bitmap and hides the row. onTouchEvent then follows the finger, scrolls near the edges, and ends
 * the drag on up or cancel through stopDrag. dispatchDraw draws the list, then the floating bitmap
 * on top, and keeps the hidden row matched to the dragged position as views are recycled.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表。按住某行里可见的拖动图标（id 由 setDragDrawableId 指定）即可拖起该行，
 * 拖动时该行的图像跟随手指，松手后调用 DragListAdapter.update(原位置, 放下的位置)。
 */
public class DragListView extends ListView {

	/**
	 * 0 means no handle is set, and startDrag then refuses every drag.
	 */
	private int dragDrawableId = 0;

	/**
	 * Adapter position being dragged, or INVALID_POSITION when no drag is active. onTouchEvent
	 * checks it to decide whether to handle events itself or pass them on.
	 */
	private int dragPosition = INVALID_POSITION;
	private View dragRow;
	private Bitmap dragBitmap;
	/**
	 * Distance from the row's top to the grab point, kept so the bitmap stays under the finger at
	 * the spot where it was grabbed.
	 */
	private int dragOffsetY;
	private int dragY;
	private Paint dragPaint = new Paint();

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragDrawableId(int dragDrawableId) {
		this.dragDrawableId = dragDrawableId;
	}

	public int getDragDrawableId() {
		return dragDrawableId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on the down event sends the rest of the gesture to onTouchEvent instead
		// of the row's children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 按在可见的拖动图标上时拖起这一行 */
	private boolean startDrag(int x, int y) {
		if (dragDrawableId == 0 || !(getAdapter() instanceof DragListAdapter)) {
			return false;
		}
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		// getChildAt indexes only on-screen rows, so the adapter position is turned into a child
		// index by subtracting the first visible position.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(dragDrawableId);
		if (handle == null || handle.getVisibility() != View.VISIBLE || !handle.isShown()) {
			return false;
		}
		Rect hit = new Rect();
		handle.getHitRect(hit);
		// 图标的位置换算到行内坐标
		View parent = (View) handle.getParent();
		// getHitRect is relative to the handle's parent, so each step adds a parent's offset until
		// the row is reached. For example, a handle at left 10 inside a layout at left 200 gives a
		// rect starting at 210 in row coordinates.
		while (parent != null && parent != row) {
			hit.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		if (!hit.contains(x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		// A row with zero width or height cannot be copied into a bitmap, so no drag starts.
		if (row.getWidth() <= 0 || row.getHeight() <= 0) {
			return false;
		}
		dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragBitmap));
		dragPosition = position;
		dragRow = row;
		dragOffsetY = y - row.getTop();
		dragY = y;
		// The real row is hidden so that only the translucent copy is seen moving; its alpha is
		// 0xB0 out of 0xFF.
		row.setVisibility(View.INVISIBLE);
		dragPaint.setAlpha(0xB0);
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			dragY = (int) ev.getY();
			// 拖到边缘时列表跟着滚
			int edge = getHeight() / 8;
			if (dragY < edge) {
				smoothScrollBy(-edge / 2, 0);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy(edge / 2, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			stopDrag((int) ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(-1);
			break;
		}
		return true;
	}

	/** 结束拖动；y 为 -1 表示取消 */
	private void stopDrag(int y) {
		int from = dragPosition;
		// Drag state is cleared before the adapter is told, so a redraw caused by update sees no
		// active drag.
		dragPosition = INVALID_POSITION;
		if (dragRow != null) {
			dragRow.setVisibility(View.VISIBLE);
			dragRow = null;
		}
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		invalidate();
		if (y < 0) {
			return;
		}
		// y is clamped to the list's height and probed at mid-width, so a drop above or below the
		// view still maps to a row when one lies there.
		int to = pointToPosition(getWidth() / 2, Math.max(0, Math.min(y, getHeight() - 1)));
		if (to == INVALID_POSITION) {
			// 放在最后一行下面的空白处算放到最后
			to = y < 0 ? 0 : getCount() - 1;
		}
		ListAdapter adapter = getAdapter();
		// Dropping on the starting row changes nothing, and the adapter is not called.
		if (to != from && adapter instanceof DragListAdapter) {
			((DragListAdapter) adapter).update(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (dragPosition != INVALID_POSITION) {
			// Scrolling during a drag can recycle views, so a different view may now show
			// dragPosition. The old view is made visible again and the new one is hidden.
			View row = getChildAt(dragPosition - getFirstVisiblePosition());
			if (row != dragRow) {
				if (dragRow != null) {
					dragRow.setVisibility(View.VISIBLE);
				}
				dragRow = row;
				if (row != null) {
					row.setVisibility(View.INVISIBLE);
				}
			}
		}
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so the dragged image lies on top, at the finger's y minus
			// the grab offset.
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffsetY, dragPaint);
		}
	}
}
