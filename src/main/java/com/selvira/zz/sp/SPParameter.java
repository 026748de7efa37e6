/*
 * Tracks two startup facts in the private file "loginInfo": whether the stored version marker
 * equals the constant 13, and whether more than 24 hours have passed since the last recorded open.
 * Only get() opens the file, so these methods are meant to run after it.
 */
package com.selvira.zz.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selvira.zz.MyApplication;

public class SPParameter {
	private static final String KEY_LOGIN_VER = "login_ver";
	private static final String OPEN_TIME = "open_time";
	private static final String LEARN_TIME = "learn_time";
	private static final int CURVER = 13;
	private static final String FILENAME = "loginInfo";
	private static SPParameter spLogin = null;
	private static SharedPreferences sharedPreferences =null;

	private SPParameter() {
		super();
	}

	public static SPParameter get() {
		if (null == spLogin) {
			spLogin = new SPParameter();
		}
		if (null == sharedPreferences) {
			sharedPreferences = MyApplication.MYAPPLICATION
					.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		}
		return spLogin;
	}

	public boolean checkLogin() {
		boolean result = false;
		if (null != sharedPreferences) {
			int oldVer = sharedPreferences.getInt(KEY_LOGIN_VER, 0);
			// Any stored value other than 13, including the default 0 on a fresh install, returns
			// true until saveCurver() writes 13.
			if (CURVER != oldVer) {
				result = true;
			}
		}
		return result;
	}

	public void saveCurver() {
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			editor.putInt(KEY_LOGIN_VER, CURVER);
			editor.commit();
		}
	}

	public boolean checkOtherDayOpen() {
		if(null !=sharedPreferences){
			long lastOpenTime = sharedPreferences.getLong(OPEN_TIME, 0);
			long newTime = System.currentTimeMillis();
			// This is 86,400,000 ms of elapsed time, not a calendar day: an open at 23:00 and
			// another at 08:00 the next day gives false. The first call ever reads 0 and returns
			// true.
			if(( newTime - lastOpenTime )> 24*60*60*1000){
				Editor editor = sharedPreferences.edit();
				editor.putLong(OPEN_TIME, newTime);
				editor.commit();
				return true;
			}
		}
		return false;
	}
}
