/*
 * Builds a small popup sized to its content: an indeterminate spinner beside a loading text, on a
 * translucent dark background. The popup only holds views; showing and dismissing it are left to
 * the caller.
 */
package com.selvira.zz.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;

/**
 * 商品、生词本等页面取数据时盖在页面上的“正在加载”小窗：一个转圈和一行提示。
 * 打开它的页面若实现了 PopupWindow.OnDismissListener，小窗关闭时通知它。
 */
public class GoodsPopupWindow extends PopupWindow {

	public GoodsPopupWindow(Activity activity) {
		super(activity);
		// Padding of 16 density-independent pixels, truncated to whole pixels.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		content.setBackgroundColor(0xCC000000);
		ProgressBar progress = new ProgressBar(activity);
		progress.setIndeterminate(true);
		content.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(activity);
		text.setText(R.string.goods_popup_loading);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(pad, 0, 0, 0);
		content.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		// With neither focus nor outside touch, the popup takes no key input, and touches outside
		// do not close it, so it stays until code dismisses it.
		setFocusable(false);
		setOutsideTouchable(false);
		// Attached only when the activity implements the listener; otherwise closing the popup
		// notifies no one.
		if (activity instanceof PopupWindow.OnDismissListener)
			setOnDismissListener((PopupWindow.OnDismissListener) activity);
	}
}
