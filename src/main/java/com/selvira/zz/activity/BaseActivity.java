/*
 * Shared activity base: onCreate caches the user id and VIP flag from MDataBase and VipUtil, grabs
 * the action bar, input method manager and an ImageLoader, and starts or stops LockScreenService
 * per the lock-screen setting, and onResume refreshes those values and checks external storage.
 * Helpers open other activities with REORDER_TO_FRONT and fixed request codes: 0 file browse, 2
 * alert dialog, 19 word detail, 26 navigation, 31 login. File-browse and alert-dialog callers
 * first store a listener in a field, and onActivityResult hands the returned path or confirm flag
 * to it, so only the latest listener of each kind is called. Share helpers pack their arguments as
 * extras for ShareDialogActivity.
 */
package com.selvira.zz.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.selvira.zz.bean.Book;
import com.selvira.zz.common.Common;
import com.selvira.zz.constant.Final;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.dialog.AlertDialogActivity;
import com.selvira.zz.dialog.LearnSettingDialogActivity;
import com.selvira.zz.dialog.ShareDialogActivity;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.listener.FileBrowseListener;
import com.selvira.zz.manage.MAudio;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.service.LockScreenService;
import com.selvira.zz.sp.SpSet;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.util.VipUtil;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BaseActivity extends ActionBarActivity implements Final {

	/**
	 * Fallback that getString(String) returns for blank input.
	 */
	public static final String EMPTY = "";
	/**
	 * Returned by getPageName; public, so it can be reassigned.
	 */
	public String pageName = "BaseActivity";
	protected ActionBar				actionBar;
	protected ImageLoader			imageLoader;
	protected boolean				wifi;
	protected String				uid;
	/**
	 * Set by showAlertDialog and read in onActivityResult for request code 2; each new dialog
	 * replaces the previous listener.
	 */
	private AlertDialogListener		alertDialogListener;
	/**
	 * Set by goFileBrowseActivity and read in onActivityResult for request code 0; a later browse
	 * replaces the earlier listener.
	 */
	private FileBrowseListener		fileBrowseListener;
	private InputMethodManager		inputMethodManager;
	/**
	 * Recomputed from uid in both onCreate and onResume.
	 */
	protected boolean				vip;
	static public String	OPENDB_ERROR		="数据库打开异常，请重试！";
	static public String	OPENDB_ERROR_BUY	="但本地数据库打开异常，本地数据没更新，请退出后重新启动并重新登录账户！";

	public void setTransition(int enterAnim, int exitAnim) {
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set; showProgressBar and
		// dismissProgressBar depend on this feature.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		uid = MDataBase.UID;
		vip = VipUtil.isVip(uid);
		actionBar = getSupportActionBar();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Common.SR is static and filled only while null, so the first activity created sets it.
		if (Common.SR == null) Common.SR = Util.getSR(this);
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imageLoader = new ImageLoader(this);
		// Starts or stops LockScreenService to match the current setting.
		lockScreenService();
	}

	// 设置锁屏服务开或关
	protected void lockScreenService() {
		Intent intent = new Intent(this, LockScreenService.class);
		if (SpSet.get().getLockScreen())
			startService(intent);
		else
			stopService(intent);
	}

	/**
	 * Only a RUNNING task is cancelled; a null, pending or finished task is left alone, and
	 * cancel(true) allows interrupting the worker thread.
	 */
	public void stopTask(AsyncTask task) {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Re-read on every resume so uid, vip and wifi follow whatever MDataBase.UID and the
		// network hold now.
		uid = MDataBase.UID;
		vip = VipUtil.isVip(uid);
		wifi = Util.isWifi(this);
		// 检查SD卡
		if (!(this instanceof LockScreenActivity)) {
			String state = Environment.getExternalStorageState();
			// Read-only storage and any state other than MEDIA_MOUNTED (removed, unmounted and so
			// on) both end in an exit dialog; only fully mounted storage passes silently.
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				Util.showDialogExit(this, "检测到存储卡只读，词管家需要读写存储卡！");
			} else if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
			} else {
				Util.showDialogExit(this, "词管家需要读写存储卡，请插入存储卡！");
			}
		}
		setLight(SpSet.get().getLightValue());
	}

	protected void setLight(float v) {
		// 系统亮度
		if (!SpSet.get().getLowLightMode()) {
			Util.setBrightness(this, v);
		} else {
			Util.setBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A custom view replaces the title; both overloads do the same with a layout id or a View.
	 */
	public void setActionBarView(int resId) {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(resId);
	}

	public void setActionBarView(View view) {
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(view);
	}

	public void setActionBarTitle(String title) {
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	/**
	 * Overload of getString taking a String: returns s when StrUtil.isNotBlank accepts it,
	 * otherwise EMPTY.
	 */
	public String getString(String s){
		return StrUtil.isNotBlank(s) ? s : EMPTY;
	}

	public void setActionBarTitle(int resId) {
		actionBar.setTitle(resId);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Re-applies the lock-screen setting on destroy, then stops the ImageLoader before the
		// superclass tears down.
		lockScreenService();
		imageLoader.shutdown();
		super.onDestroy();
	}

	/**
	 * pwd is only added when uid is non-blank; the result comes back with request code 31.
	 */
	public void login(String uid, String pwd) {
		Intent intent = new Intent(this, LoginActivity.class);
		if (StrUtil.isNotBlank(uid)) {
			intent.putExtra("uid", uid);
			if (StrUtil.isNotBlank(pwd)) intent.putExtra("pwd", pwd);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 31);
	}

	protected boolean checkLogin(Intent data) {
		if (data != null) {
			// getIntExtra defaults to -1, so uuid is never blank ("-1" at worst); an extra of 1024
			// becomes "1024" and must equal the last user's uuid string. Unlike
			// checkLogin(String), isLogin is not checked here.
			String uuid = String.valueOf(data.getIntExtra("uuid", -1));
			VoUser vo = DBZZUser.getInstance().getLastUser();
			if (StrUtil.isNotBlank(uuid) && StrUtil.equals(uuid, vo.getUuid())) return true;
		}
		return false;
	}

	/**
	 * Each getIntent overload builds an explicit intent with REORDER_TO_FRONT, which brings an
	 * existing instance of that activity forward instead of stacking a new one.
	 */
	public Intent getIntent(Context c, Class clazz) {
		Intent intent = new Intent(c, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	public Intent getIntent(Class clazz) {
		return getIntent(this, clazz);
	}

	public Intent getIntent(Context c, Class clazz, Map<String, ? extends Serializable> data) {
		Intent intent = new Intent(c, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// A null map yields the plain intent; each entry becomes a Serializable extra under its
		// key.
		if (data != null) {
			Set<String> set = data.keySet();
			for (String key : set) {
				Serializable s = data.get(key);
				intent.putExtra(key, s);
			}
		}
		return intent;
	}

	public boolean checkLogin(String uuid) {
		if (StrUtil.isNotBlank(uuid)) {
			VoUser vo = DBZZUser.getInstance().getLastUser();
			// Both conditions are required: the last user must be logged in and have this exact
			// uuid.
			if (vo.isLogin() && StrUtil.equals(uuid, vo.getUuid())) return true;
		}
		return false;
	}

	public void logout() {
		DBZZUser.getInstance().logout();
		// Clears the stored login first, then resets MDataBase's uid.
		MDataBase.initLoginUid();
	}

	public String getPageName() {
		return pageName;
	}

	public void toast(String msg) {
		Util.toast(this, msg);
	}

	public void toast(int resId) {
		Util.toast(this, resId);
	}

	public void goShareActivity(Map<String, String> map) {
		Intent intent = new Intent(this, ShareDialogActivity.class);
		// map must not be null, since keySet is called on it directly.
		Set<String> set = map.keySet();
		for (String key : set) {
			String value = map.get(key);
			intent.putExtra(key, value);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	public void setProperties(String key, Properties p) {
		StatService.trackCustomKVEvent(this, key, p);
	}

	public void goNavigation() {
		Intent intent = new Intent(this, NavigationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 26);
	}

	public void speak(String text, String url, String path, boolean auto) {
		MAudio.getInstance().speak(text, url, path, auto);
	}

	public void speak(String text, boolean auto) {
		MAudio.getInstance().speak(text, auto);
	}

	public void goVipActivity() {
		VipUtil.buyVip(this);
	}

	public void log(String msg) {
		Log.v("ciguanjia", msg);
	}

	public void showAlertDialog(String title, String msg, Map<String, ? extends Serializable> data, AlertDialogListener l) {
		alertDialogListener = l;
		Intent intent = new Intent(this, AlertDialogActivity.class);
		// title and message are written first, so entries in data with the keys "title" or
		// "message" overwrite them.
		intent.putExtra("title", title);
		intent.putExtra("message", msg);
		if (data != null) {
			Set<String> set = data.keySet();
			for (String key : set) {
				Serializable s = data.get(key);
				intent.putExtra(key, s);
			}
		}
		startActivityForResult(intent, 2);
	}

	public void showAlertDialog(String title, String msg, AlertDialogListener l) {
		showAlertDialog(title, msg, null, l);
	}

	public void showSoftKeyboard(final View view) {
		inputMethodManager.showSoftInput(view, 0);
	}

	public void hideSoftKeyboard(final View view) {
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// The action-bar home button closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void setTypeface(TextView... textView) {
		LearnUtil.setTypeface(this, textView);
	}

	public void goWordDetailActivity(String uid, String cid, String word) {
		// The single word goes in a one-element list under "custom", tagged "type_custom"; request
		// code 19.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(word);
		Intent intent = new Intent(this, WordDetailActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("cid", cid);
		intent.putStringArrayListExtra("custom", arrayList);
		intent.putExtra("type", "type_custom");
		startActivityForResult(intent, 19);
	}

	public void showLearnSettingDialog(int type) {
		Intent intent = getIntent(this, LearnSettingDialogActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	public void goFileBrowseActivity(String suffix, FileBrowseListener l) {
		goFileBrowseActivity(suffix, false, l);
	}

	public void goFileBrowseActivity(boolean directory, FileBrowseListener l) {
		// An empty suffix is passed when browsing for directories.
		goFileBrowseActivity("", directory, l);
	}

	public void goFileBrowseActivity(String suffix, boolean directory, FileBrowseListener l) {
		fileBrowseListener = l;
		Intent intent = getIntent(this, FileBrowseActivity.class);
		intent.putExtra("directory", directory);
		intent.putExtra("suffix", suffix);
		// Request code 0 routes the result to fileBrowseListener in onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0 is handled; reading data inside try means a null Intent or a listener
		// exception is printed rather than thrown.
		if (requestCode == 0 && resultCode == 0) {
			if (fileBrowseListener != null) {
				try {
					String path = data.getStringExtra("path");
					fileBrowseListener.onFileBrowseResult(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 2 && resultCode == 2) {
			// Request and result code 2 mark an alert-dialog reply; confirm defaults to false when
			// absent, and the whole Intent is passed on.
			if (alertDialogListener != null) {
				boolean confirm = data.getBooleanExtra("confirm", false);
				alertDialogListener.onAlertDialogResult(confirm, data);
			}
		}
	}

	public void showProgressBar() {
		// Works only because onCreate requested FEATURE_INDETERMINATE_PROGRESS.
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void dismissProgressBar() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	public void shareSentence(String word, String english, String chinese) {
		Intent intent = getIntent(this, ShareDialogActivity.class);
		intent.putExtra("type", "sentence");
		intent.putExtra("word", word);
		intent.putExtra("english", english);
		intent.putExtra("chinese", chinese);
		startActivity(intent);
	}

	public void shareNote(String word, String note) {
		Intent intent = getIntent(this, ShareDialogActivity.class);
		intent.putExtra("type", "note");
		intent.putExtra("word", word);
		intent.putExtra("note", note);
		startActivity(intent);
	}

	public void shareTest(int count) {
		String sql = "select " + SQLUtil.getColumns(null, DBBookStatus.getInstance().getColumns()) + " from book_status where uid=? and last_time!=? order by last_time asc limit ?";
		// The bound arguments are uid, "0" for last_time!=? and "1" for the limit, so b is this
		// user's book with the earliest non-zero last_time, or null if none exists.
		Book b = DBBookStatus.getInstance().get(sql, uid, String.valueOf(0), String.valueOf(1));
		// No such row, or a zero last_time, means no study time is recorded, so the day count
		// falls back to 0.
		int day = b == null || b.getLastTime() == 0L ? 0 : DateUtil.getDay(System.currentTimeMillis() - b.getLastTime());
		Intent intent = getIntent(this, ShareDialogActivity.class);
		intent.putExtra("type", "test");
		intent.putExtra("count", count);
		intent.putExtra("day", day);
		// The user's word count from DBWordStatus travels with the test count and day count.
		intent.putExtra("vocabulary", DBWordStatus.getInstance().getCount(uid));
		startActivity(intent);
	}

	public void shareWord(String word, String phonetic, String base, String english, String chinese, String note) {
		Intent i = getIntent(this, ShareDialogActivity.class);
		// Every field is sent as a separate extra under "type" "word"; ShareDialogActivity picks
		// its layout from the type value.
		i.putExtra("type", "word");
		i.putExtra("word", word);
		i.putExtra("phonetic", phonetic);
		i.putExtra("base", base);
		i.putExtra("note", note);
		i.putExtra("english", english);
		i.putExtra("chinese", chinese);
		startActivity(i);
	}
}
