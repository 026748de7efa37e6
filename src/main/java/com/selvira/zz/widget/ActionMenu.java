/*
 * Builds its popup from a plain ListView whose ArrayAdapter reads straight from the items list.
 * addItem appends and refreshes the adapter, so items can be added before or after the menu is
 * shown.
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
 * 页面右上角的下拉操作菜单：一列文字项，点一项后菜单收起，再交给 setListener 设的监听
 * (position 为项的序号，按 addItem 的先后从 0 起)。
 */
public class ActionMenu extends PopupWindow {

	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private AdapterView.OnItemClickListener listener = null;

	public ActionMenu(Activity activity) {
		super(activity);
		ListView list = new ListView(activity);
		list.setBackgroundColor(0xFFFFFFFF);
		adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu closes first and then the listener runs; with no listener set, a tap
				// only closes the menu.
				dismiss();
				if (listener != null)
					listener.onItemClick(parent, view, position, id);
			}
		});
		setContentView(list);
		// Width is fixed at 160 density-independent pixels; the height follows the list's content.
		setWidth((int) (160 * activity.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, together with focusable and outside-touchable, lets a touch
		// outside or the back key close the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addItem(String item) {
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
}
