/*
 * Opens a lock-screen word activity when the screen turns on, but only if the lock screen setting
 * is on and no call is ringing or active. The current time must also fall inside the configured
 * daily window. Enough time must have passed since the lock-screen word file was last changed, an
 * application-wide flag must be set, and the user must have word status records. onCreate
 * registers a call-state listener and a SCREEN_ON receiver, and the listener's changes to the
 * shared static isStart flag gate that receiver. onDestroy unregisters both and then, depending on
 * the setting, starts or stops the service again.
 */
package com.selvira.zz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selvira.zz.MyApplication;
import com.selvira.zz.activity.LockScreenActivity;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.sp.SPLockScreen;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.LockScreenTask;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.util.Calendar;

public class LockScreenService extends BaseService{
	public static LockScreenReceiver lockScreenReceiver;
	/**
	 * Static so the static receiver class can read it; set true on create and while the phone is
	 * idle, false while ringing or off hook.
	 */
	private static boolean isStart;
	private PhoneStateListener phoneCallListener;

	@Override
	public void onCreate() {
		super.onCreate();
		isStart = true;
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        phoneCallListener = new CustomPhoneCallListener();
        tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter intentFilter =  new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.setPriority(1000);
        registerReceiver(lockScreenReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if(lockScreenReceiver != null)
			unregisterReceiver(lockScreenReceiver);
		if(phoneCallListener != null)
			((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		// Runs after both registrations are undone; when the lock screen setting is still on this
		// starts the service again, otherwise it issues a stop.
		lockscreenService();
		super.onDestroy();
	}
	
	public void lockscreenService(){
		Intent lockscreenService = new Intent(this,LockScreenService.class);
		if(SpSet.get().getLockScreen())
			startService(lockscreenService);
		else
			stopService(lockscreenService);
	}

	private class CustomPhoneCallListener extends PhoneStateListener {  
	    
        @SuppressWarnings("deprecation")
		@Override  
        public void onCallStateChanged(int state, String incomingNumber) {   
            switch (state) {  
         
	            case TelephonyManager.CALL_STATE_RINGING: 
	            	isStart = false;
                break;  

	            case TelephonyManager.CALL_STATE_IDLE: 
	            	isStart = true;
                break;  

	            case TelephonyManager.CALL_STATE_OFFHOOK: 
	            	isStart = false;
                break;
	            default:
	            	break;
            }
            super.onCallStateChanged(state, incomingNumber);  
        }  
	}
	
	public static class LockScreenReceiver extends BroadcastReceiver {

		/**
		 * Keeps only the hour and minute of a stored timestamp and moves them onto today with
		 * seconds and millis zeroed; a stored 22:30 from any past day becomes 22:30 today.
		 */
		private long getMillis(long time){
			Calendar tCalendar = Calendar.getInstance();
			tCalendar.setTimeInMillis(time);
			int hours = tCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = tCalendar.get(Calendar.MINUTE);
			
			tCalendar = Calendar.getInstance();
			tCalendar.set(Calendar.HOUR_OF_DAY, hours);  
			tCalendar.set(Calendar.MINUTE, minute);  
			tCalendar.set(Calendar.SECOND, 0);  
			tCalendar.set(Calendar.MILLISECOND, 0);
			
			return tCalendar.getTimeInMillis();
		}
		
		private boolean isValid(long frequency){
			boolean valid = true;
			try{
				String lockscreenPath;
				String uid = MDataBase.UID;
				if(StrUtil.isNotBlank(uid)){
					lockscreenPath = Common.USERPATH + "/" + uid + "/lockscreen/lockscreen_word.dat";
				}else{
					lockscreenPath = Common.USERPATH + "/" + "default" + "/lockscreen/lockscreen_word.dat";
				}
				File lockscreenFile = new File(lockscreenPath);
				// lastModified gives 0 for a missing file, so with no file the elapsed time is the
				// whole epoch offset and the check passes.
				long lastTime = lockscreenFile.lastModified();
				valid = System.currentTimeMillis() - lastTime > frequency;
			}catch(Exception e){
				e.printStackTrace();
			}
			return valid;
		}
		
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            	
            	String action = intent.getAction();
            	long start = SPLockScreen.get().getStartTime();
            	long end = SPLockScreen.get().getEndTime();
            	start = getMillis(start);
            	end = getMillis(end);
            	// Pushes end past start by whole days: a 22:00 to 06:00 window becomes 22:00 today
            	// to 06:00 tomorrow, and equal times give a full 24-hour window.
            	while(start >= end){
            		Calendar tCalendar = Calendar.getInstance();
            		tCalendar.setTimeInMillis(end);
            		tCalendar.add(Calendar.DATE, 1);
					end = tCalendar.getTimeInMillis();
            	}
            	
            	long now = System.currentTimeMillis();
            	// Before today's start, the window that began yesterday may still be running.
            	if(now < start){
            		// Example: at 02:00 with the window above, both bounds move back a day to
            		// 22:00 yesterday and 06:00 today, which contains now.
            		Calendar tCalendar = Calendar.getInstance();
            		tCalendar.setTimeInMillis(start);
            		tCalendar.add(Calendar.DATE, -1);
            		start = tCalendar.getTimeInMillis();
            		tCalendar.setTimeInMillis(end);
            		tCalendar.add(Calendar.DATE, -1);
            		end = tCalendar.getTimeInMillis();
            	}
				// Conditions short-circuit left to right, so the file check runs first and the
				// word count query only when every earlier condition holds.
				if(isValid(SpSet.get().getFrequency()) && SpSet.get().getLockScreen() && StrUtil.equals(action, Intent.ACTION_SCREEN_ON) && isStart 
						&& MyApplication.COMPLETE_LOCKSCREEN && now >= start && now <= end && DBWordStatus.getInstance().getCount(MDataBase.UID)>0){
					MultipleThread.getInstance().execute(new LockScreenTask(context));
					Intent lockscreen = new Intent(context,LockScreenActivity.class);
					// NEW_TASK is required because the activity is started from a receiver
					// context, not an activity.
					lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(lockscreen); 
				}

            }catch(Exception e){
            	e.printStackTrace();
            }catch(Error e){
            	e.printStackTrace();
            }
                
        } 
    }
}
