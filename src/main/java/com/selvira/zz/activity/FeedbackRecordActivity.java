/*
 * Loads the user's feedback records from the server and lists them with any service reply.
 * onCreate shows a progress dialog and queues CheckFeedbackRecordThread on a shared executor. That
 * task posts the parsed list to the handler, and the handler, on the main thread, stores it in
 * list, installs a fresh FeedbackRecordAdapter and dismisses the dialog. The adapter reads rows
 * from the activity's list field and not from a copy, so the field must be replaced before the
 * adapter is set.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Feedback;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.message.MessageFeedback;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Starts empty and is replaced as a whole by the handler, so the list shows no rows until a
	 * response arrives.
	 */
	private List< Feedback > list;
	private ListView records;
	/**
	 * Set to null after dismissal so the handler dismisses it only once.
	 */
	private ProgressDialog dialog;
	private FrameLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("反馈记录");
		setContentView(R.layout.page_feedback_record);
		back = (FrameLayout) findViewById(R.id.back);
		// Back is the only view registered with this listener, so onClick finishes without
		// checking which view was clicked.
		back.setOnClickListener(this);
		this.records = (ListView)this.findViewById(R.id.records);
		this.list = new ArrayList<Feedback>();
		// The dialog is shown before the task is queued so it is already visible while the request
		// runs.
		showDialog();
		MultipleThread.getInstance().execute(new CheckFeedbackRecordThread());
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	
	private void showDialog() {
		this.dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在获取反馈记录,请稍等...");
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		dialog.show();
	}
	
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, which is the
	 * main thread, so handleMessage can touch views; msg.obj must be the list posted by
	 * CheckFeedbackRecordThread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FeedbackRecordActivity.this.list = (List< Feedback >)msg.obj;
			// A new adapter is set rather than notifying the old one because the list reference
			// itself has changed.
			records.setAdapter(new FeedbackRecordAdapter());
			if (FeedbackRecordActivity.this.dialog != null && FeedbackRecordActivity.this.dialog.isShowing()) {
				FeedbackRecordActivity.this.dialog.dismiss();
				FeedbackRecordActivity.this.dialog = null;
			}
		}
	};
	
	
	private class CheckFeedbackRecordThread implements Runnable {

		@Override
		public void run() {
			ReqMessage reqMessage = new ReqMessage(true);
			MessageFeedback messageFeedback = new MessageFeedback();
			// The same MessageFeedback that goes into the request later parses the response body,
			// so the parser matches the request.
			reqMessage.addMessage(messageFeedback);
			
			try {
				HttpEngine httpEngine = new HttpEngine( null );
				HttpRsp httpRsp = httpEngine.httpPost( reqMessage, Util.isCmwap(FeedbackRecordActivity.this));
				// With no response or no body, no message is sent, so the dialog stays up until
				// the user cancels it.
				if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
					List< Feedback > list = (List< Feedback >)messageFeedback.result(Util.getStreamString(httpRsp.getRspBodyStream()));
					Message message = new Message();
					message.obj = list;
					
					handler.sendMessage(message);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private class FeedbackRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return FeedbackRecordActivity.this.list != null ? FeedbackRecordActivity.this.list.size() : 0;
		}

		@Override
		public Feedback getItem(int position) {
			if (FeedbackRecordActivity.this.list != null && (!FeedbackRecordActivity.this.list.isEmpty()))
				return FeedbackRecordActivity.this.list.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call, but it is replaced by the tag's holder when a
			// recycled row is passed in.
			CacheView cacheView = new CacheView();
			if (convertView == null) {
				LinearLayout ll = (LinearLayout)FeedbackRecordActivity.this.getLayoutInflater().inflate(R.layout.item_record, null);
				cacheView.date = (TextView)ll.findViewById(R.id.record_date);
				cacheView.content = (TextView)ll.findViewById(R.id.record_content);
				cacheView.reply = (TextView)ll.findViewById(R.id.record_reply);
				cacheView.service = (LinearLayout)ll.findViewById(R.id.record_service);
				convertView = ll;
				convertView.setTag(cacheView);
			} else {
				cacheView = (CacheView)convertView.getTag();
			}
			
			Feedback feedback = getItem(position);
			cacheView.date.setText(feedback.getDate());
			cacheView.content.setText(feedback.getMessage());
			String reply = feedback.getReply();
			// Rows are recycled, so a blank reply must clear the text and hide the service block;
			// otherwise a reused row would still show an earlier record's reply.
			if (StrUtil.isNotBlank(reply)) {
				cacheView.reply.setText(reply);
				cacheView.service.setVisibility(View.VISIBLE);
			} else {
				cacheView.reply.setText("");
				cacheView.service.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class CacheView {
			
			public TextView content;
			public TextView date;
			public TextView reply;
			public LinearLayout service;
		}
	}
}
