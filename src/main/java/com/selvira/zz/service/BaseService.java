/*
 * Common base for the app's started services: it captures the current user id from MDataBase on
 * creation, refuses binding by returning null, and gives subclasses toast and verbose-log helpers.
 */
package com.selvira.zz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.Util;

public class BaseService extends Service{
	protected String uid;
	
	@Override
	public void onCreate() {
		super.onCreate();
		uid = MDataBase.UID;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void toast(String text){
		Util.toast(this, text);
    }
	
	public void toast(int resId){
		Util.toast(this, resId);
	}
    
    public void log(String log){
    	Log.v("ciguanjia", log);
    }
    
}
