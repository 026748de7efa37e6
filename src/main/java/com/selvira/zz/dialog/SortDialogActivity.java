/*
 * Lists the sort names from R.array.page_words_sorts and returns the tapped row's index under
 * "sort" with ResultCode.SORT, closing the dialog.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.constant.ResultCode;

import java.util.Arrays;
import java.util.Collection;

public class SortDialogActivity extends ListDialogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteCancel();
		deleteConfirm();
		setTitle("排序方式");
		String[] names = getResources().getStringArray(R.array.page_words_sorts);
		// Row order equals array order, so the returned position indexes page_words_sorts.
		setAdapter(new SortAdapter(Arrays.asList(names)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A fresh intent carries only the index; tapping the first name returns 0.
		Intent intent = new Intent();
		intent.putExtra("sort", position);
		setResult(ResultCode.SORT, intent);
		finish();
	}

	private class SortAdapter extends SimpleListAdapter<String> {
		public SortAdapter(Collection<String> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as is; only the text is reset below.
				convertView = getLayoutInflater().inflate(R.layout.page_dialog_19_0, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.page_sort_sort_text);
			textView.setText(StringUtil.getString((String) getItem(position)));
			return convertView;
		}
	}
}
