/*
 * Builds a share card for one word and shares the user's comment with it. onCreate fills the card
 * from AppState.currentWord and from the optional extras WORD_TEXT, EXAMPLE_TEXT and PIC_PATH, and
 * the extras take priority. shareWord turns the typed comment and the card into shareText. It then
 * either posts directly through WordShareHandler, when a recent weibo token is stored, or hands
 * the text to another app or to CallbackActivity. The direct post runs on a worker thread and
 * reports back to the handler as message 1 or 2, which call onShareSuccess or onShareFailure.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.callback.ShareCallback;
import com.selvira.zz.R;
import com.selvira.zz.model.Example;
import com.selvira.zz.model.Word;
import com.selvira.zz.state.AppState;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.util.AppUtil;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.StringUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 分享卡片，用户可以添加自己的评论，输入后可以分享
 */
public class WordShareActivity extends BaseActivity implements ShareCallback {

	private TextView tvWord = null;
	private TextView tvExample = null;
	EditText etContent = null;
	private TextView tvSina = null;
	private LinearLayout llQq = null;
	private TextView tvQq = null;
	
	ProgressDialog progressDialog = null;

	/**
	 * Rebuilt from scratch on each share; the handler reads it when the delayed post starts.
	 */
	String shareText = "";
	
	Word wordInfo = null;
	/**
	 * Optional extras. When picPath is set, shares go out as image/jpg with the file attached and
	 * the card shows the picture.
	 */
	String picPath = null;
	String wordText = null;
	String exampleText = null;
	
	private View.OnClickListener clickListener = new WordShareClickListener(this);
	
	Handler handler = new WordShareHandler(this);
	
