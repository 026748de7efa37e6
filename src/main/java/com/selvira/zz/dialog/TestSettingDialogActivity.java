/*
 * Lets the user switch test kinds on and off, holding the choice as a string of '0' and '1'
 * characters, one per label. The string is read in contentView, which must run before the adapter
 * is used, and each toggle rewrites it. isValid rejects a change that would leave no '1'. Confirm
 * saves the string through SpSet; the negative button turns off the test tip without saving edits.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Setting;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.constant.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class TestSettingDialogActivity extends DialogActivity {
	/**
	 * Character i is '1' when option i is on; for example "1010" turns on the first and third
	 * options.
	 */
	private String testSetting;
	private List<String> strings;
	private List<Setting> settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.page_learn_set_test_setting_tip));
		setPositiveButton("确认");
		setNegativeButton("不再提醒");
	}

	@Override
	protected View contentView() {
		View view = this.getLayoutInflater().inflate(R.layout.page_learn_30, null);
		ListView testTips = (ListView) view.findViewById(R.id.page_learn_test_settings);
		testSetting = LearnUtil.getTestSetting();
		strings = getStrings();
		settings = getSettings();
		testTips.setAdapter(new SettingAdapter());
		return view;
	}

	@Override
	protected void confirm() {
		SpSet.get().setTestSetting(testSetting);
		setResult(ResultCode.TEST_SETTING_DIALOG);
		finish();
	}

	@Override
	protected void cancel() {
		SpSet.get().setTestTip(false);
		setResult(ResultCode.TEST_SETTING_DIALOG);
		finish();
	}

	private List<String> getStrings() {
		List<String> strings = new ArrayList<String>();
		strings.add(getResources().getString(R.string.page_learn_setting_test_0));
		strings.add(getResources().getString(R.string.page_learn_setting_test_1));
		strings.add(getResources().getString(R.string.page_learn_setting_test_2));
		strings.add(getResources().getString(R.string.page_learn_setting_test_3));
		return strings;
	}

	private List<Setting> getSettings() {
		List<Setting> settings = new ArrayList<Setting>();
		List<String> strings = getStrings();
		// Character i pairs with label i, so the string can hold at most four characters; a
		// shorter one gives fewer rows.
		for (int i = 0; i < testSetting.length(); i++) {
			char char1 = testSetting.charAt(i);
			Setting setting = new Setting(strings.get(i), "test_tip", char1 == '1' ? true : false);
			settings.add(setting);
		}
		return settings;
	}

	/**
	 * True as soon as any character is '1': "0010" is valid, while "0000" and an empty string are
	 * not.
	 */
	private boolean isValid() {
		boolean valid = false;
		for (int i = 0; i < testSetting.length(); i++) {
			if (valid || (!valid && testSetting.charAt(i) == '1')) {
				valid = true;
			} else {
				valid = false;
			}
		}
		return valid;
	}

	private class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Setting getItem(int position) {
			return settings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// 每次都重新创建视图
			if (true) {
				convertView = getLayoutInflater().inflate(R.layout.page_learn_29, null);
				holderView = new HolderView();
				holderView.text = (TextView) convertView.findViewById(R.id.page_learn_mode_setting_text);
				holderView.button = (ImageView) convertView.findViewById(R.id.page_learn_mode_setting_button);
				holderView.parent = convertView.findViewById(R.id.page_learn_mode_setting_parent);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			// 读取设置 - 显示设置
			Setting setting = getItem(position);
			holderView.text.setText(setting.getTitle());
			setSelected(holderView.button, (Boolean) setting.getValue());
			holderView.parent.setTag(setting);
			holderView.parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v.findViewById(R.id.page_learn_mode_setting_button);
					Setting setting = (Setting) v.getTag();
					final String title = setting.getTitle();
					// The row is found by matching its title, so the first match wins if titles
					// repeat.
					final int index = TestSettingDialogActivity.this.strings.indexOf(title);
					boolean value = (Boolean) setting.getValue();
					// The change is applied first so isValid checks the string as it would be
					// after the toggle.
					setTestSetting(index, !value);
					if (isValid()) {
						value = !value;
						setSelected(imageView, value);
					} else {
						// Undoes the toggle; with "0100", turning off the only active option gives
						// "0000", which fails, so the string goes back to "0100" and the row stays
						// on.
						setTestSetting(index, value);
						toast("至少选择一种测试");
					}
					// Keeps the row model in step with the string so the next click reads the new
					// value.
					setting.setValue(value);
				}
			});
			convertView.setTag(holderView);
			return convertView;
		}

		private void setSelected(ImageView image, boolean selected) {
			if (selected) {
				image.setImageResource(R.drawable.page_lock_screen_on);
			} else {
				image.setImageResource(R.drawable.page_lock_screen_off);
			}
		}

		private void setTestSetting(int index, boolean selected) {
			// Replaces one character in place; index must lie within the string.
			StringBuilder builder = new StringBuilder(testSetting);
			builder.setCharAt(index, selected ? '1' : '0');
			testSetting = builder.toString();
		}

		private class HolderView {
			TextView text;
			ImageView button;
			View parent;
		}
	}
}
