/*
 * Shows the outcome of one barrier run, submits its score and offers sharing, replay or the next
 * barrier. onCreate reads the pass flag and barrier id from the intent, takes the pending record
 * from AppState, builds the result line and share text, and posts the score through ApiTask.
 * BarrierResultShareCallback handles two replies: the score reply fills the ranking list, and the
 * barrier-detail reply requested by playNext leads back into playNext once the next barrier is
 * known. A failed reply stores the record locally through BarrierPendingTask. Each finish() sets
 * result code 2011 for going back, or 2020 with a barrier id and time to play.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.model.Barrier;
import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;
import com.selvira.zz.model.AnswerItem;
import com.selvira.zz.model.CourseRecord;
import com.selvira.zz.model.RecordFormatter;
import com.selvira.zz.db.BarrierTable;
import com.selvira.zz.db.CourseLogTable;
import com.selvira.zz.db.DbSession;
import com.selvira.zz.db.WordLogTable;
import com.selvira.zz.model.TopStat;
import com.selvira.zz.net.ApiActions;
import com.selvira.zz.net.ApiResponse;
import com.selvira.zz.net.ApiTask;
import com.selvira.zz.net.BarrierResponse;
import com.selvira.zz.net.Response;
import com.selvira.zz.net.TopResponse;
import com.selvira.zz.net.BarrierRequest;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.net.ResponseListener;
import com.selvira.zz.net.SubmitScoreRequest;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements com.a.a.f through a() and b(), which close the share progress dialog and toast
 * success or failure.
 */
public class BarrierResultActivity extends BaseActivity implements com.a.a.f{
	
	private TextView resultText = null;
	TextView rewardText = null;
	private TextView sinaButton = null;
	private TextView qqButton = null;
	ListView topList = null;
	private TextView replayButton = null;
	private TextView nextButton = null;
	private TextView backButton = null;
	
	/**
	 * passed and barrierId come from the launching intent's "result" and "bid" extras and default
	 * to false and 0.
	 */
	boolean passed = false;
	int barrierId = 0;
	/**
	 * Built once in onCreate and used as the body by every share route.
	 */
	String shareText = "";
	
	/**
	 * Taken from AppState.pendingRecord; cleared after a successful score submit, so only an
	 * unsubmitted record can reach BarrierPendingTask.
	 */
	CourseRecord gameRecord = null;
	Course course = null;
	BarrierData barrierList = null;
	Barrier currentBarrier = null;
	/**
	 * Barrier barrierId + 1, looked up in onCreate and possibly filled in later by the
	 * barrier-detail reply.
	 */
	Barrier nextBarrier = null;
	
	ProgressDialog progressDialog = null;
	
	ImageDownloadListener imageListener = new ImageDownloadListener(this);
	
	/**
	 * Non-null once a local save has started, which keeps repeated failed replies from saving the
	 * same record twice.
	 */
	BarrierPendingTask pendingTask = null;
	
