/*
 * Runs the web authorization for sharing to weibo and posts the text once access is granted. The
 * first intent carries "cmd", "text" and an optional "PIC_PATH"; handleIntent keeps them and loads
 * the authorization page in the WebView. The redirect later arrives as a new intent whose data Uri
 * holds oauth_verifier; handleIntent then gets the token, saves it with the current time in
 * UserSession for BarrierResultActivity to reuse, and shares with or without the picture. a() and
 * b() toast the outcome and close the activity.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.state.UserSession;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.util.StringUtil;

import java.util.Date;

public class CallbackActivity extends BaseActivity implements com.a.a.f{
	
	
	TextView titleView = null;
	private WebView webView = null;
	String title = "学伴";
	
	private String shareContent = "";
	/**
	 * Kept across intents, because the redirect intent has no extras and its branch depends on the
	 * type set by the first one.
	 */
	private String shareType = "";
	private String picPath = null;
	
	
	private void handleIntent(Intent intent){
		
		if(intent != null){
			Bundle data = intent.getExtras();
			if(data != null && data.containsKey("cmd")){
				String url = "";
				shareContent = data.getString("text");
				shareType = data.getString("cmd");
				picPath = data.getString("PIC_PATH");
				
				if(shareType.equals("sina")){
					try {
						// A com.a.a.l failure here closes the activity without loading any page.
						com.a.a.n t = com.a.a.i.a().a(CallbackActivity.this, "weiboandroidsdk://ShareFinishActivity");
					    String auth_url = com.a.a.i.b + "?display=mobile&oauth_token="+t.a();
					    url = auth_url;
					} 
					catch (com.a.a.l e) {
					   e.printStackTrace();
					   finish();
					   return;
					}
				}
				else if(shareType.equals("qq")){
					
				}
				webView.loadUrl(url);
				webView.setWebChromeClient(new CallbackChromeClient(CallbackActivity.this));
			}
			else{
				Uri uri = intent.getData();
				if(uri != null){
					if(shareType.equals("sina")){
						String oauthVerifier = uri.getQueryParameter("oauth_verifier");
						if(oauthVerifier != null){
							com.a.a.i p = com.a.a.i.a();
							p.a(oauthVerifier);
							try {
							   com.a.a.b token = p.a(CallbackActivity.this);
							   if(token != null ){
									if(UserSession.current != null){
										UserSession.current.setWeiboToken(token.a());
										UserSession.current.setWeiboSecret(token.c());
										try{
											// This time is what BarrierResultActivity.shareToSina
											// parses to decide whether the token can be reused; a
											// formatting failure leaves the time unchanged.
											String dateText = DateUtil.format("yyyy-MM-dd HH:mm:ss", new Date());
											UserSession.current.setWeiboTokenTime(dateText);
										}
										catch(Exception ex){
											ex.printStackTrace();
										}
										UserSession.save(CallbackActivity.this, 0);
									}
								}
							   // The picture is sent only when a non-empty PIC_PATH came with the
							   // first intent.
							   if(StringUtil.isNotEmpty(picPath)){
								 ShareUtil.share(this, p, shareContent, picPath, this);
							   }
							   else{
								 ShareUtil.share(this, p, shareContent, this);
							   }
							} catch (com.a.a.l e) {
							   e.printStackTrace();
							   // Any com.a.a.l failure while getting the token or sharing reports
							   // failure and closes.
							   b();
							}
						}
					}
					else if(shareType.equals("qq")){
						
					}
						
				}
			}
		}
		
	}
	
	
	
	@Override
	public final void a() {
		Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public final void b() {
		Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
		finish();
	}

	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weiboshare);
        
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wb_oauth);
        WebSettings s = webView.getSettings();
        // JavaScript and no caching are set so the authorization page loads live each time.
        s.setJavaScriptEnabled(true);
        s.setSaveFormData(true);
        s.setSavePassword(false);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        handleIntent(getIntent());
    }
	
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The redirect is delivered here when the activity is already running, so it takes the
		// same path as onCreate.
		handleIntent(intent);
	}



	
	

	/**
	 * 网页标题显示在标题栏，没有标题时显示缺省标题
	 */
	static final class CallbackChromeClient extends WebChromeClient {
		private final CallbackActivity activity;

		CallbackChromeClient(CallbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (activity.titleView != null) {
				// An empty or null page title falls back to the default title.
				activity.titleView.setText(title != null && title.length() > 0 ? title : activity.title);
			}
		}
	}
}
