/*
 * Downloads an XML page from the URL passed in the launching intent, parses it into views and
 * shows them in the page body. onCreate starts an HttpTask whose listener receives the response
 * stream, runs a SAX parse with a new XmlHandler and posts a message to the handler. The handler
 * then rebuilds the body and title from that XmlHandler, or shows a toast when the stream was null
 * or parsing failed. The xmlHandler field is written by the listener and only read once
 * MESSAGE_REFRESH arrives.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.http.FileTaskListener;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.manage.XmlHandler;
import com.selvira.zz.util.Util;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XmlActivity extends BaseActivity {

	private FrameLayout fl = null;

	private static final int MESSAGE_REFRESH = 0;// 刷新界面
	private static final int MESSAGE_ERROR = 1;// 错误信息

	private XmlHandler xmlHandler = null;

	/**
	 * A Handler created with no Looper binds to the thread that builds the activity, so view
	 * changes are made here and the listener only posts messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFRESH:
				if (xmlHandler != null) {
					// Clearing first keeps repeated refreshes from stacking ScrollViews on top of
					// each other in the FrameLayout.
					fl.removeAllViewsInLayout();
					ScrollView sv = new ScrollView(XmlActivity.this);
					sv.setVerticalScrollBarEnabled(false);
					fl.addView(sv);
					// The parsed body goes inside a ScrollView, which holds one child, so long
					// pages can scroll.
					sv.addView(xmlHandler.getBody());
					TextView tv = (TextView) findViewById(R.id.title);
					tv.setText(xmlHandler.getTitle());
				}
				break;
			case MESSAGE_ERROR:
				// An error empties the body so no earlier content is left behind the toast.
				fl.removeAllViews();
				Util.toast(XmlActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	FileTaskListener ftListener = new FileTaskListener() {

		@Override
		public void connected(HttpReq req) {

		}

		@Override
		public void contentReceived(String url, InputStream is, int fromPos, int filesize) {

			// A null stream is reported as a network error, not as a parse error.
			if (is != null) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser sp = factory.newSAXParser();

					// Assigned before parsing, but the refresh message is only sent after a
					// complete parse, so a failed parse never reaches the screen.
					xmlHandler = new XmlHandler(XmlActivity.this);

					sp.parse(is, xmlHandler);

					handler.sendEmptyMessage(MESSAGE_REFRESH);

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = MESSAGE_ERROR;
					msg.obj = "解析异常！";
					handler.sendMessage(msg);
				}

			} else {
				Message msg = new Message();
				msg.what = MESSAGE_ERROR;
				msg.obj = "网络异常！";
				handler.sendMessage(msg);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.hide();
		setContentView(R.layout.page_xmlui);
		
		pageName = "XmlActivity";
		
		fl = (FrameLayout) findViewById(R.id.my_body);

		Intent it = getIntent();
		if (it != null) {

			String url = it.getStringExtra("url");
			String prompt = it.getStringExtra("prompt");
			// Without a "url" extra no request starts and the body stays empty.
			if (url != null) {
				ReqFile req = new ReqFile();
				req.setUrl(url);
				new HttpTask(this, ftListener, prompt).execute(req);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
