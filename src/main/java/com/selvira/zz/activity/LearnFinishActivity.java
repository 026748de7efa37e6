/*
 * Shows the result of a finished study session and offers sharing, continuing, buying a course, or
 * going back. refreshStats takes the session record from the static AppState.finishedRecord,
 * clears it, fills the views, and builds shareText. It runs on create and again for each new
 * intent. Sina sharing reuses a stored authorization through ShareHandler when that authorization
 * is recent, and otherwise falls back to a share intent or to CallbackActivity. The result codes
 * tell the caller what to do next: 2011 for back and 2017 for continue.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.share.callback.ShareCallback;
import com.selvira.zz.R;
import com.selvira.zz.model.AnswerItem;
import com.selvira.zz.model.CourseRecord;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.share.ShareUtil;

public class LearnFinishActivity extends BaseActivity implements
		ShareCallback {

	private TextView newWordsView = null;
	private TextView reviewWordsView = null;
	private TextView timeView = null;
	private TextView finishedView = null;
	private TextView totalView = null;
	private ProgressBar progressBar = null;

	private TextView sinaView = null;
	private TextView qqView = null;
	private TextView nextView = null;
	private TextView backView = null;

	ProgressDialog progressDialog = null;
	boolean experience = false;
	String shareText = "";

	private View.OnClickListener clickListener = new ShareClickListener(this);
	Handler handler = new ShareHandler(this);

	static void shareToSina(LearnFinishActivity activity) {
		// Milliseconds since the stored Weibo authorization. A missing or unparsable time leaves
		// it at 0, which fails the positive check below. Example: an authorization made 2 hours
		// ago gives 7,200,000, so it is reused.
		long elapsed;
		if (null != UserSession.current
				&& !TextUtils.isEmpty(UserSession.current.getWeiboAuthTime())) {
			try {
				elapsed = System.currentTimeMillis()
						- DateUtil.dateToMillis(UserSession.current.getWeiboAuthTime());
			} catch (Exception e) {
				e.printStackTrace();
				elapsed = 0L;
			}
		} else {
			elapsed = 0L;
		}

		// the stored Weibo authorization is only reused within 23 hours
		if (null != UserSession.current && 0L < elapsed && elapsed < 82800000L
				&& !TextUtils.isEmpty(UserSession.current.getWeiboToken())
				&& !TextUtils.isEmpty(UserSession.current.getWeiboTokenSecret())) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle("提示");
			activity.progressDialog.setMessage("正在分享学习成绩，请稍候...");
			activity.progressDialog.show();
			// The 500 ms delay lets the progress dialog appear before ShareHandler starts the
			// share on this thread.
			activity.handler.sendEmptyMessageDelayed(0, 500L);
		} else if (AppUtil.isAppInstalled("com.sina.weibo")) {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", "分享到微博");
			intent.putExtra("android.intent.extra.TEXT", activity.shareText);
			activity.startActivity(Intent.createChooser(intent, "分享"));
		} else {
			// When no recent authorization and no Weibo app exist, CallbackActivity gets the
			// command "sina" and the share text.
			Intent intent = new Intent(activity, CallbackActivity.class);
			intent.putExtra("cmd", "sina");
			intent.putExtra("text", activity.shareText);
			activity.startActivity(intent);
		}
	}

	static void shareToTencent(LearnFinishActivity activity) {
		// Does nothing when that app is missing. refreshStats hides the QQ entry in that case, so
		// this path is normally not reachable.
		if (AppUtil.isAppInstalled("com.tencent.WBlog")) {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", "分享到微博");
			intent.putExtra("android.intent.extra.TEXT", activity.shareText);
			activity.startActivity(Intent.createChooser(intent, "分享"));
		}
	}

	private void refreshStats() {
		// Reads the experience flag and the finished record, then resets the static record so the
		// same result is not shown twice. When the record is null, the counters and progress bar
		// keep their previous content.
		Intent intent = this.getIntent();
		if (null != intent) {
			experience = intent.getBooleanExtra("experience",
					false);
		}

		CourseRecord record = AppState.finishedRecord;
		AppState.finishedRecord = null;

		AnswerItem item = null;
		int finished = 0;
		int total = 0;
		if (null != record) {
			item = record.getLog(0);

			if (null != record.course) {
				finished = record.course.getFinishedCount();
				total = record.course.getTotalCount();
			}

			finishedView.setText(finished + "");
			totalView.setText(total + "");

			// A total of 0 leaves the bar's maximum unchanged. Example: 120 finished of 500 sets a
			// max of 500 and a progress of 120.
			if (total > 0)
				progressBar.setMax(total);

			progressBar.setProgress(finished);
		}

		String time = "";
		// The first log entry supplies the new and review word counts and the duration. Without
		// it, time stays empty.
		if (null != item) {
			newWordsView.setText(item.newWords + "");
			reviewWordsView.setText(item.reviewWords + "");

			time = AppUtil.formatDuration(item.timeLength);
			timeView.setText(time);
		}

		if(experience){
			this.nextView.setText("购买课程");
		}else{
			this.nextView.setText("继续学习");
		}

		// The course text is built only when course, name and log all exist. The tag and link
		// suffix is appended in both cases.
		if (null != record && null != record.course
				&& null != record.course.getName() && null != item) {
			shareText = "我在@学习伙伴背诵\"" + record.course.getName()
					+ "\"" + item.wordCount + "个单词，用时" + time
					+ "。";
		}
		shareText += "#学习伙伴#"
				+ "http://3g.wordapp.example/zcwb.jsp";

		// The QQ share entry is shown only when that app is installed, which matches the only case
		// shareToTencent acts on.
		if (AppUtil.isAppInstalled("com.tencent.WBlog")) {
			qqView.setVisibility(View.VISIBLE);
		} else {
			qqView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onShareSuccess() {
		// Also called when no progress dialog was created, so it checks both null and isShowing.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onShareFailure() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learnfinish);

		newWordsView = (TextView) findViewById(R.id.tv_newwords);
		reviewWordsView = (TextView) findViewById(R.id.tv_reviewwords);
		timeView = (TextView) findViewById(R.id.tv_timelen);
		finishedView = (TextView) findViewById(R.id.tv_finishwords);
		totalView = (TextView) findViewById(R.id.tv_totalwords);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);

		sinaView = (TextView) findViewById(R.id.tv_sina);
		sinaView.setOnClickListener(this.clickListener);

		qqView = (TextView) findViewById(R.id.tv_qq);
		qqView.setOnClickListener(this.clickListener);

		nextView = (TextView) findViewById(R.id.tv_next);
		nextView.setOnClickListener(this.clickListener);

		backView = (TextView) findViewById(R.id.tv_back);
		backView.setOnClickListener(this.clickListener);

		refreshStats();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns 2011, the same code as the back button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(2011);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent paramIntent) {
		// When a running instance receives a new intent, the stats and share text are rebuilt from
		// whatever record is in AppState now.
		super.onNewIntent(paramIntent);

		refreshStats();
	}

	static final class ShareClickListener implements View.OnClickListener {
		private final LearnFinishActivity activity;

		ShareClickListener(LearnFinishActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sina:
				shareToSina(activity);
				break;
			case R.id.tv_qq:
				shareToTencent(activity);
				break;
			case R.id.tv_next:
				// Experience users go to the goods screen, and this screen stays open behind it.
				if (activity.experience) {
					// 体验结束：去购买课程
					activity.startActivity(new Intent(activity, GoodsActivity.class));
				} else {
					// 2017 让调用者接着学习
					activity.setResult(2017);
					activity.finish();
				}
				break;
			case R.id.tv_back:
				activity.setResult(2011);
				activity.finish();
				break;
			}
		}
	}

	/**
	 * 0：用保存的微博授权分享学习成绩，结果回到 onShareSuccess / onShareFailure
	 */
	static final class ShareHandler extends Handler {
		private final LearnFinishActivity activity;

		ShareHandler(LearnFinishActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ShareUtil.share(activity, com.a.a.i.a(), activity.shareText, new com.a.a.f() {
					@Override
					public void a() {
						activity.onShareSuccess();
					}

					@Override
					public void b() {
						activity.onShareFailure();
					}
				});
			}
		}
	}
}