	private View.OnClickListener clickListener = new BarrierResultClickListener(this);
	ResponseListener shareCallback = new BarrierResultShareCallback(this);
	/**
	 * Handles message 0 (share with the stored token) and message 3 (purchase prompt).
	 */
	Handler handler = new BarrierResultHandler(this);
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2017 from a started activity moves on to the next barrier; with no next
		// barrier known, nothing happens and the screen stays.
		switch(resultCode){
			case 2017:
				finishWithResult(nextBarrier);
				break;
		}
	}



	/**
	 * Returns result code 2020 with the barrier's id and play time, then closes; a null barrier
	 * leaves the activity open and sets no result.
	 */
	final void finishWithResult(Barrier barrier){
    		
		if(barrier != null){
			Intent intent = new Intent();
			intent.putExtra("bid", barrier.getId());
			if(barrier.getTime() > 0){
				intent.putExtra("time", barrier.getTime());
			}
			else{
				// A barrier whose time is zero or negative gets a default of 180.
				intent.putExtra("time", 180);
			}
			setResult(2020, intent);
			finish();	
		}
    }
	
	
	/**
	 * Picks one of three routes: reuse the stored token, hand the text to the installed client
	 * through a share chooser, or run the web authorization in CallbackActivity.
	 */
	static void shareToSina(BarrierResultActivity activity){
		// elapsed stays 0 when there is no session, no token time, or the time fails to parse; the
		// check below needs elapsed > 0, so those cases skip token reuse.
		long elapsed;
		if(UserSession.current != null && !TextUtils.isEmpty(UserSession.current.getWeiboTokenTime())){
			try{
				elapsed = System.currentTimeMillis()
						- DateUtil.dateToMillis(UserSession.current.getWeiboTokenTime());
			}
			catch(Exception ex){
				ex.printStackTrace();
				elapsed = 0L;
			}
		}
		else{
			elapsed = 0L;
		}
		// a stored token younger than 23 hours is reused
		if(UserSession.current != null && 0L < elapsed && elapsed < 82800000L
				&& !TextUtils.isEmpty(UserSession.current.getWeiboToken()) && !TextUtils.isEmpty(UserSession.current.getWeiboSecret())){
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle("提示");
			activity.progressDialog.setMessage("正在分享学习成绩，请稍候...");
			activity.progressDialog.show();
			// Message 0 starts the share 500 ms later, after the dialog is up; the result comes
			// back through a() or b(), which dismiss it.
			activity.handler.sendEmptyMessageDelayed(0, 500L);
		}
		else if(AppUtil.isInstalled("com.sina.weibo")){
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", "分享到微博");
			intent.putExtra("android.intent.extra.TEXT", activity.shareText);
			activity.startActivity(Intent.createChooser(intent, "分享"));
		}
		else{
			// CallbackActivity reads "cmd" to choose the weibo authorization page and "text" as
			// the content to post after authorizing.
			Intent intent = new Intent(activity, CallbackActivity.class);
			intent.putExtra("cmd", "sina");
			intent.putExtra("text", activity.shareText);
			activity.startActivity(intent);
		}
	}
	
	
	/**
	 * Does nothing when the client is not installed; onCreate also hides the button in that case.
	 */
	static void shareToQq(BarrierResultActivity activity){
		if(AppUtil.isInstalled("com.tencent.WBlog")){
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra("android.intent.extra.SUBJECT", "分享到微博");
			intent.putExtra("android.intent.extra.TEXT", activity.shareText);
			activity.startActivity(Intent.createChooser(intent, "分享"));
		}
	}
	
	
	/**
	 * Either leaves for the next barrier, asks for a purchase, or fetches the barrier list when
	 * the next barrier is not loaded yet.
	 */
	static void playNext(BarrierResultActivity activity){
		if(activity.nextBarrier != null){
			// A priced barrier (price > 0) that is not paid (paid <= 0) opens the purchase prompt
			// instead of leaving.
			if(activity.nextBarrier.getPrice() > 0 && activity.nextBarrier.getPaid() <= 0){
				activity.handler.sendEmptyMessage(3);
			}
			else{
				activity.finishWithResult(activity.nextBarrier);
			}
		}
		else if(activity.course != null){
			BarrierRequest request = new BarrierRequest();
			request.courseId = activity.course.getId();
			request.type = 1;
			// Asks for the level after the current one; from barrier 4 the request is for level 5.
			request.setLevel(activity.barrierId + 1, 0);
			ApiTask task = new ApiTask(activity, activity.shareCallback, "POST", false, "正在获取游戏详情！");
			// The reply lands in BarrierResultShareCallback's barrier branch, which stores the
			// barriers and calls playNext again.
			task.execute(request);
		}
		else{
			activity.setResult(2011);
			activity.finish();
		}
	}
	
	
	@Override
	public final void a() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Toast.makeText(BarrierResultActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void b() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Toast.makeText(BarrierResultActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
	}

	
	
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barrierresult);
        
        resultText = (TextView) findViewById(R.id.tv_result);
        rewardText = (TextView) findViewById(R.id.tv_reward);
        sinaButton = (TextView) findViewById(R.id.tv_sina);
        sinaButton.setOnClickListener(clickListener);
        qqButton = (TextView) findViewById(R.id.tv_qq);
        qqButton.setOnClickListener(clickListener);
        topList = (ListView) findViewById(R.id.lv_toplist);
        replayButton = (TextView) findViewById(R.id.tv_replay);
        replayButton.setOnClickListener(clickListener);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(clickListener);
        backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(clickListener);
        
        Intent intent = getIntent();
        if(intent != null){
        	passed = intent.getBooleanExtra("result", false);
        	barrierId = intent.getIntExtra("bid", 0);
        }
        
        course = AppState.currentCourse;
        if(course != null){
        	barrierList = (BarrierData)course.getBarrierData(1);
        	if(barrierList != null){
        		currentBarrier = barrierList.getBarrier(barrierId);
        		nextBarrier = barrierList.getBarrier(barrierId + 1);
        	}
        }
        
        // The record is consumed here and cleared in AppState so no later screen picks it up
        // again.
        gameRecord = AppState.pendingRecord;
        AppState.pendingRecord = null;
        
        AnswerItem item = null;
        if(gameRecord != null){
        	// Only the first answer's time is shown and shared.
        	item = gameRecord.getAnswer(0); 
        }
        
        String timeText = "";
        if(item != null){
        	timeText = AppUtil.formatTime(item.timeLength);
        }
        
        if(passed){
        	nextButton.setVisibility(View.VISIBLE);
        	String text = "恭喜你！闯关成功， "+"用时";
        	String timeStr = timeText;
        	// len1 and len2 mark where the time starts and how long it is, so only the time is
        	// coloured; with a 14-char prefix and a 5-char time the span covers 14 to 19.
        	int len1 = text.length();
        	int len2 = timeStr.length();
        	text += timeStr;
        	SpannableStringBuilder style = new SpannableStringBuilder(text);
        	style.setSpan(new ForegroundColorSpan(0xFFF58927), len1, len1 + len2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        	resultText.setText(style);
        }
        else{
        	nextButton.setVisibility(View.GONE);
        	String text = "很遗憾，闯关失败，请继续努力!";
        	resultText.setText(text);
        }
        
        if(barrierList != null){
        	// Runs after the pass branch, so even a pass hides Next on the last barrier; with 10
        	// barriers and barrierId 10 it is hidden.
        	if(barrierId >= barrierList.getCount()){
        		nextButton.setVisibility(View.GONE);
        	}
        }
        
        
        // The challenge sentence is built only for a passed run when the course, its name and an
        // answer all exist. Otherwise the share text is just the trailing tag and link.
        if(passed && course != null && course.getName() != null && item != null){
        	shareText = "我在@乐学英语挑战\"" + course.getName() + "\"第" + barrierId + "关，闯关成功，用时" + timeText+"。";
        }
         // Appended in every case, so a failed run shares just this tag and link.
         shareText += "#乐学英语#http://3g.lexue.example/zcwb.jsp";
         if(AppUtil.isInstalled("com.tencent.WBlog")){
        	 qqButton.setVisibility(View.VISIBLE);
         }
         else{
        	 qqButton.setVisibility(View.GONE);
         }
        
	  if(gameRecord != null){

	     String record = RecordFormatter.format(gameRecord);
	     // No request is made when the formatted record is empty or UrlUtil.isValid rejects it;
	     // the record then stays in gameRecord.
	     if(record.length() > 0 && UrlUtil.isValid(record)){
		    SubmitScoreRequest request = new SubmitScoreRequest();
		    request.record = record;
		    ApiTask task = new ApiTask(this, shareCallback, "POST", false, "正在提交成绩...");
		    task.execute(request);
	    }
    }
	}

    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean t = false;
        // Back is consumed and reported as result code 2011, the same as the back button.
        if ( KeyEvent.KEYCODE_BACK == keyCode ) {
           setResult(2011);
           finish();
           t = true;
        }
        else{
        	t = super.onKeyDown(keyCode, event);
        }
		return t;
	}

	/**
	 * 成绩没能提交时把它存进本地学习记录(tb_course_log、tb_word_log)，下次同步我的课程时再上传
	 */
	static final class BarrierPendingTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Holds the application context rather than the activity, so the background work keeps no
		 * activity reference.
		 */
		private final Context context;
		private final CourseRecord record;

		BarrierPendingTask(BarrierResultActivity activity, CourseRecord record) {
			this.context = activity.getApplicationContext();
			this.record = record;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// FALSE means nothing was written: no record, or the database session would not open.
			if (record == null) {
				return Boolean.FALSE;
			}
			DbSession session = DbSession.getInstance(context);
			if (!session.open()) {
				return Boolean.FALSE;
			}
			CourseLogTable logTable = (CourseLogTable) session.getTable("tb_course_log");
			WordLogTable wordTable = (WordLogTable) session.getTable("tb_word_log");
			List logs = record.getLogs();
			for (int i = 0; i < logs.size(); i++) {
				AnswerItem item = (AnswerItem) logs.get(i);
				if (item != null) {
					// Word logs are saved under the id of the course log row just written; a
					// negative id skips them.
					long id = logTable.saveLog(record.courseId, item);
					if (id >= 0) {
						wordTable.saveLogs(id, item.getWordLogs());
					}
				}
			}
			session.close();
			return Boolean.TRUE;
		}
	}

	static final class BarrierResultClickListener implements View.OnClickListener {
		private final BarrierResultActivity activity;

		BarrierResultClickListener(BarrierResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sina:
				shareToSina(activity);
				break;
			case R.id.tv_qq:
				shareToQq(activity);
				break;
			case R.id.tv_replay:
				// 再玩一次本关；没有本关数据时同返回
				if (activity.currentBarrier != null) {
					activity.finishWithResult(activity.currentBarrier);
				} else {
					activity.setResult(2011);
					activity.finish();
				}
				break;
			case R.id.tv_next:
				playNext(activity);
				break;
			case R.id.tv_back:
				activity.setResult(2011);
				activity.finish();
				break;
			}
		}
	}

	/**
	 * 提交成绩的回复(排行)和下一关详情的回复
	 */
	static final class BarrierResultShareCallback implements ResponseListener {
		private final BarrierResultActivity activity;

		BarrierResultShareCallback(BarrierResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(Response response) {
			// A null response or head, or any non-zero code, counts as failure.
			ApiResponse head = response != null ? response.getHead() : null;
			if (head == null || head.getCode() != 0) {
				// 提交失败的成绩留在本地，同步时再传
				if (activity.gameRecord != null && activity.pendingTask == null) {
					activity.pendingTask = new BarrierPendingTask(activity, activity.gameRecord);
					activity.pendingTask.execute();
				}
				// Shows the server's message when it has one, otherwise a generic network error.
				String text = head != null && head.getMessage() != null && head.getMessage().length() > 0
						? head.getMessage() : "网络异常！";
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				return;
			}
			if (ApiActions.SUBMIT_SCORE.equals(head.getCmd())) {
				// A successful submit clears the record, so a later failed reply will not store it
				// locally.
				activity.gameRecord = null;
			}
			if (ApiActions.SUBMIT_SCORE.equals(head.getCmd()) && response.getBody() instanceof TopResponse) {
				TopResponse top = (TopResponse) response.getBody();
				// The player's rank line is shown only for a positive rank.
				if (top.getMine() != null && top.getMine().getRank() > 0) {
					activity.rewardText.setText("本关排名第" + top.getMine().getRank() + "名");
				}
				List<String> rows = new ArrayList<String>();
				List<TopStat> list = top.getList();
				for (int i = 0; i < list.size(); i++) {
					TopStat s = list.get(i);
					// A row reads rank, a dot, the nickname (blank if null), two spaces and the
					// formatted time, for example "3. Ann  " followed by the time.
					rows.add(s.getRank() + ". " + (s.getNickname() != null ? s.getNickname() : "")
							+ "  " + AppUtil.formatTime(s.getTimeLen()));
				}
				activity.topList.setAdapter(new ArrayAdapter<String>(activity,
						android.R.layout.simple_list_item_1, rows));
			} else if (ApiActions.BARRIER.equals(head.getCmd()) && response.getBody() instanceof BarrierResponse) {
				BarrierResponse body = (BarrierResponse) response.getBody();
				if (activity.course != null) {
					// Fetched barriers are also written to tb_barrier for the current course.
					DbSession session = DbSession.getInstance(activity);
					session.open();
					((BarrierTable) session.getTable("tb_barrier")).saveBarriers(activity.course.getId(), body.getBarriers());
					session.close();
				}
				List<Barrier> barriers = body.getBarriers();
				// With a loaded list the new barriers are merged and the next one looked up again;
				// without one the reply is scanned for id barrierId + 1.
				if (activity.barrierList != null) {
					for (int i = 0; i < barriers.size(); i++) {
						activity.barrierList.putBarrier(barriers.get(i));
					}
					activity.nextBarrier = activity.barrierList.getBarrier(activity.barrierId + 1);
				} else {
					for (int i = 0; i < barriers.size(); i++) {
						if (barriers.get(i).getId() == activity.barrierId + 1) {
							activity.nextBarrier = barriers.get(i);
						}
					}
				}
				if (activity.nextBarrier != null) {
					// nextBarrier is now set, so this call either shows the purchase prompt or
					// leaves; it sends no second request.
					playNext(activity);
				} else {
					Toast.makeText(activity, "没有下一关了！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public boolean isCancelable() {
			return true;
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 0：用保存的微博授权分享成绩；3：下一关要先购买
	 */
	static final class BarrierResultHandler extends Handler {
		private final BarrierResultActivity activity;

		BarrierResultHandler(BarrierResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Passes the activity as the callback, so a() or b() ends the progress dialog
				// shown in shareToSina.
				ShareUtil.share(activity, com.a.a.i.a(), activity.shareText, activity);
				break;
			case 3:
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("下一关需要购买后才能挑战，是否现在购买？")
						.setPositiveButton("购买", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the purchase screen; this activity stays open underneath.
								activity.startActivity(new Intent(activity, GoodsActivity.class));
							}
						})
						.setNegativeButton("取消", null)
						.show();
				break;
			}
		}
	}
}
