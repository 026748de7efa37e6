/*
 * Lays its children out side by side, each as wide as the container, and moves between them by
 * changing the horizontal scroll offset. A drag moves the offset directly. On release, the
 * velocity picks the neighbouring screen, or else snapToDestination picks the nearest one.
 * snapToScreen then starts a Scroller animation that computeScroll advances frame by frame.
 * curScreen changes, and the listener is told, when a snap starts rather than when its animation
 * ends.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏滚动的容器：每个子 View 占满一屏，左右拖动翻屏，松手后对齐到最近的一屏
 * （快速甩动时翻到相邻屏）。每次对齐到某一屏时回调 OnScrollToScreenListener。
 */
public class ScrollLayout extends ViewGroup {

	/** 甩动翻屏的最小速度（像素/秒） */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Target screen index; it is set as soon as a snap starts and kept within the child range by
	 * onLayout and snapToScreen.
	 */
	private int curScreen = 0;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;
	/**
	 * Set once a horizontal drag is recognised, so that later moves are intercepted from the
	 * children.
	 */
	private boolean isBeingDragged = false;

	private OnScrollToScreenListener onScrollToScreenListener;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child receives the parent's own specs, so with an exact width every screen is
			// as wide as the container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		// Realigning only when no animation runs avoids a jump in the middle of a snap; after a
		// resize or a change in the child count, the offset resets to the clamped current screen.
		if (scroller.isFinished()) {
			// 屏数或宽度变了，保持停在当前屏
			curScreen = Math.max(0, Math.min(curScreen, getChildCount() - 1));
			scrollTo(curScreen * width, 0);
		}
	}

	/** 根据当前滚动位置对齐到最近的一屏 */
	public void snapToDestination() {
		int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Adding half a screen rounds to the nearest screen: with width 480, scrollX 700 gives 940
		// / 480 = 1, and scrollX 730 gives 970 / 480 = 2.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	/** 滚动到第 whichScreen 屏（超出范围时夹到首尾） */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		boolean changed = whichScreen != curScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is two milliseconds per pixel, e.g. 960 ms for a 480 px move.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		curScreen = whichScreen;
		invalidate();
		if (onScrollToScreenListener != null) {
			// Called on every snap, even when the screen stays the same or no scrolling is needed;
			// in that case changed is false.
			onScrollToScreenListener.doAction(whichScreen, changed, whichScreen == getChildCount() - 1);
		}
	}

	public int getCurScreen() {
		return curScreen;
	}

	/** 滚动动画是否已经结束 */
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Each animation step asks for another frame until the Scroller reports it is
			// finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
			return true;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			// A touch that lands during a snap animation counts as a drag at once, so the finger
			// can catch the moving page.
			isBeingDragged = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastMotionX);
			// A drag starts only when horizontal travel passes the slop and exceeds vertical
			// travel; resetting lastMotionX prevents a jump by the slop distance on the first
			// scroll.
			if (dx > touchSlop && dx > Math.abs(y - lastMotionY)) {
				isBeingDragged = true;
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation leaves the page where it is, so dragging continues from the
			// current offset.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// The offset is clamped between 0 and the last screen's left edge, so a drag cannot go
			// past the first or last child.
			int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Velocity is in pixels per second, and a positive value means the finger moved right,
			// which goes back one screen; the neighbour is counted from curScreen, not from the
			// current offset.
			if (velocityX > SNAP_VELOCITY && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is released and dropped, so the next gesture obtains a fresh one.
			velocityTracker.recycle();
			velocityTracker = null;
			isBeingDragged = false;
			break;
		}
		return true;
	}

	public void setOnScrollToScreen(OnScrollToScreenListener listener) {
		onScrollToScreenListener = listener;
	}

	/**
	 * 对齐到某一屏时回调。
	 */
	public interface OnScrollToScreenListener {
		/**
		 * @param whichScreen 对齐到的屏
		 * @param changed 是否换了屏
		 * @param last 是否是最后一屏
		 */
		public void doAction(int whichScreen, boolean changed, boolean last);
	}
}
