/*
 * Base fragment that keeps the current user id and VIP flag, an image loader and statistics
 * session hooks in step with the fragment lifecycle. It also carries shared helpers for toasts,
 * progress indicators and intents. An alert dialog is opened as an activity for a result, and the
 * listener stored at that moment receives the answer in onActivityResult. Share helpers pack their
 * arguments into extras under a type key for the share dialog activity.
 */
package com.selvira.zz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.selvira.zz.bean.Book;
import com.selvira.zz.constant.Final;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.dialog.AlertDialogActivity;
import com.selvira.zz.dialog.ShareDialogActivity;
import com.selvira.zz.image.ImageLoader;
import com.selvira.zz.listener.AlertDialogListener;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.LearnUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.util.VipUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class BaseFragment extends Fragment implements Final {

	protected ImageLoader imageLoader;
	// 默认参数
	protected String uid;
	protected boolean vip;

	/**
	 * Only one listener is held, so opening a second alert before the first returns replaces the
	 * first listener.
	 */
	private AlertDialogListener alertDialogListener;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认值
		uid = MDataBase.UID;
		vip = VipUtil.isVip(uid);
		// The loader is created once per onCreate and shut down in onDestroyView.
		imageLoader = new ImageLoader(getActivity());
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity()); // 开启Session,统计设备的激活等活跃度指标
		// uid and vip are read again on every resume, so a change to MDataBase.UID made while the
		// fragment was paused is picked up.
		uid = MDataBase.UID;
		vip = VipUtil.isVip(uid);
	}

	public void onDestroyView() {
		imageLoader.shutdown();
		super.onDestroyView();
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	public void setProperties(String id, Properties p) {
		StatService.trackCustomKVEvent(getActivity(), id, p);
	}

	public void log(String message) {
		Log.v("ciguanjia", message);
	}

	public void toast(String message) {
		Util.toast(getActivity(), message);
	}

	public void toast(int resId) {
		Util.toast(getActivity(), resId);
	}

	protected void setTypeface(TextView... textViews) {
		LearnUtil.setTypeface(getActivity(), textViews);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the code used by showAlertDialog. Result code 2 is the only
		// result handled, and with it data must be non-null when a listener is set.
		if (requestCode == 2
				&& resultCode == 2) {
			if (alertDialogListener != null) {
				boolean confirm = data.getBooleanExtra("confirm", false);
				alertDialogListener.onAlertDialogResult(confirm, data);
			}
		}
	}

	/**
	 * 显示提示框信息
	 * 
	 * @param title
	 * @param message
	 * @param vales
	 * @param alertDialogListener
	 */
	public void showAlertDialog(String title, String message,
			Map<String, ? extends Serializable> vales,
			AlertDialogListener alertDialogListener) {
		this.alertDialogListener = alertDialogListener;
		Intent intent = new Intent(getActivity(), AlertDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// Each map entry becomes an extra under its own key, so a key named title or message would
		// overwrite the extras set above.
		if (vales != null) {
			Set<String> keys = vales.keySet();
			for (String key : keys) {
				Serializable value = vales.get(key);
				intent.putExtra(key, value);
			}
		}
		startActivityForResult(intent, 2);
	}

	public void showAlertDialog(String title, String message,
			AlertDialogListener alertDialogListener) {
		showAlertDialog(title, message, null, alertDialogListener);
	}

	public Intent getIntent(Context packageContext, Class<?> cls) {
		Intent intent = new Intent(packageContext, cls);
		// REORDER_TO_FRONT brings an existing instance of the target activity to the top of the
		// task instead of starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	public Intent getIntent(Context packageContext, Class<?> cls,
			Map<String, ? extends Serializable> vales) {
		Intent intent = new Intent(packageContext, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (vales != null) {
			Set<String> keys = vales.keySet();
			for (String key : keys) {
				Serializable value = vales.get(key);
				intent.putExtra(key, value);
			}
		}
		return intent;
	}

	public void goVipActivity() {
		VipUtil.buyVip(getActivity());
	}

	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		// This does nothing when the host activity is not an ActionBarActivity.
		if (getActivity() instanceof ActionBarActivity) {
			ActionBarActivity activity = ((ActionBarActivity) getActivity());
			activity.setSupportProgressBarIndeterminateVisibility(visible);
		}
	}

	public void showProgressBar() {
		setSupportProgressBarIndeterminateVisibility(true);
	}

	public void dismissProgressBar() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	public void shareSentence(String title, String note, String information) {
		Intent intent = getIntent(getActivity(), ShareDialogActivity.class);
		intent.putExtra("type", "sentence");
		intent.putExtra("word", title);
		intent.putExtra("english", note);
		intent.putExtra("chinese", information);
		startActivity(intent);
	}

	public void shareNote(String title, String note) {
		Intent intent = getIntent(getActivity(), ShareDialogActivity.class);
		intent.putExtra("type", "note");
		intent.putExtra("word", title);
		intent.putExtra("note", note);
		startActivity(intent);
	}

	public void shareTest(String cid, int correctRate) {
		// The book for cid must exist for this uid, because book is used without a null check.
		Book book = DBBookStatus.getInstance().getBook(uid, cid);
		int day = 0;
		long learnTime = book.getLastTime();
		// A last time of 0 means the book has no recorded learning time, and the day count stays
		// 0.
		if (learnTime == 0) {
			day = 0;
		} else {
			day = (int) DateUtil.getDay(System.currentTimeMillis() - learnTime);
		}
		Intent intent = getIntent(getActivity(), ShareDialogActivity.class);
		intent.putExtra("type", "test");
		intent.putExtra("count", correctRate);
		intent.putExtra("day", day);
		// Vocabulary is the user's total word count from DBWordStatus, not a count for this
		// course.
		intent.putExtra("vocabulary", DBWordStatus.getInstance().getCount(uid));
		startActivity(intent);
	}

	public void shareWord(String word, String phonetic, String base,
			String sentences, String sentencesC, String mnemonic) {
		Intent intent = getIntent(getActivity(), ShareDialogActivity.class);
		intent.putExtra("type", "word");
		intent.putExtra("word", word);
		intent.putExtra("phonetic", phonetic);
		intent.putExtra("base", base);
		intent.putExtra("note", mnemonic);
		intent.putExtra("english", sentences);
		intent.putExtra("chinese", sentencesC);
		startActivity(intent);
	}
}
