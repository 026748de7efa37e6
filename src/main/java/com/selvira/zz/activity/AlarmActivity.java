/*
 * Creates or edits one alarm from hour and minute wheels, a set of repeat days, a ringtone, a
 * title and a remark. The wheels start at the current time and the ringtone at the first one
 * available. When an alarm_id extra is given, this activity is passed to Alarms.getAlarm as its
 * AlarmSettings, and reportAlarm fills the form from the stored alarm. Repeat days, ringtone and
 * text fields are each edited in a dialog activity whose result comes back through
 * onActivityResult, while wheel moves update currentHour and currentMinute through onChanged. Save
 * inserts a new alarm row when there is none, writes every field with AlarmUtil.saveAlarm and
 * finishes.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.alarm.AlarmUtil;
import com.selvira.zz.alarm.Alarms;
import com.selvira.zz.bean.Ringtone;
import com.selvira.zz.dialog.InputDialogActivity;
import com.selvira.zz.dialog.MultipleCheckDialogActivity;
import com.selvira.zz.dialog.RingtoneDialogActivity;
import com.selvira.zz.util.Util;
import com.selvira.zz.wheelview.NumericWheelAdapter;
import com.selvira.zz.wheelview.OnWheelChangedListener;
import com.selvira.zz.wheelview.WheelAdapter;
import com.selvira.zz.wheelview.WheelView;
import com.selvira.zz.constant.RequestCode;
import com.selvira.zz.constant.ResultCode;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class AlarmActivity extends BaseActivity implements View.OnClickListener ,Alarms.AlarmSettings,OnWheelChangedListener{
	private WheelView hour;
	private WheelView minute;
	private TextView repeat_text;
	private TextView ringtone_text;
	private TextView title_text;
	private TextView remark_text;
	
	private ArrayList<String> weekdays;
	/**
	 * Repeat days as a bit set; 0 means no day is set, which getRepeatText shows as the one-time
	 * label.
	 */
	private Alarms.DaysOfWeek daysOfWeek;
	private List<Ringtone> ringtones;
	private Ringtone currentRingtone;
	/**
	 * -1 marks a new alarm; save replaces it with the id of the inserted row.
	 */
	private int alarmId;
	/**
	 * These follow the wheels through onChanged, and they are what save writes.
	 */
	private int currentHour,currentMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("闹钟");	
		ringtones = AlarmUtil.getRingtones(this);
		
		setContentView(R.layout.page_alarm);
		daysOfWeek = new Alarms.DaysOfWeek(0);
		hour = (WheelView) findViewById(R.id.page_alarm_hour);
		minute = (WheelView) findViewById(R.id.page_alarm_minute);
		repeat_text = (TextView) findViewById(R.id.page_alarm_repeat_text);
		ringtone_text = (TextView) findViewById(R.id.page_alarm_ringtone_text); 
		title_text =  (TextView) findViewById(R.id.page_alarm_title_text);
		remark_text = (TextView) findViewById(R.id.page_alarm_remark_text);
		
		setOnClickListener(R.id.page_alarm_repeat);
		setOnClickListener(R.id.page_alarm_ringtone);
		setOnClickListener(R.id.page_alarm_title);
		setOnClickListener(R.id.page_alarm_remark);
		setOnClickListener(R.id.page_alarm_save);
	
		Calendar calendar = Calendar.getInstance();
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		weekdays = getWeekdays();
		
		setWheelView(hour,"时",currentHour,new NumericWheelAdapter(0, 23, "%02d"));	
		setWheelView(minute,"分",currentMinute,new NumericWheelAdapter(0, 59, "%02d"));	
		
		repeat_text.setText(getRepeatText(daysOfWeek.getBooleanArray()));
		// Requires at least one ringtone; an empty list throws here.
		currentRingtone = ringtones.get(0);
		ringtone_text.setText(currentRingtone.getTitle());
		
		Intent intent = getIntent();
		if(intent != null){
			alarmId  = intent.getIntExtra("alarm_id", -1);
			// -1 is both the default value and the marker for a new alarm.
			if(alarmId != -1){
				Alarms.getAlarm(getContentResolver(), this, alarmId);
			}
		}
	}
	
	private void setWheelView(WheelView wheelView,String label,int currentItem,WheelAdapter adapter) {
		// The text size is converted from 25dp to pixels so it scales with screen density; cyclic
		// wheels wrap, so scrolling past 23 returns to 00.
		wheelView.TEXT_SIZE = Util.dip2px(this, 25.0F);
		wheelView.setLabel(label);
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(true);
		wheelView.setAdapter(adapter);
		wheelView.addChangingListener(this);
		// The item is an index into the adapter; both adapters start at 0, so index 7 shows "07"
		// through the "%02d" format.
		wheelView.setCurrentItem(currentItem);
	}
	
	private void setOnClickListener(int id){
		View view =  findViewById(id);
		view.setOnClickListener(this);
	}

	@Override
	public void reportAlarm(int idx, boolean enabled, int hour, int minutes, Alarms.DaysOfWeek daysOfWeek, boolean vibrate, String message, String ringtone) {
		// Wheel indices equal the stored values because both adapters start at 0.
		this.hour.setCurrentItem(hour);
		this.minute.setCurrentItem(minutes);
		this.daysOfWeek = daysOfWeek;
		this.repeat_text.setText(getRepeatText(daysOfWeek.getBooleanArray()));
		
		// The stored message holds the title and the remark on separate lines; the first token
		// goes to the title and the second, if present, to the remark.
		StringTokenizer stringTokenizer = new StringTokenizer(message, "\n");
		if(stringTokenizer.hasMoreTokens()){
			title_text.setText(stringTokenizer.nextToken());
		}
		if(stringTokenizer.hasMoreTokens()){
			remark_text.setText(stringTokenizer.nextToken());
		}	
		
		
		// The ringtone is matched by uri; with no match, the default chosen in onCreate stays.
		if(ringtones != null && StrUtil.isNotBlank(ringtone)){
			for (Ringtone temp : ringtones) {
				if(StrUtil.equals(temp.getUri(), ringtone)){
					currentRingtone = temp;
					ringtone_text.setText(currentRingtone.getTitle());
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		// Brings an existing instance of the dialog activity to the front instead of stacking a
		// new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if(id == R.id.page_alarm_repeat){
			intent.setClass(this, MultipleCheckDialogActivity.class);
			intent.putStringArrayListExtra("strings", weekdays);
			intent.putExtra("checks", daysOfWeek.getBooleanArray());
			intent.putExtra("title", "周期选择");
			startActivityForResult(intent, RequestCode.MULTIPLE_CHECK);
		}else if(id == R.id.page_alarm_ringtone){
			// Preselects the current ringtone's index in the dialog by uri, falling back to 0.
			int position = 0;
			if(ringtones != null && currentRingtone != null){
				for (int i=0;i<ringtones.size();i++) {
					Ringtone ringtone = ringtones.get(i);
					if(StrUtil.equals(ringtone.getUri(), currentRingtone.getUri())){
						position = i;
						break;
					}
				}
			}
			intent.setClass(this, RingtoneDialogActivity.class);
			intent.putExtra("title", "铃声选择");
			intent.putExtra("position", position);
			// 10 is used as both the request and the result code and is matched literally in
			// onActivityResult.
			startActivityForResult(intent,10);
		}else if(id == R.id.page_alarm_title || id == R.id.page_alarm_remark){
			intent.setClass(this, InputDialogActivity.class);
			if(id == R.id.page_alarm_title){
				intent.putExtra("title", "标题");
				intent.putExtra("input_title", "闹钟标题");
			}else{
				intent.putExtra("title", "备注");
				intent.putExtra("input_title", "闹钟备注");
			}
			startActivityForResult(intent,RequestCode.INPUT);
		}else if(id == R.id.page_alarm_save){
			if(alarmId == -1){
				Uri uri = Alarms.addAlarm(getContentResolver());
				// The new id is the second path segment of the returned uri, e.g. segments [x, 12]
				// give 12; a non-numeric segment makes parseInt throw.
				String segment = uri.getPathSegments().get(1);
				alarmId = Integer.parseInt(segment);
			}
			String title = title_text.getText().toString();
			String remark = remark_text.getText().toString();
			AlarmUtil.saveAlarm(this, alarmId, currentHour, currentMinute, 
					daysOfWeek, title, remark,currentRingtone);	
			finish();
		}
	}
	
	
	private ArrayList<String> getWeekdays() {
		ArrayList<String> strings = new ArrayList<String>();
		strings.add("周一");
		strings.add("周二");
		strings.add("周三");
		strings.add("周四");
		strings.add("周五");
		strings.add("周六");
		strings.add("周日");
		return strings;
	}
	
	/**
	 * Joins the checked day names with commas and cuts the trailing comma; index i maps to
	 * weekdays entry i, so [true,false,true,false,false,false,false] gives "周一,周三", and no checks
	 * gives the one-time label. More than seven entries would overrun weekdays.
	 */
	private String getRepeatText(boolean[] checks) {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < checks.length; i++) {
			if(checks[i]){
				sBuilder.append(weekdays.get(i)).append(",");
			}
		}
		return (sBuilder.length() > 0 ?
				sBuilder.subSequence(0, sBuilder.length() - 1)
				.toString() : "响铃一次");
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RequestCode.MULTIPLE_CHECK && resultCode == ResultCode.MULTIPLE_CHECK){
			boolean[] checks = data.getBooleanArrayExtra("checks");
			// Copies each returned flag into daysOfWeek by the same index that getRepeatText uses
			// for day names.
			for (int i = 0; i < checks.length; i++) {
				this.daysOfWeek.set(i, checks[i]);
			}
			this.repeat_text.setText(getRepeatText(checks));
		}else if(requestCode == 10 && resultCode == 10){
			int position = data.getIntExtra("position", 0);
			currentRingtone = ringtones.get(position);
			ringtone_text.setText(currentRingtone.getTitle());
		}else if(requestCode == RequestCode.INPUT && resultCode == ResultCode.INPUT){
			String title = data.getStringExtra("title");
			String text = data.getStringExtra("text");
			// The result's title extra tells the two fields apart: the title label sent in onClick
			// selects the title field, and anything else goes to the remark.
			if(StrUtil.equals(title, "标题")){
				title_text.setText(text);
			}else{
				remark_text.setText(text);
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Any wheel other than the hour wheel is treated as the minute wheel.
		if(wheel.getId() == R.id.page_alarm_hour){
			currentHour = newValue;
		}else{
			currentMinute = newValue;
		}
	}

}
