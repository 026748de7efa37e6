/*
 * Prepares process-wide state once when the app process starts. It stores the instance in a
 * static, then opens the SQLite helper and prepares tables and the login uid, but only when
 * Util.checkSD() passes. After that it reads saved settings, version and device info into Common
 * statics, and creates the folder tree. Finally it finishes any lock screen activity still held in
 * the static, starts MBackgroundTask unless the running flag is set, and hands three loading tasks
 * to MultipleThread.
 */
package com.selvira.zz;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selvira.zz.activity.LockScreenActivity;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.db.MySQLiteHelper;
import com.selvira.zz.manage.MBackgroundTask;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.message.MessageVersion;
import com.selvira.zz.sp.SPSystem;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.task.CourseListTask;
import com.selvira.zz.task.DailySentenceTask;
import com.selvira.zz.task.ZhentiTask;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

public class MyApplication extends Application {

	public static LockScreenActivity lockScreenActivity;
	public static MyApplication MYAPPLICATION = null;
	public static MessageVersion MSGVER = null;

	public static boolean BACKGROUND_RUNNING = false;
	public static boolean BACKGROUND_COURSELIST = false;
	public static boolean COMPLETE_LOCKSCREEN = true;

	@Override
	public void onCreate() {
		super.onCreate();
		MYAPPLICATION = this;
		// When this check fails, the whole database step is skipped, but initApp and the
		// background tasks still run.
		if (Util.checkSD()) {
			// Opens only when not already open, so an open helper is reused as is.
			if(!MySQLiteHelper.getInstance().isOpen())
				MySQLiteHelper.getInstance().open();
			MDataBase.checkAndCreateTables();
			MDataBase.initLoginUid();
		}
		initApp();
		// A lock screen activity still referenced from before is finished, and the static is
		// cleared so it is not finished twice.
		if (MyApplication.lockScreenActivity != null) {
			MyApplication.lockScreenActivity.finish();
			MyApplication.lockScreenActivity = null;
		}
		// Only this flag prevents a second MBackgroundTask; nothing here sets it to true.
		if (!MyApplication.BACKGROUND_RUNNING) {
			new MBackgroundTask().start();
		}
		// The course list, daily sentence and Zhenti tasks are submitted together in one call.
		MultipleThread.getInstance().execute(new CourseListTask(), new DailySentenceTask(), new ZhentiTask());

	}

	private void initApp() {
		SPSystem.get(this).readInfo();
		// Copied after SPSystem.readInfo, so the word counts come from the loaded settings.
		CommonStatic.WORD_NUM = SpSet.get().getWordNumber();
		CommonStatic.WORD_MARK_NUM = SpSet.get().getWordMarkNumber();
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		// If the package lookup fails, the version fields keep whatever values they already had,
		// and the error is only logged.
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			Common.VERSIONCODE = info.versionCode;
			Common.VERSIONNAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Common.IMEI = Util.getIMEI(this);
		// A failure to read the MAC address is only logged, so startup carries on without it.
		try {
			Common.MAC = Util.getLocalMacAddress(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Common.UA = Util.getModel();
		Common.OS = Common.OS + Build.VERSION.SDK_INT;
		Common.configClient();
		FileUtil.mkdir(Common.ROOTPATH);
		FileUtil.mkdir(Common.COURSEPATH);
		FileUtil.mkdir(Common.AUDIOPATH);
		// '{' is the character right after 'z', so this loop makes the 26 subfolders AUDIOPATH/a
		// through AUDIOPATH/z; the two loops below do the same for images and pictures.
		for (char i = 'a'; i < '{'; i++) {
			String dir = Common.AUDIOPATH + "/" + i;
			FileUtil.mkdir(dir);
		}
		FileUtil.mkdir(Common.IMAGEPATH);
		for (char i = 'a'; i < '{'; i++) {
			String dir = Common.IMAGEPATH + "/" + i;
			FileUtil.mkdir(dir);
		}
		FileUtil.mkdir(Common.PICTUREPATH);
		for (char i = 'a'; i < '{'; i++) {
			String dir = Common.PICTUREPATH + "/" + i;
			FileUtil.mkdir(dir);
		}
		FileUtil.mkdir(Common.HEADPATH);
		FileUtil.mkdir(Common.TEMPPATH);
		FileUtil.mkdir(Common.DownPATH);
		FileUtil.mkdir(Common.CACHEPATH);
		FileUtil.mkdir(Common.WORDMARKPATH);
		FileUtil.mkdir(Common.ENGLISHTOENGLISHPATH);
		FileUtil.mkdir(Common.ETYMAPATH);
		FileUtil.mkdir(Common.NOTEPATH);
		FileUtil.mkdir(Common.SENTENCEPATH);
		FileUtil.mkdir(Common.USERPATH);
		FileUtil.mkdir(Common.SOFTPATH);
		FileUtil.mkdir(Common.BACKUP_PATH);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
