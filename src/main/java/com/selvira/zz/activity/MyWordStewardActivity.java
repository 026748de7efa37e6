/*
 * Shows the user's word counters and a day-by-day learning timeline, and opens the word list from
 * them. Data is read by Runnables run through TaskExecutor and passed to the handler: message 0
 * fills the counters and timeline, message 1 refreshes only the counters, and message 2 shows
 * errorMessage. Every message closes the progress dialog and clears loading; the dialog itself is
 * opened by the slide-in animation listener if loading is still set when the animation ends.
 * Returning from the word list opens a dialog and runs StewardSyncCallback to recount.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBUserWord;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.study.WordListActivity;
import com.selvira.zz.util.DialogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 我的词管家
 */
public class MyWordStewardActivity extends BaseActivity implements
		                                                Handler.Callback,
		                                                View.OnClickListener {
	
	//处理 异步加载数据
	Handler handler = null;
	//加载对话框
	ProgressDialog progressDialog = null;
	//按钮可按  防止重复并发
	private boolean clickEnabled = true;
	//是否正在加载
	boolean loading = false;
	//加载失败时的提示，随 what 2 的消息显示
	String errorMessage = null;
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			if (msg.obj != null) {
				// data holds the total count, the review count and a list of long[] records, in
				// the order StewardDataCallback builds them.
				Object[] data = (Object[]) msg.obj;
				TextView all_test_tv = (TextView) findViewById(R.id.all_test);
				all_test_tv.setText(String.valueOf(data[0]));
				all_test_tv = (TextView) findViewById(R.id.review_test);
				all_test_tv.setText(String.valueOf(data[1]));
				List contents = (List) data[2];
				if (contents != null) {
					int size = contents.size();
					if (size > 0) {
						LinearLayout main = (LinearLayout) findViewById(R.id.main);							
						Calendar calendar = Calendar.getInstance();
						long[] content;
						View view;
						TextView tv;
						for (int i = 0; i < size; i++) {
							// Each record is [time in milliseconds, words learned]; even rows use
							// the right-hand layout and odd rows the left-hand one.
							content = (long[]) contents.get(i);
							//判断左右 | 设置右侧图片 ，切换内容布局
							if(i % 2 == 0) {
								view =  getLayoutInflater().inflate(R.layout.item_steward_right, null);
							}else {
								view =  getLayoutInflater().inflate(R.layout.item_steward_left, null);
							}
							calendar.setTimeInMillis(content[0]);
							//单词记录标记
							tv = (TextView) view.findViewById(R.id.date);
							// MONTH is 0-based, so a record from 5 March gives "3月5日".
							tv.setText(new StringBuilder(String.valueOf(calendar.get(Calendar.MONTH) + 1)).append("月")
									.append(calendar.get(Calendar.DAY_OF_MONTH)).append("日").toString());
							tv = (TextView) view.findViewById(R.id.year);
							tv.setText(String.valueOf(calendar.get(Calendar.YEAR)));
							//单词数量标记
							tv = (TextView) view.findViewById(R.id.count);
							// The record time is kept as the tag, boxed to Long, and sent as
							// record_time when this count is tapped.
							tv.setTag(content[0]);
							tv.setOnClickListener(this);
							// Renders "学", the count and "词", with the count in orange between
							// grey text.
							tv.setText(Html.fromHtml(new StringBuilder("<font color=\"#a4a4a4\">")
									.append("学").append("</font><font color=\"#f4741d\">").append(content[1])
									.append("</font><font color=\"#a4a4a4\">").append("词").append("</font>").toString()));
							
							//将布局添加到主全局布局中
							main.addView(view);
						}
					}
				}
			}
		} else if (1 == msg.what) {
			if (msg.obj != null) {
				int[] counts = (int[]) msg.obj;
				TextView count = (TextView) findViewById(R.id.all_test);
				count.setText(String.valueOf(counts[0]));
				count = (TextView) findViewById(R.id.review_test);
				count.setText(String.valueOf(counts[1]));
			}
		}else if (2 == msg.what) {
			//收到错误消息
			DialogUtils.showError(this, errorMessage);
		}
		// Reached for every message, so the dialog closes and loading clears on success and on
		// error alike.
		if (progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		loading = false;
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//显示进度条
		progressDialog = new ProgressDialog(MyWordStewardActivity.this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在更新数据，请稍等...");
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		TaskExecutor controller = TaskExecutor.getInstance();
		controller.execute(new StewardSyncCallback(this));
	}
	
	/**
	 * 语词记录点击处理
	 */
	@Override
	public void onClick(View v) {
		if (clickEnabled) {
			clickEnabled = false;
			final int resId = v.getId();
			// The three launches differ only in extras: word_mark 0 for the all button,
			// record_time for a day's count, and need_to_learn with word_mark 1 for the review
			// button.
			if (R.id.all_bt == resId) {
				Intent intent = new Intent(this, WordListActivity.class);
				intent.putExtra("frompage", "MyWordStewardActivity");
				intent.putExtra("type", "所有单词");
				intent.putExtra("word_mark", 0);
				startActivityForResult(intent, 0);
			} else if (R.id.count == resId) {
				Intent intent = new Intent(this, WordListActivity.class);
				intent.putExtra("record_time", (Long) v.getTag());
				intent.putExtra("frompage", "MyWordStewardActivity");
				intent.putExtra("type", "所有单词");
				startActivityForResult(intent, 0);
			} else if (R.id.review_bt == resId) {
				Intent intent = new Intent(this, WordListActivity.class);
				intent.putExtra("need_to_learn", true);
				intent.putExtra("frompage", "MyWordStewardActivity");
				intent.putExtra("type", "所有单词");
				intent.putExtra("word_mark", 1);
				startActivityForResult(intent, 0);
			}
			clickEnabled = true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "MyWordStewardActivity";
		setContentView(R.layout.page_word_steward);
		//设置布局动画
		View view = findViewById(R.id.body);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		animation.setDuration(600);
		if (view != null) view.startAnimation(animation);
		animation.setAnimationListener(new StewardAnimationListener(this));
		//设置页面监听
		findViewById(R.id.all_bt).setOnClickListener(this);
		findViewById(R.id.review_bt).setOnClickListener(this);
		//加载数据
		handler = new Handler(this);
		StewardDataCallback callback = new StewardDataCallback(this);
		TaskExecutor controller = TaskExecutor.getInstance();
		controller.execute(callback);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Loads the counters and the day-by-day learning record of the current user and hands them to
	 * the handler as message 0; a failure is reported as message 2 with errorMessage set.
	 */
	static class StewardDataCallback implements Runnable {
		private final MyWordStewardActivity activity;

		StewardDataCallback(MyWordStewardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// loading is set from inside the task and read by the animation listener to decide
			// whether a dialog is needed.
			activity.loading = true;
			try {
				String uid = MDataBase.UID;
				int total = DBUserWord.getInstance().getCount(uid);
				int review = DBUserWord.getInstance().getReviewCount(uid);
				List records = DBLearningRecord.getInstance().getLearingRecord(uid);
				// The counts are boxed into the Object[] that handleMessage reads at indexes 0, 1
				// and 2.
				activity.handler.obtainMessage(0, new Object[] { total, review, records }).sendToTarget();
			} catch (Exception e) {
				// errorMessage is set before message 2 is sent, because handleMessage reads the
				// field rather than the message.
				activity.errorMessage = "加载学习记录失败，请稍后重试";
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Recounts after returning from the word list, where words may have been learned or marked,
	 * and sends the two counters as message 1.
	 */
	static class StewardSyncCallback implements Runnable {
		private final MyWordStewardActivity activity;

		StewardSyncCallback(MyWordStewardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loading = true;
			try {
				String uid = MDataBase.UID;
				int total = DBUserWord.getInstance().getCount(uid);
				int review = DBUserWord.getInstance().getReviewCount(uid);
				// Only the counters are sent; timeline views already added stay as they are.
				activity.handler.obtainMessage(1, new int[] { total, review }).sendToTarget();
			} catch (Exception e) {
				activity.errorMessage = "更新数据失败，请稍后重试";
				activity.handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Shows the loading dialog once the page has slid in, if the data is still loading.
	 */
	static class StewardAnimationListener implements Animation.AnimationListener {
		private final MyWordStewardActivity activity;

		StewardAnimationListener(MyWordStewardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// A dialog opens only if loading is still on, none exists yet and the page is not
			// closing; if the data arrived first, loading is already false.
			if (activity.loading && activity.progressDialog == null && !activity.isFinishing()) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setTitle("提示");
				activity.progressDialog.setMessage("正在加载数据，请稍等...");
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.setIndeterminate(true);
				activity.progressDialog.show();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
