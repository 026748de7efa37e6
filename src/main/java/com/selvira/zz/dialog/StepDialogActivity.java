/*
 * Shows the page_word_property_edit array resource as a read-only list under a fixed title. Its
 * only button, labelled "返回", closes the dialog; the cancel button is removed and rows do nothing
 * when tapped.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.util.StringUtil;

import java.util.Arrays;
import java.util.Collection;

public class StepDialogActivity extends ListDialogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteCancel();
		setTitle("导入模块介绍");
		setPositiveButton("返回");
		String[] names = getResources().getStringArray(R.array.page_word_property_edit);
		setAdapter(new StepAdapter(Arrays.asList(names)));
	}

	@Override
	protected void confirm() {
		finish();
	}

	private class StepAdapter extends SimpleListAdapter<String> {
		public StepAdapter(Collection<String> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Uses the same row layout and text view as the sort dialog, with each entry
				// passed through StringUtil.getString.
				convertView = getLayoutInflater().inflate(R.layout.page_dialog_19_0, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.page_sort_sort_text);
			textView.setText(StringUtil.getString((String) getItem(position)));
			return convertView;
		}
	}
}
