package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.GridView;

import com.selvira.zz.R;
import com.selvira.zz.activity.ImageWordActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowImageGridView extends GridView implements AbsListView.OnScrollListener{
	
	ImageGridAdapter adapter = null;
	int firstVisible = 0;
	int visibleCount = 0;
	boolean scrolling = false;
	Handler handler = null;
	boolean pending = false;
	Drawable placeholder = null;
	/**
	 * One worker thread, so submitted tasks run one at a time.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);
	ImageWordActivity activity = null;
	int position = 0;  // 当前view所显示的数据位置.
	
	public ShowImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public ShowImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// activity stays null when the context is not an ImageWordActivity, so users must check
		// it.
		if (this.getContext() instanceof ImageWordActivity)
			activity = (ImageWordActivity)this.getContext();
		
		placeholder = getContext().getResources().getDrawable(R.drawable.cover_bg_02);
		setNumColumns(3);
		setGravity(Gravity.CENTER);
		// Three centred columns with 8 px between them.
		setHorizontalSpacing(8);
		adapter = new ImageGridAdapter(this);
		setAdapter(adapter);
		setOnScrollListener(this);
		handler = new ImageLoadHandler(this);
	}
	
	public final void notifyDataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * adapter is always set in initView, so no null check is needed here.
	 */
	public final void setItems(List items) {
		adapter.setItems(items);
	}
	
	public final int getPosition() {
		return this.position;
	}

	/**
	 * Only records the visible range; nothing is loaded from this callback.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only an active touch drag counts as scrolling; fling and idle both clear the flag.
		if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			scrolling = true;
		} else {
			scrolling = false;
		}
	}

}
