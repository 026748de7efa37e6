/*
 * Places child tiles in two columns whose cell size comes from the first child's layout params,
 * separated by the spacing values. The other methods walk every child as a HomeView to reload or
 * restore backgrounds, switch delete mode on or off, or stop the shake animation. Measuring is
 * left entirely to FrameLayout.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HomeLayout extends FrameLayout {
	/**
	 * horizontalSpacing is the left margin and also the gap between columns; verticalSpacing is
	 * the top margin and the gap between rows.
	 */
	private int horizontalSpacing = 0,// 水平间距
			verticalSpacing = 0;// 垂直间距

	public HomeLayout(Context context) {
		super(context);
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0) {
			View v = getChildAt(0);
			// Every child gets the first child's width and height as pixel sizes. These must be
			// exact values, because MATCH_PARENT and WRAP_CONTENT are negative constants.
			ViewGroup.LayoutParams lParams = v.getLayoutParams();
			if (lParams != null) {
				int m_w = lParams.width,// 宽度
				m_h = lParams.height;// 高度
				// y is the height of the rows above the current one, without the top margin. With
				// verticalSpacing 10 and height 100: children 0 and 1 are placed at top 10 and y
				// becomes 110; children 2 and 3 at top 120, after which y becomes 220; children 4
				// and 5 at top 230.
				int y = 0;
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					if (i % 2 == 0) {// 左边
						if (i == 0) {// 第一个
							child.layout(horizontalSpacing, verticalSpacing,
									horizontalSpacing + m_w, verticalSpacing
											+ m_h);
						} else {// 其它
							child.layout(horizontalSpacing, verticalSpacing + y,
									horizontalSpacing + m_w, verticalSpacing
											+ y + m_h);
						}
					} else if (1 == i) {// 第二个
						// The second child sets y to the first row's bottom, and this is also its
						// own bottom edge.
						y = verticalSpacing + m_h;
						child.layout(horizontalSpacing * 2 + m_w, verticalSpacing,
								(horizontalSpacing + m_w) * 2, y);
					} else {
						child.layout(horizontalSpacing * 2 + m_w, verticalSpacing
								+ y, (horizontalSpacing + m_w) * 2,
								verticalSpacing + y + m_h);
						// y grows only after a right-column child, so each even index shares its
						// row with the odd index after it.
						y += verticalSpacing + m_h;
					}
				}
			}
		}
	}
	
	public void recovery(){
		// A child that is not a HomeView throws here; the catch ends the loop, so the remaining
		// children are skipped.
		try{
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				HomeView hbButton=(HomeView)getChildAt(i);
				hbButton.recovery();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新加载所有按钮的背图，捕获异常
	 */
	public void reset(){
		try{
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				HomeView hbButton=(HomeView)getChildAt(i);
				hbButton.setBackImage(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 把所有按钮的模式设置成删除模式
	 */
	public void setDelModel(){
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			HomeView hbButton=(HomeView)getChildAt(i);
			// Only tiles in default mode switch; the tile whose book cid is "10000" is never made
			// deletable. This loop has no try/catch, so every child must be a HomeView whose book
			// is bound.
			if(hbButton.getModel()==HomeView.MODEL_DEF && !"10000".equals(hbButton.getWordBook().getCid())){
				hbButton.setModel(HomeView.MODEL_DEL);
			}
		}
	}
	
	/**
	 * 还原所有按钮的删除模式
	 */
	public void recoverDelModel(){
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			HomeView hbButton=(HomeView)getChildAt(i);
			// Only tiles in delete mode go back to default; add-mode tiles keep their mode.
			if(HomeView.MODEL_DEL==hbButton.getModel()){
				hbButton.setModel(HomeView.MODEL_DEF);
			}
		}
	}
	
	
	/**
	 * 使所有删除模式的按钮停止抖动
	 */
	public void stopShake() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			HomeView hbButton=(HomeView)getChildAt(i);
			if(HomeView.MODEL_DEL==hbButton.getModel()){
				hbButton.stopShake();
			}
		}
	}
}
