/*
 * Shows the strings from the "strings" extra under the title from the "title" extra. Tapping a
 * row's check view marks it, returns the row's position on the launching intent with
 * ResultCode.SINGLE_CHECK, and closes the dialog.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

import java.util.List;

public class SingleCheckDialogActivity extends ListDialogActivity {
	private List<String> strings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteCancel();
		deleteConfirm();

		Intent intent = getIntent();
		// With no intent no adapter is set and the list stays empty.
		if (intent != null) {
			strings = intent.getStringArrayListExtra("strings");
			setTitle(intent.getStringExtra("title"));
			setAdapter(new ListAdapter());
		}
	}

	@Override
	protected void confirm() {

	}

	@Override
	protected void cancel() {

	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing "strings" extra gives zero rows instead of a crash.
			return strings != null ? strings.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return strings != null ? strings.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Recycled rows get their holder back from the tag set at the end of this method.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = getLayoutInflater().inflate(
						R.layout.page_dialog_15, null);

				holderView.check = convertView
						.findViewById(R.id.page_dialog_check);
				holderView.text = (TextView) convertView
						.findViewById(R.id.page_dialog_check_text);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			String string = getItem(position);
			holderView.text.setText(string);
			// The position is kept on the view so the listener reads the current row even after
			// the view is reused.
			holderView.check.setTag(position);
			holderView.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer position = (Integer) v.getTag();
					// The image is looked up inside the clicked check view, so it must be a child
					// of page_dialog_check.
					ImageView image = (ImageView) v
							.findViewById(R.id.page_dialog_check_image);
					image.setImageResource(R.drawable.page_learn_check_1);
					// The launching intent is returned with "position" added; tapping the third
					// row returns 2.
					Intent intent = getIntent();
					intent.putExtra("position", position);
					setResult(ResultCode.SINGLE_CHECK, intent);
					finish();
				}
			});
			convertView.setTag(holderView);
			return convertView;
		}

		private class HolderView {
			private View check;
			private TextView text;
		}
	}
}
