/*
 * Draws a vertical picker wheel over a WheelAdapter and turns touches into item changes. A drag
 * moves scrollingOffset pixel by pixel through doScroll, which swaps currentItem each time the
 * offset passes a full item height. Flings and animated moves drive a Scroller whose frames arrive
 * as Handler messages on the main looper. When a scroll or fling ends, justify animates the
 * leftover offset to the nearest item, and finishScrolling sets the offset back to zero. Every
 * change of currentItem goes through setCurrentItem(pos, false), so listeners hear each change
 * with its old and new index.
 */
package com.selvira.zz.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件。中间一行是当前项，上下各显示 (visibleItems - 1) / 2 项；
 * 可循环（cyclic）时首尾相接，否则停在两端。当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 滚动动画时长 */
	private static final int SCROLLING_DURATION = 400;
	/** 小于此偏移（像素）不再做动画 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** 动画每帧的间隔 */
	private static final int FRAME_DELAY = 16;

	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	private static final int ITEMS_TEXT_COLOR = 0xFF000000;
	private static final int CENTER_COLOR = 0x1F000000;
	private static final int LINE_COLOR = 0x70000000;

	private static final int DEF_VISIBLE_ITEMS = 5;

	/** 文字大小（像素），调用者可直接设置 */
	public int TEXT_SIZE;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic = false;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint centerPaint;

	/** 当前项相对中间行的偏移，正数表示内容向下移（露出前面的项） */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Text size is 24 density-independent pixels rounded to the nearest pixel; for example
		// density 1.5 gives 36 + 0.5, which truncates to 36.
		TEXT_SIZE = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long-press off, a held finger keeps producing scroll events instead of being taken
		// as a long press.
		gestureDetector.setIsLongpressEnabled(false);
		// The interpolator shapes startScroll animations; fling motion follows the Scroller's own
		// deceleration.
		scroller = new Scroller(context, new DecelerateInterpolator());

		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 换了数据后当前项落回有效范围内
		int count = getItemsCount();
		if (count == 0) {
			currentItem = 0;
		} else if (currentItem >= count) {
			currentItem = count - 1;
		}
		// The offset described a scroll position in the old data, so it is cleared.
		scrollingOffset = 0;
		// The measured width depends on the adapter's maximum text length, so a new layout is
		// needed.
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		// The height in onMeasure scales with visibleItems, so a new count needs a new layout.
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		// The label width adds to the measured width, so only a real change relayouts; while the
		// label is null, any call relayouts, even one passing null.
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		// Only a redraw is needed, because cyclic mode changes which indexes are drawn, not the
		// size.
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners run in the order they were added; a listener added twice is called twice.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项。可循环时越界的 index 绕回（-1 为最后一项），否则夹到首尾之间。
	 * animated 为 true 时滚动过去（循环时走较近的方向），途经的每一项都会通知监听器。
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// The double modulo maps any value into range: with count 10, index -1 gives 9 and
				// index 12 gives 2.
				index = ((index % count) + count) % count;
			} else {
				index = index < 0 ? 0 : count - 1;
			}
		}
		if (index == currentItem) {
			return;
		}
		if (animated) {
			int itemsToScroll = index - currentItem;
			if (isCyclic) {
				// Takes the shorter way round: with count 10, moving from 1 to 9 gives 8 one way
				// and 8 - 10 = -2 the other, so -2 is chosen.
				int other = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
				if (Math.abs(other) < Math.abs(itemsToScroll)) {
					itemsToScroll = other;
				}
			}
			// The animation changes currentItem through doScroll as it passes items, so
			// currentItem is not set here.
			scroll(itemsToScroll, SCROLLING_DURATION);
		} else {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	private int getItemsCount() {
		// A negative adapter count is treated as empty.
		return adapter == null ? 0 : Math.max(0, adapter.getItemsCount());
	}

	private int getItemHeight() {
		// Item height is one and a half times the text size, so 36 gives 54. It is at least 1 so
		// the divisions in doScroll never divide by zero.
		return Math.max(1, TEXT_SIZE + TEXT_SIZE / 2);
	}

	/**
	 * Same double modulo as setCurrentItem; count must be positive, and each caller returns early
	 * on zero.
	 */
	private int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	// ---------------------------------------------------------------- 测量与绘制

	private float getItemsWidth() {
		itemsPaint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Estimates the column width as the width of the digit zero times the adapter's longest
		// text length, counting at least one character.
		return itemsPaint.measureText("0") * Math.max(1, maxLength);
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		valuePaint.setTextSize(TEXT_SIZE);
		// The added quarter text size is the gap drawn between the items column and the label.
		return valuePaint.measureText(label) + TEXT_SIZE / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The desired width is the items column plus the label, plus one text size of margin and
		// the padding. EXACTLY takes the parent's size, and AT_MOST caps the desired one.
		int width = (int) Math.ceil(getItemsWidth() + getLabelWidth()) + TEXT_SIZE
				+ getPaddingLeft() + getPaddingRight();
		width = Math.max(width, getSuggestedMinimumWidth());
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		// Fits visibleItems rows, at least one; with 54-pixel rows, five rows give 270 plus
		// padding.
		int height = getItemHeight() * Math.max(1, visibleItems) + getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;

		// 中间选中行的底色和上下两条线
		centerPaint.setColor(CENTER_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		centerPaint.setColor(LINE_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, centerPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);

		float itemsWidth = getItemsWidth();
		float labelWidth = getLabelWidth();
		float left = (getWidth() - itemsWidth - labelWidth) / 2;
		float textX = left + itemsWidth / 2;
		float textOffset = -(itemsPaint.ascent() + itemsPaint.descent()) / 2;

		// Draws one extra row beyond each visible edge so rows sliding in are already painted;
		// five visible items give half = 3, so rows -3 to 3.
		int half = Math.max(1, visibleItems) / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Each row sits a whole item height from the center, shifted by the live scroll
			// offset.
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY);
			// The row within half an item of the center is drawn with the bold value paint.
			if (distance < itemHeight / 2) {
				canvas.drawText(text, textX, y + textOffset, valuePaint);
			} else {
				// 离中间越远颜色越淡
				float fade = Math.max(0f, 1f - distance / (itemHeight * (half + 0.5f)));
				// Alpha runs from 0x30 at fade 0 up to 0x30 + 0x90 = 0xC0 at fade 1.
				itemsPaint.setAlpha((int) (0x30 + 0x90 * fade));
				canvas.drawText(text, textX, y + textOffset, itemsPaint);
			}
		}
		if (labelWidth > 0) {
			// The label is drawn left-aligned just after the items column. The alignment is then
			// restored because valuePaint also draws the centered value row.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, left + itemsWidth + TEXT_SIZE / 4, centerY + textOffset, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	// ---------------------------------------------------------------- 触摸与滚动

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even without an adapter, so they go no further.
		if (adapter == null) {
			return true;
		}
		// When the detector reports the lift as unhandled, as when it did not turn into a fling,
		// the wheel settles on the nearest item.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			// A touch during an animation stops the scroller where it is and drops any queued
			// frames.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old position minus the new one, so a downward drag is negative;
			// negated, it raises scrollingOffset and reveals earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int count = getItemsCount();
			if (count == 0) {
				return false;
			}
			int itemHeight = getItemHeight();
			// Flings work in absolute pixels; for example item 3 with 54-pixel rows and offset 10
			// starts at 3 * 54 - 10 = 152.
			lastScrollY = currentItem * itemHeight - scrollingOffset;
			// A non-cyclic wheel is bounded by its first and last items; a cyclic one gets the
			// largest int as its bound.
			int maxY = isCyclic ? 0x7FFFFFFF : (count - 1) * itemHeight;
			int minY = isCyclic ? -maxY : 0;
			// Velocity is halved and negated to match the direction of these positions, where a
			// larger Y means later items.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Snaps to the final position once it is within MIN_DELTA_FOR_SCROLLING, ending the
			// animation early.
			if (!scroller.isFinished() && Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			// A growing scroller Y means moving toward later items, which needs a negative offset
			// change, hence lastScrollY minus currY.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				// Re-posts the same message type, so a fling's frames end in justify and a
				// justify's frames end in finishScrolling.
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		// Pending frames are removed first so only one animation loop runs at a time.
		clearMessages();
		startScrolling();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * 按像素滚动。偏移每满一项就换一次当前项；不循环时到两端停住。
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			invalidate();
			return;
		}
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Division truncates toward zero, so the item changes only after a full item height: with
		// 54-pixel rows, an offset of 120 gives 2 steps and 12 pixels left over.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			// At either end the steps are cut to those available, and the excess offset is zeroed
			// below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - (count - 1);
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * itemHeight;
		if (!isCyclic) {
			// A non-cyclic wheel cannot be pulled past its ends: the first item takes no positive
			// offset and the last takes no negative one.
			if (pos == 0 && offset > 0) {
				offset = 0;
			}
			if (pos == count - 1 && offset < 0) {
				offset = 0;
			}
		}
		if (pos != currentItem) {
			// setCurrentItem notifies listeners but leaves scrollingOffset alone, which is set
			// just after.
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset;
		invalidate();
	}

	/** 滚动 itemsToScroll 项（正数向后） */
	private void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// The current offset is included so the animation ends exactly on the target item; the
		// scroller starts at 0, which is why lastScrollY was reset.
		int distance = itemsToScroll * getItemHeight() + scrollingOffset;
		scroller.startScroll(0, 0, 0, distance, time);
		setNextMessage(MESSAGE_SCROLL);
	}

	/** 手指离开或滚动结束后对齐到最近的一项 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// The justify animation also starts from 0.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		// The wheel may only step toward a neighbor that exists: a positive offset needs an
		// earlier item and a negative one a later item, unless the wheel is cyclic.
		boolean canMove = offset > 0 ? (isCyclic || currentItem > 0) : (isCyclic || currentItem < count - 1);
		int distance = offset;
		// Past half an item the wheel moves on, otherwise it snaps back. With 54-pixel rows an
		// offset of 30 gives -24, which the frames turn into +24 and then one step back with
		// offset 0.
		if (canMove && Math.abs(offset) > itemHeight / 2) {
			distance = offset > 0 ? offset - itemHeight : offset + itemHeight;
		}
		if (Math.abs(distance) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			// A leftover within a pixel is applied directly, and the scroll ends without an
			// animation.
			if (distance != 0) {
				doScroll(-distance);
			}
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		// The offset is cleared so the drawing rests exactly on the current item.
		scrollingOffset = 0;
		invalidate();
	}
}
