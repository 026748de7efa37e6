package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.a.Barrier;
import com.selvira.zz.a.BarrierData;
import com.selvira.zz.a.Course;
import com.selvira.zz.b.AnswerItem;
import com.selvira.zz.b.CourseRecord;
import com.selvira.zz.b.RecordFormatter;
import com.selvira.zz.c.ApiTask;
import com.selvira.zz.c.BarrierDetailRequest;
import com.selvira.zz.c.ImageDownloadListener;
import com.selvira.zz.c.ResponseListener;
import com.selvira.zz.c.SubmitScoreRequest;
import com.selvira.zz.d.AppState;
import com.selvira.zz.d.UserSession;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.UrlUtil;

/**
 * Result screen after a barrier run. It shows pass or fail and the time taken, offers sharing, and
 * submits the pending record.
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
	
	boolean passed = false;
	int barrierId = 0;
	String shareText = "";
	
	CourseRecord gameRecord = null;
	Course course = null;
	BarrierData barrierList = null;
	Barrier currentBarrier = null;
	Barrier nextBarrier = null;
	
	ProgressDialog progressDialog = null;
	
	ImageDownloadListener imageListener = new ImageDownloadListener(this);
	
	BarrierPendingTask pendingTask = null;
	
	private View.OnClickListener clickListener = new BarrierResultClickListener(this);
	ResponseListener shareCallback = new BarrierResultShareCallback(this);
	Handler handler = new BarrierResultHandler(this);
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 2017 from a child activity is acted on. It closes this screen and hands
		// back the next barrier, if there is one.
		switch(resultCode){
			case 2017:
				finishWithResult(nextBarrier);
				break;
		}
	}



	/**
	 * Returns the barrier to the caller with result 2020. A time of 0 or less is sent as 180. A
	 * null barrier leaves this screen open with no result set.
	 */
	final void finishWithResult(Barrier barrier){
    		
		if(barrier != null){
			Intent intent = new Intent();
			intent.putExtra("bid", barrier.getId());
			if(barrier.getTime() > 0){
				intent.putExtra("time", barrier.getTime());
			}
			else{
				intent.putExtra("time", 180);
			}
			setResult(2020, intent);
			finish();	
		}
    }
	
	
	static void shareToSina(BarrierResultActivity activity){
		// elapsed stays 0 when there is no session, no saved token time, or the time fails to
		// parse. A value of 0 fails the reuse check below, so those cases fall through to the
		// other share routes.
		long elapsed;
		if(UserSession.current != null && !TextUtils.isEmpty(UserSession.current.getWeiboTokenTime())){
			try{
				elapsed = System.currentTimeMillis()
						- DateUtil.parseDate(UserSession.current.getWeiboTokenTime(), "yyyy-MM-dd HH:mm:ss");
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
			// The share continues in handler message 0, posted 500 ms after the spinner is shown.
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
			Intent intent = new Intent(activity, CallbackActivity.class);
			intent.putExtra("cmd", "sina");
			intent.putExtra("text", activity.shareText);
			activity.startActivity(intent);
		}
	}
	
	
	/**
	 * Does nothing when the package is missing. onCreate also hides the button in that case.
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
	
	
	static void playNext(BarrierResultActivity activity){
		if(activity.nextBarrier != null){
			// A priced barrier not yet paid for (paid <= 0) goes to handler message 3 instead of
			// starting.
			if(activity.nextBarrier.getPrice() > 0 && activity.nextBarrier.getPaid() <= 0){
				activity.handler.sendEmptyMessage(3);
			}
			else{
				activity.finishWithResult(activity.nextBarrier);
			}
		}
		else if(activity.course != null){
			BarrierDetailRequest request = new BarrierDetailRequest();
			request.courseId = activity.course.getId();
			request.mode = 1;
			request.setBarrier(activity.barrierId + 1, 0);
			ApiTask task = new ApiTask(activity, activity.shareCallback, "POST", false, "正在获取游戏详情！");
			task.execute(request);
		}
		else{
			// Without a course there is nothing to continue to. Result 2011 is the same code that
			// Back sends.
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
        
        // The record is taken and cleared, so a later result screen finds null and cannot submit
        // it a second time.
        gameRecord = AppState.pendingRecord;
        AppState.pendingRecord = null;
        
        AnswerItem item = null;
        if(gameRecord != null){
        	// Only the first answer's time is shown and shared.
        	item = gameRecord.getAnswer(0); 
        }
        
        String timeText = "";
        if(item != null){
        	timeText = AppUtil.formatTime(item.time);
        }
        
        if(passed){
        	nextButton.setVisibility(View.VISIBLE);
        	String text = "恭喜你！闯关成功， "+"用时";
        	String timeStr = timeText;
        	// The span covers exactly the appended time. Example: the prefix is 12 chars, so a
        	// 5-char time is coloured from 12 to 17. An empty time gives a zero-length span.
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
        
        // Once barrierId reaches the barrier count, Next is hidden even after a pass.
        if(barrierList != null){
        	if(barrierId >= barrierList.getCount()){
        		nextButton.setVisibility(View.GONE);
        	}
        }
        
        
        // The challenge sentence is built only when the course, its name and an answer all exist.
        // Otherwise the share text is just the trailing tag and link.
        if(course != null && course.getName() != null && item != null){
        	shareText = "我在@乐学英语挑战\"" + course.getName() + "\"第" + barrierId + "关，闯关成功，用时" + timeText+"。";
        }
         shareText += "#乐学英语#http://3g.lexue.example/zcwb.jsp";
         if(AppUtil.isInstalled("com.tencent.WBlog")){
        	 qqButton.setVisibility(View.VISIBLE);
         }
         else{
        	 qqButton.setVisibility(View.GONE);
         }
        
	  if(gameRecord != null){

	     String record = RecordFormatter.format(gameRecord);
	     // Only a non-empty record that passes UrlUtil.isValid is submitted.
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
        // Back always reports 2011 to the caller and consumes the key.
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
}
