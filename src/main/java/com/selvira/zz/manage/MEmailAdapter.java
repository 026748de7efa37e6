/*
 * Acts as the data source and filter for an email autocomplete field. EmailFilter builds
 * suggestions from the typed text, publishResults swaps them into items, and the adapter methods
 * serve items to the dropdown. Each suggestion is the typed user name joined to a known suffix
 * that extends whatever follows the '@'.
 */
package com.selvira.zz.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入提示：把已输入的用户名补上常用邮箱后缀，供 AutoCompleteTextView 下拉选择。
 * 例如输入 "abc" 提示 "abc@qq.com"、"abc@163.com"…；输入 "abc@1" 只提示以 "@1" 开头的后缀。
 */
public class MEmailAdapter extends BaseAdapter implements Filterable {

	/**
	 * 常用邮箱后缀
	 */
	private static final String[] EMAIL_SUFFIX = { "@qq.com", "@163.com",
			"@126.com", "@sina.com", "@sohu.com", "@gmail.com", "@hotmail.com",
			"@yahoo.com.cn", "@139.com", "@yeah.net", "@foxmail.com" };

	private LayoutInflater inflater = null;

	/**
	 * publishResults replaces this list as a whole and never edits it in place. It starts empty,
	 * so nothing is offered before the first filtering.
	 */
	private List<String> items = new ArrayList<String>();

	private Filter filter = null;

	public MEmailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. The stock one-line dropdown layout is a TextView, which
		// the cast below relies on.
		if (convertView == null) {
			convertView = inflater.inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(items.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and reused, so every call returns the same filter.
		if (filter == null) {
			filter = new EmailFilter();
		}
		return filter;
	}

	private class EmailFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<String> list = new ArrayList<String>();
			if (constraint != null) {
				String input = constraint.toString().trim();
				if (input.length() > 0) {
					// The text is split at the first '@'. For example, "abc@1" gives name "abc"
					// and domain "@1", which matches "@163.com", "@126.com" and "@139.com".
					int at = input.indexOf('@');
					String name = at >= 0 ? input.substring(0, at) : input;
					String domain = at >= 0 ? input.substring(at) : "";
					// With nothing before the '@', as in "@qq", no suggestions are made.
					if (name.length() > 0) {
						for (String suffix : EMAIL_SUFFIX) {
							// 完全相同的就不必再提示
							if (suffix.startsWith(domain) && !suffix.equals(domain)) {
								list.add(name + suffix);
							}
						}
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = list;
			results.count = list.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// performFiltering runs on a worker thread and this method on the UI thread, so items
			// is only swapped here.
			items = (List<String>) results.values;
			if (items == null) {
				items = new ArrayList<String>();
			}
			// When there are no suggestions, observers are told the data is invalid rather than
			// merely changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
