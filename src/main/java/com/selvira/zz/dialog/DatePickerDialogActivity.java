/*
 * Lets the user pick a year, month and day on three cyclic wheels, then returns the date both as
 * separate fields and as epoch milliseconds with the DATE_PICKER result code. contentView builds
 * the wheels around today and fixes the year range. onCreate then moves the wheels to the "millis"
 * extra, or to now if that extra is absent. Wheel positions are indices, not values: the year
 * index is an offset from startYear, the month is Calendar's 0-based month and the day is the day
 * of month minus one.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.wheelview.NumericWheelAdapter;
import com.selvira.zz.wheelview.OnWheelChangedListener;
import com.selvira.zz.wheelview.WheelAdapter;
import com.selvira.zz.wheelview.WheelView;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.Calendar;

public class DatePickerDialogActivity extends DialogActivity implements OnWheelChangedListener{
	private int currentMonth;
	private int currentDay;
	private int currentYear;
	private int startYear;
	private int endYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent==null){
			return;
		}
		String title = intent.getStringExtra("title");
		long millis = intent.getLongExtra("millis",System.currentTimeMillis());
		if(StrUtil.isNotBlank(title)){
			setTitle(title);
		} else {
			setTitle("日期选择");
		}
		
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(millis);
		// Requires contentView to have run first, since it sets startYear and the wheels. With
		// startYear = Y - 100 for the current year Y, a date in year Y maps to index 100.
		currentYear = instance.get(Calendar.YEAR) - startYear;
		currentMonth = instance.get(Calendar.MONTH);
		int dayIndex = instance.get(Calendar.DAY_OF_MONTH) - 1;
		
		year.setCurrentItem(currentYear);
		month.setCurrentItem(currentMonth);
		currentDay = dayIndex;
		day.setCurrentItem(currentDay);
		
	}

	@Override
	protected View contentView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_dialog_12,null);
		year = (WheelView) contentView.findViewById(R.id.page_datepicker_year);
		month = (WheelView) contentView.findViewById(R.id.page_datepicker_month);
		day = (WheelView) contentView.findViewById(R.id.page_datepicker_day);
		
		Calendar cal = Calendar.getInstance();
		startYear = cal.get(Calendar.YEAR) - 100;
		endYear = cal.get(Calendar.YEAR) + 100;
		
		currentYear = cal.get(Calendar.YEAR) - startYear;
		setWheelView(year,"年",currentYear,new NumericWheelAdapter(startYear, endYear,"%04d"));
		
		currentMonth = cal.get(Calendar.MONTH);
		setWheelView(month,"月",currentMonth,new NumericWheelAdapter(1, 12,"%02d"));
		
		
		currentDay = cal.get(Calendar.DAY_OF_MONTH)-1;
		// DateUtil.getMaxDay is passed a 1-based month, hence currentMonth + 1. The month wheel's
		// labels 1 to 12 line up with the 0-based indices.
		setWheelView(day,"日",currentDay,new NumericWheelAdapter(1, DateUtil.getMaxDay(startYear+currentYear, currentMonth+1),"%02d"));
		return contentView;
	}

	@Override
	protected void confirm() {
		int year = currentYear + startYear;
		int month = currentMonth;
		int day = currentDay + 1;
		Calendar calendar = Calendar.getInstance();
		// Only year, month and day are set, so the result keeps the current time of day from
		// getInstance.
		calendar.set(year, month, day);
		long millis = calendar.getTimeInMillis();
		// A fresh intent means the caller's own extras are not sent back. Month is returned
		// 0-based and day 1-based.
		Intent intent = new Intent();
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		intent.putExtra("day", day);
		intent.putExtra("millis", millis);
		setResult(ResultCode.DATE_PICKER,intent);
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}
	
	private void setWheelView(WheelView wheelView,String label,int currentItem,WheelAdapter wheelAdapter){
		wheelView.TEXT_SIZE = Util.dip2px(this, 15);
		wheelView.setLabel(label);
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(true);
		wheelView.setAdapter(wheelAdapter);
		wheelView.addChangingListener(this);
		wheelView.setCurrentItem(currentItem);
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int id = wheel.getId();
		if(id == R.id.page_datepicker_year){
			this.currentYear = newValue;
			// A change of year or month can change the month's length, so the day wheel is rebuilt
			// and moved to its first day.
			day.setAdapter(new NumericWheelAdapter(1, DateUtil.getMaxDay(currentYear+startYear, currentMonth+1),"%02d"));
			day.setCurrentItem(0);
		} else if(id == R.id.page_datepicker_month){
			this.currentMonth = newValue;
			day.setAdapter(new NumericWheelAdapter(1, DateUtil.getMaxDay(currentYear+startYear, currentMonth+1),"%02d"));
			day.setCurrentItem(0);
		} else {
			this.currentDay = newValue;
		}
	}

}
