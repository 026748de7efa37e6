/*
 * Shows the current user's feedback messages and replies as a chat-style list, and lets the user
 * send a new message. On create, cached feedback is read from local storage. A FeedbackTask then
 * reloads page zero from the server, writes it back to the cache and scrolls to the last row.
 * Pulling the header fetches another page only when the previous response reported more. Pulling
 * the footer restarts from zero. Sending posts a ReqFeedback through HttpTask, whose reply arrives
 * in onPostExecute(RspHandler), and appends the message locally at once. One image fetched for
 * MDataBase.UID is shared by every row through the bitmap field.
 */
package com.selvira.zz.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.bean.Feedback;
import com.selvira.zz.comparator.FeedbackComparator;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqFeedback;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.http.rsp.RspHead;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageFeedback;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.task.UserImageTaskProgressDialog;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.widget.OnFooterRefreshListener;
import com.selvira.zz.widget.PullToRefreshView;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements HttpTaskCallBack,
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		OnFooterRefreshListener {

	/**
	 * Taken from the launching intent and sent as the request's ct field; null if the extra is
	 * absent.
	 */
	private String email;
	private EditText text;
	private ListView records;
	/**
	 * Backing list for the adapter; may be null until loaded, and FeedbackTask replaces it with a
	 * new list after each load.
	 */
	private List<Feedback> feedbacks;
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Null until the image task finishes; rows drawn earlier are redrawn when it arrives.
	 */
	private Bitmap bitmap;
	private StudentImageTaskProgressDialog studentImageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("反馈");
		pageName = "FeedbackActivity";
		setContentView(R.layout.page_feedback);
		email = getIntent().getStringExtra("email");
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.page_feedback_pull_to_refresh);
		text = (EditText) findViewById(R.id.page_feedback_text);
		records = (ListView) findViewById(R.id.page_feedback_records);
		findViewById(R.id.page_feedback_send).setOnClickListener(this);
		pull_to_refresh.setOnHeaderRefreshListener(this);
		pull_to_refresh.setOnFooterRefreshListener(this);

		feedbacks = Util.loadFeedback(MDataBase.UID);
		feedbackAdapter = new FeedbackAdapter();
		records.setAdapter(feedbackAdapter);
		// The initial load reuses the footer path: start is reset to 0 and the task replaces,
		// rather than appends to, the cached rows.
		onFooterRefresh(pull_to_refresh);
		records.setSelection(feedbackAdapter.getCount() - 1);

		studentImageTask = new StudentImageTaskProgressDialog();
		studentImageTask.execute();
	}

	private class StudentImageTaskProgressDialog extends
			UserImageTaskProgressDialog {
		public StudentImageTaskProgressDialog() {
			super(FeedbackActivity.this, MDataBase.UID);
		};

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			bitmap = result;
			// Redraws so rows already on screen pick up the image.
			feedbackAdapter.notifyDataSetChanged();
			records.setSelection(feedbackAdapter.getCount() - 1);
		}
	}

	@Override
	public void onPostExecute(RspHandler rspHandler) {
		// A missing handler or head is reported the same way as a network failure.
		if (rspHandler != null && rspHandler.getRspHead() != null) {
			RspHead rspHead = rspHandler.getRspHead();
			// Code 0 is success; only the feedback command clears the input box.
			if (rspHead.getCode() == 0) {
				String cmd = rspHead.getCmd();
				if (cmd.equals(HttpCommon.Cmd_Rsp_Feedback)) {
					Util.toast(this, "谢谢你的宝贵建议，我们会尽快处理。");
					text.setText("");
				}
			} else {
				// On failure the server's description is shown when non-empty, otherwise a generic
				// network message.
				if (rspHead.getDesc() != null && rspHead.getDesc().length() > 0) {
					Util.toast(this, rspHead.getDesc());
				} else {
					Util.toast(this, "网络异常！");
				}
			}
		} else {
			Util.toast(this, "网络异常！");
		}
	}

	@Override
	public boolean endDismissDialog() {
		return false;
	}

	@Override
	public void doInBackground(HttpReq... httpReq) {
	}

	@Override
	public void onProgressUpdate(Object... params) {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.page_feedback_send) {
			String feedback = text.getText().toString();
			// Only an empty string is rejected; text of only spaces is still sent.
			if (feedback.length() > 0) {
				ReqFeedback req = new ReqFeedback();
				req.ct = email;
				req.fb = feedback;
				req.ft = "系统反馈";
				req.jntclient = null;// 不需要jntclient
				// The request runs asynchronously, and the local append below happens before any
				// reply, so the message is listed whether or not the send succeeds.
				new HttpTask(this, this).execute(req);
				if (feedbacks == null)
					feedbacks = new ArrayList<Feedback>();
				// The date is stored already formatted, so getView shows it unchanged because it
				// is not all digits; reply is null, so the reply bubble stays hidden.
				feedbacks.add(new Feedback(MDataBase.UID, DateUtil.format(
						"yyyy-MM-dd HH:mm:ss", System
								.currentTimeMillis()), feedback, null));
				feedbackAdapter.notifyDataSetChanged();
			} else {
				Util.toast(this, R.string.empty_string);
			}
		}
	}

	private class FeedbackAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as empty so the adapter works before any load.
			return feedbacks == null ? 0 : feedbacks.size();
		}

		@Override
		public Feedback getItem(int position) {
			return feedbacks == null ? null : feedbacks.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv;
			// Views are recycled; the holder caches child lookups in the view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.page_feedback_0, null);
				hv = new HolderView();
				hv.time = (TextView) convertView
						.findViewById(R.id.page_feedback_time);
				hv.teacher = (ImageView) convertView
						.findViewById(R.id.page_feedback_teacher);
				hv.student = (ImageView) convertView
						.findViewById(R.id.page_feedback_student);
				hv.student_content = (TextView) convertView
						.findViewById(R.id.page_feedback_student_content);
				hv.teacher_content = (TextView) convertView
						.findViewById(R.id.page_feedback_teacher_content);
				// The parents are toggled so a whole bubble, image included, hides together.
				hv.teacher_parent = (View) hv.teacher.getParent();
				hv.student_parent = (View) hv.student.getParent();
				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			Feedback feedback = getItem(position);
			String date = feedback.getDate();
			// A date made only of digits is parsed as epoch milliseconds and formatted; any other
			// string is shown as stored.
			if (date.matches("\\d+")) {
				long time = Long.parseLong(date);
				hv.time.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss",
						time));
			} else {
				hv.time.setText(feedback.getDate());
			}
			// A row may show the message, the reply, both or neither; blank text hides its bubble.
			if (StrUtil.isNotBlank(feedback.getMessage())) {
				hv.student_parent.setVisibility(View.VISIBLE);
				hv.student_content.setText(feedback.getMessage());
				// With no bitmap yet, a recycled view keeps whatever image it last held.
				if (bitmap != null)
					hv.student.setImageBitmap(bitmap);
			} else {
				hv.student_parent.setVisibility(View.GONE);
			}
			if (StrUtil.isNotBlank(feedback.getReply())) {
				hv.teacher_parent.setVisibility(View.VISIBLE);
				hv.teacher_content.setText(feedback.getReply());
			} else {
				hv.teacher_parent.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class HolderView {
			TextView time;
			ImageView student;
			ImageView teacher;
			View student_parent;
			View teacher_parent;
			TextView student_content;
			TextView teacher_content;
		}
	}

	/* pull to refresh */
	private PullToRefreshView pull_to_refresh;
	/**
	 * Page length sent to the server; start is advanced by one per header pull and reset to 0 by a
	 * footer pull.
	 */
	private int size = 10;
	private int start;
	/**
	 * Set from the last server response; false until one arrives, so header pulls do nothing
	 * before then.
	 */
	private boolean more = false;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		start = 0;
		new FeedbackTask(true).execute();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no more pages the header spinner is closed immediately.
		if (more) {
			start++;
			new FeedbackTask(false).execute();
		} else {
			pull_to_refresh.onHeaderRefreshComplete();
		}
	}

	private class FeedbackTask extends
			ProgressDialogAsyncTask<Void, Void, List<Feedback>> {

		private boolean isConnected;
		private boolean refresh;
		private List<Feedback> temp;

		public FeedbackTask(boolean refresh) {
			super(FeedbackActivity.this);
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Connectivity is checked once before the background work, which skips the network
			// entirely when this is false.
			isConnected = Util.isConnect(FeedbackActivity.this);
			// temp keeps the old rows, so a failed or empty reload restores them; a refresh
			// empties the live list meanwhile.
			if (feedbacks != null) {
				temp = new ArrayList<Feedback>(feedbacks);
				if (refresh)
					feedbacks.clear();
			} else {
				temp = new ArrayList<Feedback>();
			}
		}

		@Override
		protected void onPostExecute(List<Feedback> result) {
			super.onPostExecute(result);
			if (isConnected) {
				// A refresh replaces the rows, a page load appends to them. With 5 cached rows and
				// 10 returned, a refresh leaves 10 and a later page load of 10 more gives 20.
				if (result != null && !result.isEmpty()) {
					if (refresh)
						temp.clear();
					temp.addAll(result);
					feedbacks = new ArrayList<Feedback>(temp);
					// The cache is written only when the server returns rows.
					Util.saveFeedback(MDataBase.UID, feedbacks);
				} else {
					feedbacks = temp;
				}
				feedbackAdapter.notifyDataSetChanged();
				pull_to_refresh.onHeaderRefreshComplete();
				pull_to_refresh.onFooterRefreshComplete();
			} else {
				feedbacks = temp;
				feedbackAdapter.notifyDataSetChanged();
				pull_to_refresh.onHeaderRefreshComplete();
				pull_to_refresh.onFooterRefreshComplete();
				Util.toast(FeedbackActivity.this, R.string.connect_error);
			}
			// Every load ends scrolled to the last row, where the newest conversation is shown.
			records.setSelection(feedbackAdapter.getCount() - 1);
		}

		@Override
		protected List<Feedback> doInBackground(Void... params) {
			if (isConnected) {
				boolean hasStream = false;
				InputStream inputStream = null;
				try {
					MessageFeedback messageFeedback = new MessageFeedback();
					messageFeedback.setStart(start);
					messageFeedback.setSize(size);
					ReqMessage reqMessage = new ReqMessage(true);
					reqMessage.addMessage(messageFeedback);
					HttpRsp httpRsp = new HttpEngine(null).httpPost(
							reqMessage, Util.isCmwap(FeedbackActivity.this));
					if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
						String json = Util.getStreamString(httpRsp.getRspBodyStream());
						List<Feedback> result = messageFeedback.result(json);
						// Decides whether the next header pull fetches another page.
						more = messageFeedback.isMore();
						if (result != null) {
							Collections.sort(result, new FeedbackComparator());
						}
						// Null is returned when offline, when there is no body or when any
						// exception occurs; onPostExecute then restores temp.
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (hasStream) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the image memory; no row can draw it afterwards.
		if (bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}
}
