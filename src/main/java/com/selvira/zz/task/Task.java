/*
 * Holds state for a long-running job: a partial wake lock, a percentage formatter, and a per-user
 * file that records a lock-screen flag. The constructor captures the saved lock-screen preference
 * once. acquireWakeLock turns that preference off and writes the captured value to the file, and
 * releaseWakeLock restores the preference and deletes the file, so the two are meant to be called
 * as a pair. isLockScreen reads the flag back from the file.
 */
package com.selvira.zz.task;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.selvira.zz.common.Common;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.sp.SpSet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;

public class Task {
	
	private Activity activity;
	/**
	 * Snapshot of the preference taken at construction; later changes to the preference are not
	 * seen here.
	 */
	private boolean isLockscreen;
	private File file;
	
	private NumberFormat numberFormat;
	
	
	private PowerManager.WakeLock wakeLock;
	
	
	public Task(Activity activity)
	{
		this.activity=activity;
		
		isLockscreen=SpSet.get().getLockScreen();
		
		// Percent formatter with exactly two decimals, so format(1, 3) gives 33.33% and format(1,
		// 2) gives 50.00%.
		numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2); 
        file=new File(Common.TEMPPATH+"/"+MDataBase.UID+".dat");
	}
	
	public String format(int num, int total)
	{
		// The 1.0 factor forces floating-point division; a zero total yields infinity or NaN
		// rather than an exception.
		return numberFormat.format(1.0 * num / total);
	}
	
	public void acquireWakeLock()
	{
		try
		{
			if(wakeLock==null)
			{
				PowerManager pManager=(PowerManager) activity.getSystemService(Context.POWER_SERVICE);
				wakeLock=pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, activity.getClass().getCanonicalName());
				// Not reference counted, so one release frees the lock however many times acquire
				// was called.
				wakeLock.setReferenceCounted(false);
			}
			wakeLock.acquire();
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally {
			// Runs even if acquiring the lock failed, so the preference is still switched off and
			// the file is still written.
			if(isLockscreen)
				SpSet.get().setLockScreen(false);
			setLockScreen(isLockscreen);
		}
	}
	
	public void releaseWakeLock()
	{
		try {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock =null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (isLockscreen)
				SpSet.get().setLockScreen(true);
			delete();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	/**
	 * 
	 * @Title: isLockScreen
	 * @Description: 判断是否锁屏
	 */
	public boolean isLockScreen() {
		boolean bool = false;
		DataInputStream dis=null;
		try
		{
			// Rebuilds the path from the current UID; a missing or unreadable file is caught and
			// the method returns false.
			file = new File(Common.TEMPPATH+"/"+MDataBase.UID+".dat");
			dis=new DataInputStream(new FileInputStream(file));
			bool=dis.readBoolean();
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(dis!=null)
				try {
					dis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return bool;
	}
	/**
	 * 
	 * @Title: setLockScreen
	 * @Description: 设置锁屏
	 */
	public void setLockScreen(boolean bool) {
		DataOutputStream dos = null;
		try {
			file = new File(Common.TEMPPATH+"/"+MDataBase.UID+".dat");
			// Creates the parent directories on first use; the file is overwritten with a single
			// boolean each time.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeBoolean(bool);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dos!=null)
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void delete()
	{
		// Uses the path last assigned to file, which may have been rebuilt by isLockScreen or
		// setLockScreen.
		if(exist())
			file.delete();
	}
	
	public boolean exist()
	{
		return file.exists();
	}
}
