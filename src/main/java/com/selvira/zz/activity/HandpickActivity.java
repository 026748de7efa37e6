/*
 * Builds one row per month covering the 31 days counted back from today, newest month first, and
 * lists them as text such as "March 10th", where the number is how many of those days fall in that
 * month.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandpickActivity extends BaseActivity {
	
	int year;
	private int month;
	private int remainingDays;
	private int day;
	private List months;
	private ListView handpickList;

	// 月份英文名对应的月份序号（1-12）
	static int getMonthNumber(String monthName) {
		return getMonthNames().indexOf(monthName) + 1;
	}

	static List getMonthNames() {
		List list = new ArrayList();
		list.add("January");
		list.add("February");
		list.add("March");
		list.add("April");
		list.add("May");
		list.add("June");
		list.add("July");
		list.add("August");
		list.add("September");
		list.add("October");
		list.add("November");
		list.add("December");
		return list;
	}

	// 英文日期序数后缀
	static String getDaySuffix(int dayOfMonth) {
		// 11, 12 and 13 fall through to "th", as does every day not listed here.
		if (dayOfMonth == 1 || dayOfMonth == 21 || dayOfMonth == 31) return "st";
		if (dayOfMonth == 2 || dayOfMonth == 22) return "nd";
		if (dayOfMonth == 3 || dayOfMonth == 23) return "rd";
		return "th";
	}
	
	List rows;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_handpick);
		
		Calendar calendar = new GregorianCalendar();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		remainingDays = 31;
		rows = new ArrayList();
		months = getMonthNames();
		
		// Trace for 10 March: row March 10, remaining 21; month becomes February, its 28 or 29
		// days are capped to 21, row February 21, remaining 0, and the loop ends.
		while (remainingDays > 0) {
			Map map = new HashMap();
			map.put("month", months.get(month));
			map.put("day", String.valueOf(day));
			rows.add(map);
			
			remainingDays -= day;
			month--;
			if (month < 0) month = 11;
			// month + 1 turns the 0-based Calendar index into the 1 to 12 number passed to
			// getDaysInMonth; the leap flag comes from the current year.
			day = DialogUtils.getDaysInMonth(month + 1, DialogUtils.isLeapYear(year));
			if (day > remainingDays) day = remainingDays;
		}
		
		handpickList = (ListView) findViewById(R.id.handpicks);
		handpickList.setAdapter(new HandpickAdapter(this));
	}
	

	/**
	 * 精选的月份行：月份名和天数，如 "March 10th"
	 */
	static final class HandpickAdapter extends BaseAdapter {
		private final HandpickActivity activity;

		HandpickAdapter(HandpickActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.rows == null ? 0 : activity.rows.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a TextView is reused, since every row is built as one.
			TextView view = convertView instanceof TextView ? (TextView) convertView : null;
			if (view == null) {
				view = new TextView(activity);
				// 12dp converted to pixels; at density 2.0 that is 24px on each side.
				int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
				view.setPadding(pad, pad, pad, pad);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}
			Map row = (Map) getItem(position);
			String month = (String) row.get("month");
			int day = Integer.parseInt((String) row.get("day"));
			view.setText(month + " " + day + getDaySuffix(day));
			return view;
		}
	}
}
