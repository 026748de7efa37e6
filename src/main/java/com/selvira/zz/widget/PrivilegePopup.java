/*
 * Shows a list of titles in a drop-down window under an anchor view. Titles added through addItem
 * appear as rows, a tap on a row goes to the listener with that row's insertion index, and a
 * second showAt or a touch outside closes the window.
 */
package com.selvira.zz.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员特权的选择列表：每项一个特权标题，挂在标题栏下方弹出，点外面收起。
 * 点项交给 setOnItemClickListener 设的监听(position 为 addItem 的先后序号)，收起由监听方决定。
 */
public class PrivilegePopup extends PopupWindow {

	/**
	 * Backing list of the adapter; addItem must notify the adapter after changing it, or the
	 * ListView will not show the new row.
	 */
	private final List<String> titles = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView list;

	public PrivilegePopup(Activity activity) {
		super(activity);
		list = new ListView(activity);
		list.setBackgroundColor(0xFFFFFFFF);
		adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, titles);
		list.setAdapter(adapter);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, here fully transparent, together with focusable and
		// outside-touchable lets a touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	public void addItem(String title) {
		titles.add(title);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在 anchor 正下方弹出；已弹出时收起
	 */
	public void showAt(View anchor) {
		if (isShowing()) {
			dismiss();
		} else if (anchor != null) {
			showAsDropDown(anchor);
		}
	}
}
