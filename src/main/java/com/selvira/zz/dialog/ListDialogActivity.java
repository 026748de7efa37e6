/*
 * Dialog whose content is a single ListView, built in contentView with this activity as its click
 * listener. Subclasses call setAdapter and override onItemClick. confirm and cancel both just
 * finish the activity.
 */
package com.selvira.zz.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表弹出层：中心部位是一个列表，子类给出适配器并处理条目点击。
 */
public abstract class ListDialogActivity extends DialogActivity implements AdapterView.OnItemClickListener {

	private ListView list;

	@Override
	protected View contentView() {
		list = new ListView(this);
		list.setOnItemClickListener(this);
		return list;
	}

	protected void setAdapter(ListAdapter adapter) {
		// Requires contentView to have run first, since list is only created there.
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void confirm() {
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}
}
