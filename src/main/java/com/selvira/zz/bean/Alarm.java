/*
 * Holds one alarm's settings and moves alarms between the app and the alarm store reached through
 * Alarms. getAlarms turns each row of the cursor from Alarms.getAlarmsCursor into an Alarm by
 * fixed column positions. addAlarm writes an Alarm back, and first inserts a new row when the id
 * is -1, taking the new id from the returned Uri. Both static methods catch and print exceptions
 * instead of throwing.
 */
package com.selvira.zz.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.selvira.zz.alarm.Alarms;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟信息
 */
public class Alarm {

	/**
	 * 闹钟ID
	 */
	private int id;

	/**
	 * 时间（24） 
	 */
	private int hour;

	/**
	 * 时间（分钟） 
	 */
	private int minute;

	/**
	 * 一周闹钟时间
	 */
	private Alarms.DaysOfWeek daysOfWeek;

	/**
	 * 闹钟是否启动
	 */
	private boolean enable;
	
	/**
	 * 闹钟留言
	 */
	private String label;
	
	/**
	 * 响铃
	 */
	private String ringtoneUri;
	
	/**
	 * An id of -1 marks an alarm with no stored row; addAlarm checks for it to decide whether to
	 * insert first.
	 */
	public Alarm(){
		this.id = -1;
	}
	
	public Alarm(int aid, int ahour, int amin, Alarms.DaysOfWeek adaysOfWeek, boolean afselect,
			String alable, String uri){
		this.id = aid;
		this.hour = ahour;
		this.minute = amin;
		this.daysOfWeek = adaysOfWeek;
		this.enable = afselect;
		this.label = alable;
		this.ringtoneUri = uri;
	}
	
	/**
	 * 获得闹钟列表
	 */
	public static List<Alarm> getAlarms(ContentResolver cr){
		List<Alarm> result = new ArrayList<Alarm>();
		Cursor alarmCursor = null;
		try{
			alarmCursor = Alarms.getAlarmsCursor(cr);
			// Columns are read by position (0, 1, 2, 3, 5, 7, 8); columns 4 and 6 are not read, so
			// the query behind the cursor must keep this order.
			while(alarmCursor.moveToNext()){
				int aid = alarmCursor.getInt(0);
				int ahour = alarmCursor.getInt(1);
				int amin = alarmCursor.getInt(2);
				Alarms.DaysOfWeek adaysOfWeek = new Alarms.DaysOfWeek(alarmCursor.getInt(3));
				// Only a stored value of exactly 1 means enabled; 0 or any other number gives
				// false.
				boolean afselect = alarmCursor.getInt(5) == 1 ? true : false;
				String alable = alarmCursor.getString(7);
				String auri = alarmCursor.getString(8);
				Alarm alarm = new Alarm(aid, ahour, amin, adaysOfWeek, afselect, alable, auri);
				result.add(alarm);
			}
		}catch(Exception e){
			// Any failure part way keeps the alarms already added, so callers can get a partial
			// list rather than an error.
			e.printStackTrace();
		}finally{
			// The inner catch also covers a cursor that was never obtained and is still null.
			try {
				alarmCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static boolean addAlarm(Context context, Alarm alarm){
		boolean result = false;
		try{
			ContentResolver cr = context.getContentResolver();
			int id = alarm.getId();
			if(id == -1){
				Uri uri = Alarms.addAlarm(cr);
				// The path segment at index 1 is parsed as the new row id; a non-numeric segment
				// makes parseInt throw, and the method returns false.
				String idstr = uri.getPathSegments().get(1);
				id = Integer.parseInt(idstr);
			}
			// Both boolean arguments are passed as true, so the alarm's own enable field does not
			// reach setAlarm.
			Alarms.setAlarm(context, id, true, alarm.getHour(), alarm.getMinute(), 
					alarm.getDaysOfWeek(), true, alarm.getLabel(), alarm.getRingtoneUri());
			// Reached only when every call above finished without an exception.
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public Alarms.DaysOfWeek getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(Alarms.DaysOfWeek daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRingtoneUri() {
		return ringtoneUri;
	}

	public void setRingtoneUri(String ringtoneUri) {
		this.ringtoneUri = ringtoneUri;
	}
	
	
}
