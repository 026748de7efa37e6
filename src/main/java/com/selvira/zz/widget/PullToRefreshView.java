/*
 * Wraps its inflated content between a pull-out header and a footer, and drives both through the
 * header's top margin alone. The margin rests at minus the header height, which hides the header.
 * Pulling down at the top of the content raises the margin toward zero and beyond; pulling up at
 * the bottom lowers it, so the whole column shifts up and exposes the footer.
 * onInterceptTouchEvent takes over a vertical drag only when isRefreshViewScroll finds the content
 * at an edge, and it records the direction in pullState. onTouchEvent then moves the margin,
 * switches labels, and on release either calls the listeners or snaps back. While either part is
 * refreshing, all touches are swallowed until onHeaderRefreshComplete or onFooterRefreshComplete
 * is called.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvira.zz.R;

/**
 * 上下拉刷新的容器：头部 + 布局里放进来的内容（AdapterView 或 ScrollView）+ 底部。
 * 内容在顶部时下拉拉出头部，松手后头部刷新；内容在底部时上拉拉出底部，松手后加载更多。
 * 头部用负的上外边距藏起来，底部排在内容下方、超出可见区域。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * States shared by headerState and footerState: pulling but short of the threshold, past the
	 * threshold, and refreshing.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Values of pullState, the direction that isRefreshViewScroll chose for the current drag.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** 手指移动距离与头部移动距离之比 */
	private static final float FRICTION = 0.3f;

	private View headerView;
	private View footerView;
	private TextView headerText;
	private TextView footerText;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	/**
	 * Natural heights measured once at creation; every margin threshold and limit is built from
	 * these two values.
	 */
	private int headerViewHeight;
	private int footerViewHeight;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState;
	/**
	 * Raw screen Y of the last handled event, so deltas do not depend on where the views are laid
	 * out.
	 */
	private int lastMotionY;
	private int touchSlop;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnRefreshListener onRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout header = createLoadingView(context);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerText = (TextView) header.getChildAt(1);
		headerView = header;
		headerViewHeight = measureHeight(headerView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				headerViewHeight);
		// A negative top margin equal to the header's own height pushes it just above the top
		// edge, and the content follows directly below.
		params.topMargin = -headerViewHeight;
		addView(headerView, 0, params);
		resetHeaderLabels();
	}

	private LinearLayout createLoadingView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		layout.addView(progress);
		TextView text = new TextView(context);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	/**
	 * Measuring with unspecified specs gives the loading view's natural height, which the layout
	 * params then fix.
	 */
	private int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added here, after inflation, so it lands after the XML children and sits
		// below the content, outside the visible area until the column shifts up.
		LinearLayout footer = createLoadingView(getContext());
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = (TextView) footer.getChildAt(1);
		footerView = footer;
		footerViewHeight = measureHeight(footerView);
		addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerViewHeight));
		resetFooterLabels();
		findContentView();
	}

	private void findContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Header and footer are plain LinearLayouts, so only inflated content matches; with
			// several candidates, the last AdapterView and the last ScrollView win.
			if (view instanceof AdapterView<?>) {
				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {
				scrollView = (ScrollView) view;
			}
		}
	}

	// ---------------------------------------------------------------- 触摸

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastMotionY stays at the down position here, so the first move seen by onTouchEvent
			// is measured from where the finger landed and the distance spent crossing the slop
			// still counts.
			int deltaY = y - lastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, every event is consumed and ignored, so the header or footer cannot be
		// dragged away from its pinned position.
		if (headerState == REFRESHING || footerState == REFRESHING) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			// Claiming the down event keeps the gesture here when no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			if (pullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (pullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// From here on the deltas are incremental: each move shifts the margin by 0.3 of the
			// finger's travel since the previous move.
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (pullState == PULL_DOWN_STATE) {
				// Example with a 60 px header: the margin starts at -60, so with the 0.3 ratio the
				// finger must travel about 200 px down before the margin reaches 0 and a release
				// triggers a refresh.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					// Short of the threshold, the margin jumps straight back to the hidden
					// position without animation.
					setHeaderTopMargin(-headerViewHeight);
				}
			} else if (pullState == PULL_UP_STATE) {
				// The footer is fully exposed once the margin has fallen by both heights; with a
				// 60 px header and a 60 px footer that is -120, about 200 px of upward travel from
				// rest.
				if (Math.abs(topMargin) >= headerViewHeight + footerViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-headerViewHeight);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 判断这次移动是否该由本控件拉出头部或底部 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Moves within the touch slop are left to the children, so taps and small jitters still
		// reach them.
		if (headerState == REFRESHING || footerState == REFRESHING || Math.abs(deltaY) < touchSlop) {
			return false;
		}
		if (adapterView != null) {
			if (deltaY > 0) {
				View child = adapterView.getChildAt(0);
				// An empty list has no first child and counts as being at its top, so a downward
				// pull shows the header.
				if (child == null) {
					pullState = PULL_DOWN_STATE;
					return true;
				}
				// The list is at its top only when item 0 is visible and its top edge is not above
				// the list's top padding.
				if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= adapterView.getPaddingTop()) {
					pullState = PULL_DOWN_STATE;
					return true;
				}
			} else {
				View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
				if (lastChild == null) {
					pullState = PULL_UP_STATE;
					return true;
				}
				// The list is at its bottom only when the last adapter item is visible and its
				// bottom edge lies within the bottom padding.
				if (lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom()
						&& adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
					pullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (scrollView != null) {
			View child = scrollView.getChildAt(0);
			// For a ScrollView the top is scrollY 0; the bottom is reached when the child's
			// measured height fits within this view's height plus the scroll offset.
			if (deltaY > 0 && scrollView.getScrollY() == 0) {
				pullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
				pullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Labels are set only when the state crosses the threshold, not on every move.
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && headerState != PULL_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// This uses the same threshold as the release check in onTouchEvent: the combined header
		// and footer height below zero.
		if (Math.abs(newTopMargin) >= headerViewHeight + footerViewHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerViewHeight + footerViewHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Example: a margin of -60 and a 20 px downward move give -60 + 6 = -54.
		float newTopMargin = params.topMargin + deltaY * FRICTION;
		// 上拉时最多拉出底部，下拉时最多拉出头部高度的一倍
		if (deltaY > 0 && pullState == PULL_UP_STATE && Math.abs(params.topMargin) <= headerViewHeight) {
			// While pulling up, a downward move leaves the margin as it is once it is back within
			// the header height, so an up-pull cannot reveal the header.
			return params.topMargin;
		}
		// Mirror case: while pulling down, an upward move leaves the margin unchanged once its
		// magnitude reaches the header height, so a down-pull cannot reveal the footer.
		if (deltaY < 0 && pullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= headerViewHeight) {
			return params.topMargin;
		}
		// The margin is clamped between minus (header + twice the footer) and plus the header;
		// with 60 px each, that range is -180 to 60. The int cast truncates toward zero.
		newTopMargin = Math.max(newTopMargin, -(headerViewHeight + footerViewHeight * 2));
		newTopMargin = Math.min(newTopMargin, headerViewHeight);
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	// ---------------------------------------------------------------- 刷新状态

	/** 显示头部的刷新状态（不回调监听器） */
	public void startRefresh() {
		// A caller that uses this directly must later call onHeaderRefreshComplete, because
		// REFRESHING blocks all touches.
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerProgress.setVisibility(View.VISIBLE);
	}

	/** 头部进入刷新状态并回调监听器 */
	private void headerRefreshing() {
		startRefresh();
		// The header listener is told first, then the general refresh listener; each is skipped
		// when unset.
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** 底部进入加载状态并回调监听器 */
	private void footerRefreshing() {
		footerState = REFRESHING;
		// Pins the margin at exactly both heights below zero, so the footer stays fully in view
		// while loading.
		setHeaderTopMargin(-(headerViewHeight + footerViewHeight));
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		footerProgress.setVisibility(View.VISIBLE);
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 头部刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerViewHeight);
		resetHeaderLabels();
		headerState = PULL_TO_REFRESH;
	}

	/** 底部加载结束，收起底部 */
	public void onFooterRefreshComplete() {
		// Restores the same resting margin as the header path, which also hides the footer again.
		setHeaderTopMargin(-headerViewHeight);
		resetFooterLabels();
		footerState = PULL_TO_REFRESH;
	}

	private void resetHeaderLabels() {
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
	}

	private void resetFooterLabels() {
		// footerText exists only after onFinishInflate, so a view that was never inflated skips
		// the label reset.
		if (footerText != null) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerProgress.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		onHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		onRefreshListener = refreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		onFooterRefreshListener = footerRefreshListener;
	}

	/** 头部下拉刷新的回调 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
