/*
 * Lets the user pick a lock-screen start and end time with an hour wheel, a minute wheel and AM/PM
 * buttons. The start and end labels each keep their epoch-millisecond time in their tag, and the
 * time field points at the label being edited. Wheel changes and AM/PM taps rewrite only that
 * label. The all-day button resets the pair to today's midnight and the next midnight. Closing
 * saves both tags to SPLockScreen and returns them to the caller as extras with result code 24.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.sp.SPLockScreen;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.wheelview.NumericWheelAdapter;
import com.selvira.zz.wheelview.OnWheelChangedListener;
import com.selvira.zz.wheelview.WheelView;

import java.util.Calendar;

public class LockScreenTimeActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener{
	private WheelView hour,minute;
	private TextView am,pm,start,end;
	/**
	 * The label now being edited, start or end. It begins as start, matching the wheel positions
	 * set at the end of onCreate.
	 */
	private TextView time;
	private View all_day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_lock_screen_time);
		findViewById(R.id.page_lock_screen_close_2).setOnClickListener(this);
		findViewById(R.id.page_lock_screen_time_content).setOnClickListener(this);
		start=(TextView)findViewById(R.id.page_lock_screen_start);
		end=(TextView)findViewById(R.id.page_lock_screen_end);
		long startTime=SPLockScreen.get().getStartTime();
		long endTime=SPLockScreen.get().getEndTime();
		start.setText(getTime(startTime));
		end.setText(getTime(endTime));
		start.setTag(startTime);
		end.setTag(endTime);
		time=start;
		
		hour=(WheelView)findViewById(R.id.page_select_time_hour);
		minute=(WheelView)findViewById(R.id.page_select_time_minute);
		
		// Hour items are labelled 1 to 12, while Calendar.HOUR runs 0 to 11 with 0 for twelve
		// o'clock, so positions are converted both ways below.
		NumericWheelAdapter hourAdapter=new NumericWheelAdapter(1, 12);
		NumericWheelAdapter minuteAdapter=new NumericWheelAdapter(0, 59);
		hour.setAdapter(hourAdapter);
		minute.setAdapter(minuteAdapter);
		
		hour.setCyclic(true);
		minute.setCyclic(true);
		
		hour.setVisibleItems(3);
		minute.setVisibleItems(3);
		
		hour.TEXT_SIZE=Util.dip2px(this, 25);
		minute.TEXT_SIZE=Util.dip2px(this, 25);
		
		hour.addChangingListener(this);
		minute.addChangingListener(this);
		
		am=(TextView)findViewById(R.id.page_select_time_am);
		pm=(TextView)findViewById(R.id.page_select_time_pm);
		am.setOnClickListener(this);
		pm.setOnClickListener(this);
		setAMOrPM(startTime);
		
		end.setOnClickListener(this);
		start.setOnClickListener(this);
		
		all_day=findViewById(R.id.page_lock_screen_all_day);
		all_day.setOnClickListener(this);
		
		// Maps Calendar.HOUR to a wheel position. HOUR 3 gives position 2, labelled 3, and HOUR 0
		// (twelve o'clock) gives (0-1+12)%12 = 11, labelled 12.
		hour.setCurrentItem((getField(Calendar.HOUR,startTime)-1+12)%12);
		minute.setCurrentItem(getField(Calendar.MINUTE,startTime));
		
	}
	
	private String getTime(long time){
		return DateUtil.format("a hh:mm",time);
	}
	
	/**
	 * Uses a default Calendar, so fields are read in the device's local time zone.
	 */
	private int getField(int field,long time){
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(field);
	}
	
	/**
	 * Changes one field and keeps the others. For example, setting AM_PM to 1 on 9:30 AM gives
	 * 9:30 PM on the same day.
	 */
	private long setField(long time,int field,int value){
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(field, value);
		return cal.getTimeInMillis();
	}
	
	private void setAMOrPM(long time){
		if(getField(Calendar.AM_PM,time)==0){
			am.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
			pm.setTextColor(getResources().getColor(R.color.page_lock_screen_all_day));
		}else{
			pm.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
			am.setTextColor(getResources().getColor(R.color.page_lock_screen_all_day));
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int id=wheel.getId();
		long time=(Long)this.time.getTag();
		if(id==hour.getId()){
			// Inverse of the mapping in onCreate. Position 2 gives hour 3, and position 11 gives
			// (11+1)%12 = 0, which Calendar.HOUR treats as twelve.
			int hou=(newValue+1)%12;
			time=setField(time, Calendar.HOUR, hou);
		}else{
			time=setField(time, Calendar.MINUTE, newValue);
		}
		this.time.setTag(time);
		this.time.setText(getTime(time));
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Both the close button and the content area commit, so the current tags are stored and
		// returned even when nothing was changed.
		if(id==R.id.page_lock_screen_close_2||id==R.id.page_lock_screen_time_content){
			long start_time=(Long) start.getTag();
			long end_time=(Long) end.getTag();
			SPLockScreen.get().setStartTime(start_time);
			SPLockScreen.get().setEndTime(end_time);
			Intent data=new Intent();
			data.putExtra("start_time", start_time);
			data.putExtra("end_time", end_time);
			setResult(24, data);
			finish();
		}else if(id==R.id.page_lock_screen_start||id==R.id.page_lock_screen_end){
			// time is reassigned before the wheels move, so any change callback the wheels raise
			// writes into the newly selected label.
			time=(TextView)v;
			long thistime=(Long) v.getTag();
			hour.setCurrentItem((getField(Calendar.HOUR,thistime)-1+12)%12,true);
			minute.setCurrentItem(getField(Calendar.MINUTE,thistime),true);
			setAMOrPM(thistime);
			setStartOrEnd(v);
			// Picking either label by hand clears the all-day highlight.
			all_day.setBackgroundResource(R.drawable.page_lock_screen_all_day_0);
		}else if(id==R.id.page_select_time_am||id==R.id.page_select_time_pm){
			long thistime=(Long)time.getTag();
			if(id==R.id.page_select_time_am){
				thistime=setField(thistime, Calendar.AM_PM, 0);
			}else{
				thistime=setField(thistime, Calendar.AM_PM, 1);
			}
			setAMOrPM(thistime);
			time.setTag(thistime);
			time.setText(getTime(thistime));
		}else if(id==R.id.page_lock_screen_all_day){//全天
			// All day runs from 00:00 today to 00:00 tomorrow, and the wheels and AM/PM then show
			// the start, 12:00 AM.
			long s=getDefaultStartTime();
			long e=getDefaultEndTime();
			start.setTag(s);
			end.setTag(e);
			start.setText(getTime(s));
			end.setText(getTime(e));
			start.setTextColor(getResources().getColor(R.color.white));
			end.setTextColor(getResources().getColor(R.color.white));
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_2);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_2);
			all_day.setBackgroundResource(R.drawable.page_lock_screen_all_day_1);
			
			hour.setCurrentItem((getField(Calendar.HOUR,s)-1+12)%12,true);
			minute.setCurrentItem(getField(Calendar.MINUTE,s),true);
			setAMOrPM(s);
		}
	}

	/**
	 * Clears HOUR, AM_PM and the smaller fields, which lands on midnight at the start of the
	 * current day.
	 */
	private long getDefaultStartTime() {
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.AM_PM,0);
		return cal.getTimeInMillis();
	}

	private long getDefaultEndTime() {
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.AM_PM,0);
		// Adding one day after clearing gives the following midnight.
		cal.add(Calendar.DATE,1);
		return cal.getTimeInMillis();
	}

	/**
	 * Shows the chosen label in white on its selected background and dims the other label with the
	 * select-time color.
	 */
	private void setStartOrEnd(View v) {
		if(v.getId()==R.id.page_lock_screen_start){
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_0);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_0);
			start.setTextColor(getResources().getColor(R.color.white));
			end.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
		}else{
			start.setBackgroundResource(R.drawable.page_lock_screen_select_time_1_1);
			end.setBackgroundResource(R.drawable.page_lock_screen_select_time_2_1);
			end.setTextColor(getResources().getColor(R.color.white));
			start.setTextColor(getResources().getColor(R.color.page_lock_screen_select_time));
		}
	}
}
