/*
 * Pages through the child views on horizontal fling gestures. Touches reach onTouch, which feeds
 * them to a GestureDetector; its onFling callback picks a direction by comparing the start and end
 * x of the fling. currentIndex and firstPage record the position. Once a flip has happened, a left
 * fling on the last child ends the hosting activity instead of flipping. showNext and showPrevious
 * set an animation pair for their direction before each flip.
 */
package com.selvira.zz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.selvira.zz.R;
import com.selvira.zz.activity.MainActivity;
import com.selvira.zz.activity.NavigationActivity;
import com.selvira.zz.constant.Constants;
import com.selvira.zz.setting.SettingManager;

public class Flipper extends ViewFlipper implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private Context	context;

	private GestureDetector gestureDetector;

	private int currentIndex;

	private boolean firstPage;

	private FlipListener listener;

	public Flipper(Context context) {
		this(context, null);
	}

	public Flipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		// Being long-clickable makes the view's own onTouchEvent claim ACTION_DOWN even though
		// onDown returns false, so the later move and up events still reach onTouch and the
		// detector can report the fling.
		this.setLongClickable(true);
		currentIndex = 0;
		firstPage = true;
	}

	/**
	 * Scans the children for the shown view and returns its position, or -1 when none matches.
	 */
	private int getCurrentIndex() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i).equals(this.getCurrentView())) {
				return i;
			}
		}
		return -1;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() < e2.getX()) { // 手指右滑，显示上一页
				// After a flip, a right fling at index 0 is ignored. Before any flip it goes
				// through, and ViewAnimator wraps the index, so the last child is shown.
				if (firstPage || currentIndex != 0) {
					this.showPrevious();
					currentIndex = getCurrentIndex();
					firstPage = false;
				}
				if (listener != null) {
					FlipListener flipListener = listener;
				}
		} else if (e1.getX() > e2.getX()) { // 手指左滑，显示下一页
			if (!firstPage && currentIndex == (this.getChildCount() - 1)) {
		// The guide host records that the guide was seen and brings the main screen forward before
		// finishing; any other activity just finishes.
		if (context instanceof Activity) {
        			if (context instanceof NavigationActivity) {
        				// 欢迎页消失
        				NavigationActivity activity1 = (NavigationActivity) context;
        				SettingManager.getInstance().markShown(Constants.guideKey);// 标记欢迎页已显示
        		
        				SettingManager.getInstance().setGuideShown(true); // 引导页已显示
        				Intent intent = new Intent(context, MainActivity.class);// 启动主界面
        				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				activity1.startActivity(intent);
        				activity1.finish();
        			} else {
        			((Activity)context).finish();
        			}
				}

			} else {
				showNext();
				currentIndex = getCurrentIndex();
				firstPage = false;
			}
			if (listener != null) {
				FlipListener flipListener = listener;
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Both directions share one in/out pair on the flipper, so the pair is set again on every
	 * call.
	 */
	@Override
	public void showNext() {
		setInAnimation(context, R.anim.push_right_in);
		setOutAnimation(context, R.anim.push_right_out);
		super.showNext();
	}

	@Override
	public void showPrevious() {
		setInAnimation(context, R.anim.push_left_in);
		setOutAnimation(context, R.anim.push_left_out);
		super.showPrevious();
	}

	/**
	 * Listener slot for page changes; the flipper keeps it in the listener field.
	 */
	interface FlipListener {
	}
}