	void shareWord(String cmd) {
		// An empty comment only shows a hint; nothing is built or sent.
		String content = etContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "分享一下你的学习心得吧！", Toast.LENGTH_SHORT).show();
		} else {
			// The text is laid out as a space, the quoted comment, a dash, a fixed tag line, the
			// word part, a newline, a hashtag and a fixed link. With comment 学习 and WORD_TEXT set,
			// the word part is that text plus EXAMPLE_TEXT; otherwise it is built from wordInfo.
			shareText = " \"";
			shareText += content;
			shareText += "\" - ";
			shareText += "我用@示例应用 分享：";
			if (StringUtil.isNotEmpty(wordText)) {
				shareText += wordText;
				if (StringUtil.isNotEmpty(exampleText)) {
					shareText += exampleText;
				}
			} else if (wordInfo != null) {
				if (wordInfo.getWord() != null) {
					shareText += wordInfo.getWord();
				}
				if (wordInfo.getDefinition() != null) {
					shareText += " ";
					shareText += wordInfo.getDefinition();
				}
				String strExample = "";
				// Only the first example goes into the share text, with sentence and translation
				// joined by a newline, while onCreate shows all examples.
				if (wordInfo != null && 0 < wordInfo.getExampleCount()) {
					Example example = wordInfo.getExample(0);
					if (example != null) {
						if (example.sentence != null) {
							strExample += example.sentence;
						}
						if (example.translation != null) {
							if (0 < strExample.length()) {
								strExample += "\n";
							}
							strExample += example.translation;
						}
						shareText += strExample;
					}
				}
			}
			shareText += "\n";
			shareText += "#示例应用#";
			shareText += "http://app.example/zcwb.jsp";
			
			if (cmd.equals("sina")) {
				// timeOff is the stored token's age in ms. It stays 0 when no time is stored or
				// the yyyy-MM-dd HH:mm:ss parse fails, which rules out the direct post.
				long timeOff = 0;
				if (UserSession.current != null && !TextUtils.isEmpty(UserSession.current.getWeiboTokenTime())) {
					try {
						timeOff = System.currentTimeMillis() - DateUtil.getDate("yyyy-MM-dd HH:mm:ss", UserSession.current.getWeiboTokenTime()).getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A direct post needs a token younger than 23 hours (82800000 ms) plus a non-empty
				// uid and token. Example: a token time two hours ago gives 7200000, so the spinner
				// shows and message 0 fires after 500 ms. A time 24 hours ago gives 86400000 and
				// falls through to the app or CallbackActivity path.
				if (UserSession.current != null && 0 < timeOff && timeOff < 3600 * 1000 * 23
						&& !TextUtils.isEmpty(UserSession.current.getSinaUid()) && !TextUtils.isEmpty(UserSession.current.getWeiboToken())) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setTitle("提示");
					progressDialog.setMessage("正在分享学习成绩，请稍候...");
		            progressDialog.show();
		            handler.sendEmptyMessageDelayed(0, 500);
				} else {
					// With the weibo app installed, a system chooser receives the text and, if
					// present, the picture as a file URI. Without it, CallbackActivity receives
					// cmd, text and PIC_PATH.
					if (AppUtil.isAppInstalled("com.sina.weibo")) {
						Intent it = new Intent(Intent.ACTION_SEND);
						if(StringUtil.isNotEmpty(picPath)){
							it.setType("image/jpg");
							Uri uri = Uri.fromFile(new File(picPath)); 
						    it.putExtra(Intent.EXTRA_STREAM,uri);  
						} else {
							it.setType("text/plain");
						}
						it.putExtra(Intent.EXTRA_SUBJECT, "分享到微博");
						it.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(it, "分享"));
					} else {
						Intent it = new Intent(this, CallbackActivity.class);
						it.putExtra("cmd", "sina");
						it.putExtra("text", shareText);
						if(StringUtil.isNotEmpty(picPath)){
							it.putExtra("PIC_PATH", picPath);
						}
						startActivity(it);
					}
				}
			} else if (cmd.equals("qq")) {
				// The qq button shares only through its installed app; onCreate hides that row
				// when the package is absent.
				if (AppUtil.isAppInstalled("com.tencent.WBlog")) {
					Intent it = new Intent(Intent.ACTION_SEND);
					if(StringUtil.isNotEmpty(picPath)){
						it.setType("image/jpg");
						Uri uri = Uri.fromFile(new File(picPath)); 
						it.putExtra(Intent.EXTRA_STREAM,uri);  
					} else {
						it.setType("text/plain");
					}
					it.putExtra(Intent.EXTRA_SUBJECT, "分享到微博");
					it.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(Intent.createChooser(it, "分享"));
				}
			}
		}
	}
	
	@Override
	public final void onShareSuccess(){
		// Called from the handler on the main thread; it closes the spinner shown for the direct
		// post, if there is one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onShareFailure(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordshare);
		
		Intent intent = this.getIntent();
		if(intent != null){
			picPath = intent.getStringExtra("PIC_PATH");
			wordText = intent.getStringExtra("WORD_TEXT");
			exampleText = intent.getStringExtra("EXAMPLE_TEXT");
		}
		// 设置一个字体
		tvWord = (TextView)findViewById(R.id.tv_word);
		// Loads segoeui.ttf from assets for the word line only.
		Typeface tempFace = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		tvWord.setTypeface(tempFace);
		tvExample = (TextView)findViewById(R.id.tv_example);
		etContent = (EditText)findViewById(R.id.et_content);
		
		// 分享到新浪微博、QQ微博
		tvSina = (TextView)findViewById(R.id.tv_sina);
		tvSina.setOnClickListener(clickListener);
		llQq = (LinearLayout)findViewById(R.id.ll_qq);
		tvQq = (TextView)findViewById(R.id.tv_qq);
		tvQq.setOnClickListener(clickListener);
		
		// Shows the qq share row only when its app is installed.
		if (AppUtil.isAppInstalled("com.tencent.WBlog")) {
			llQq.setVisibility(View.VISIBLE);
		} else {
			llQq.setVisibility(View.GONE);
		}
        
        // The word line is the word, a space, the phonetic, a newline and the definition; an empty
        // phonetic or definition is left out along with its separator.
        if (AppState.currentWord != null) {
			wordInfo = AppState.currentWord;
			String strWord = "";
			if (wordInfo.getWord() != null) {
				strWord += wordInfo.getWord();
			}
	        if (!TextUtils.isEmpty(wordInfo.getPhonetic())) {
	        	strWord += " ";
	        	strWord += wordInfo.getPhonetic();
	        }
	        if (!TextUtils.isEmpty(wordInfo.getDefinition())) {
	        	strWord += "\n";
	        	strWord += wordInfo.getDefinition();
	        }
			tvWord.setText(strWord);
			String strExample = "";
			if (wordInfo != null && 0 < wordInfo.getExampleCount()) {
				// Every example's sentence and translation are appended for the example view.
				for (int i = 0; i < wordInfo.getExampleCount(); i++) {
					Example example = wordInfo.getExample(i);
					if (example != null) {
						if (example.sentence != null) {
							strExample += example.sentence;
						}
						if (example.translation != null) {
							if (0 < strExample.length()) {
								strExample += "\n";
							}
							strExample += example.translation;
						}
					}
				}
			}
			tvExample.setText(strExample);
        }
        
        // WORD_TEXT replaces whatever the word line showed; EXAMPLE_TEXT is applied only together
        // with it.
        if(StringUtil.isNotEmpty(wordText)){
        	tvWord.setText(wordText);
        	if(StringUtil.isNotEmpty(exampleText)){
        		tvExample.setText(exampleText);
        	}
        }
        
        TextView tvPic = (TextView)this.findViewById(R.id.tv_pic);
        if(tvPic != null){
        	if(StringUtil.isNotEmpty(picPath)){
        		// A PIC_PATH image becomes the background of tv_pic; with no path the view is
        		// hidden.
        		Drawable bgPic = Drawable.createFromPath(picPath);
        		tvPic.setBackgroundDrawable(bgPic);
        		tvPic.setVisibility(View.VISIBLE);
        	} else {
        		tvPic.setVisibility(View.GONE);
        	}
        }
	}

	/**
	 * 新浪微博 and 腾讯微博 buttons start the matching share.
	 */
	static class WordShareClickListener implements View.OnClickListener {
		private final WordShareActivity activity;

		WordShareClickListener(WordShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_sina) {
				activity.shareWord("sina");
			} else if (v.getId() == R.id.tv_qq) {
				activity.shareWord("qq");
			}
		}
	}

	/**
	 * Message 0 posts shareText to Sina Weibo (statuses/update) with the signed-in user's token,
	 * off the UI thread; message 1 reports success and 2 failure.
	 */
	static class WordShareHandler extends Handler {
		private final WordShareActivity activity;

		WordShareHandler(WordShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Token and text are read on the main thread before the worker starts, so the
				// worker uses fixed values.
				final String token = UserSession.current != null ? UserSession.current.getWeiboToken() : null;
				final String text = activity.shareText;
				new Thread() {
					@Override
					public void run() {
						// The worker sends 1 or 2 back to this same handler, so success and
						// failure are handled on the main thread.
						sendEmptyMessage(post(token, text) ? 1 : 2);
					}
				}.start();
			} else if (msg.what == 1) {
				activity.onShareSuccess();
			} else if (msg.what == 2) {
				activity.onShareFailure();
			}
		}

		private static boolean post(String token, String text) {
			// Empty token or text fails without any network call.
			if (TextUtils.isEmpty(token) || TextUtils.isEmpty(text)) {
				return false;
			}
			HttpURLConnection con = null;
			try {
				// Form body with both values URL-encoded as UTF-8; connect and read timeouts are
				// each 15 s.
				byte[] body = ("access_token=" + URLEncoder.encode(token, "UTF-8") + "&status="
						+ URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8");
				con = (HttpURLConnection) new URL("https://api.weibo.com/2/statuses/update.json").openConnection();
				con.setConnectTimeout(15000);
				con.setReadTimeout(15000);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
				// Any status other than 200 is a failure. With 200, success also needs an id field
				// in the JSON reply.
				if (con.getResponseCode() != 200) {
					return false;
				}
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// body.
				String reply = new java.util.Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				return new JSONObject(reply).has("id");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// The connection is released on every path, including exceptions.
				if (con != null) {
					con.disconnect();
				}
			}
		}
	}
}
