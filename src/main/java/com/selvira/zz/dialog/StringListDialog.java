/*
 * A Dialog listing strings in a ListView; each row shows the highlight colour while pressed and,
 * when clicked, passes its index to the optional listener and then dismisses. The adapter takes
 * the strings field when getContentView runs, so setStrings has to be called before that point to
 * be shown.
 */
package com.selvira.zz.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.adapter.SimpleListAdapter;

import java.util.Arrays;
import java.util.List;

public class StringListDialog extends Dialog {
	private ListView list;
	private List<String> strings;
	private OnItemOnClickListener onItemOnClickListener;
	private int textColor;
	private int textColorHighLight;

	public StringListDialog(Context context) {
		super(context);
		// Default colours come from resources; the setters can replace them before rows are drawn.
		textColor = context.getResources().getColor(R.color.remark);
		textColorHighLight = context.getResources().getColor(R.color.page_lock_screen_base_1);
	}

	@Override
	protected View getContentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_20, null);
		list = (ListView) view.findViewById(R.id.page_dialog_list);
		list.setAdapter(new StringAdapter());
		return view;
	}

	private class StringAdapter extends SimpleListAdapter<String> {
		public StringAdapter() {
			// Captures whatever list the field holds at this moment; a later setStrings does not
			// reach this adapter.
			super(strings);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.page_lock_screen_8, null, false);
			}
			TextView view = (TextView) convertView.findViewById(R.id.page_lock_screen_frequency_text);
			view.setText((CharSequence) getItem(position));
			view.setTextColor(textColor);
			view.setTag(position);
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					TextView textView = (TextView) v;
					// Only ACTION_DOWN shows the highlight; every other action, including move, up
					// and cancel, restores the normal colour.
					if (action == MotionEvent.ACTION_DOWN) {
						textView.setTextColor(textColorHighLight);
					} else {
						textView.setTextColor(textColor);
					}
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemOnClickListener != null) {
						// The index comes from the tag set in getView, so recycled rows report
						// their current position.
						int position = (Integer) v.getTag();
						onItemOnClickListener.onItemOnClick(position, v);
					}
					// The dialog closes on every click, with or without a listener.
					dismiss();
				}
			});
			return convertView;
		}
	}

	public void setStrings(List<String> strings) {
		this.strings = strings;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setStrings(String[] strings) {
		// Arrays.asList gives a fixed-size list backed by the given array.
		this.strings = Arrays.asList(strings);
	}

	public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.onItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		void onItemOnClick(int postion, View view);
	}

	public int getTextColorHighLight() {
		return textColorHighLight;
	}

	public void setTextColorHighLight(int textColorHighLight) {
		this.textColorHighLight = textColorHighLight;
	}
}
