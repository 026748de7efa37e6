/*
 * Shows the app's version and handles the About screen's buttons: update check, feedback, reward,
 * WeChat and Weibo. The update check sends a version message through HttpTask with this activity
 * as its callback, and onPostExecute pulls any upgrade message out of the reply. That message is
 * stored in MyApplication.MSGVER before the update dialog opens. Feedback needs an email kept in
 * the user record's uid, asking for it through a dialog whose result arrives in onActivityResult.
 * The reward button runs a background fetch for a URL and opens it in the browser.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.common.Common;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.dialog.EmailDialogActivity;
import com.selvira.zz.dialog.FocusWechatDialogActivity;
import com.selvira.zz.dialog.UpdateDialogActivity;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.http.rsp.RspCntMessage;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.http.rsp.RspHead;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageAdvertise;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageVersion;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.constant.RequestCode;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 关于App
 * 
 */
public class AboutActivity extends BaseActivity implements HttpTaskCallBack,View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle(R.string.page_about_about);
		this.setContentView(R.layout.page_about);
		
		this.findViewById(R.id.page_about_check_update).setOnClickListener(this);
		this.findViewById(R.id.page_about_feedback).setOnClickListener(this);
		
		// The version label comes from Common.VERSIONNAME, not from the server, so it shows the
		// installed version even offline.
		TextView check_update_version = (TextView) findViewById(R.id.page_about_check_update_version);
		check_update_version.setText(Common.VERSIONNAME);
		this.findViewById(R.id.page_about_reward).setOnClickListener(this);
		this.findViewById(R.id.page_about_wechat).setOnClickListener(this);
		this.findViewById(R.id.page_about_weibo).setOnClickListener(this);
	}

	@Override
	public void doInBackground(HttpReq... params) {

	}

	@Override
	public boolean endDismissDialog() {
		return true;
	}

	@Override
	public void onPostExecute(RspHandler response) {
		// A missing response or missing head counts as a network failure and only shows a toast.
		if (response == null || response.getRspHead() == null) {
			Util.toast(this, "网络异常！");
			return;
		}
		RspHead head = response.getRspHead();
		String cmd = head.getCmd();
		if (cmd == null) {
			Util.toast(this, "网络异常！");
			return;
		}
		// Only message-command replies are handled; any other cmd is ignored without feedback to
		// the user.
		if (cmd.equals(HttpCommon.Cmd_Rsp_Message)) {
			if (head.getCode() == 0) {
				RspCntMessage rspCA = (RspCntMessage) response.getRspContent();
				if (rspCA == null)
					return;
				List<MessageBase> msgList = rspCA.getMsgList();
				if (msgList != null && msgList.size() > 0) {
					// Each message whose id is "msg.soft.upgrade" is cast to MessageVersion, kept
					// globally and opens the popup, so two such entries would open it twice.
					for (int i = 0; i < msgList.size(); i++) {
						MessageBase ms = msgList.get(i);
						if (ms != null && ms.getMessageId() != null) {
							if (ms.getMessageId().equals("msg.soft.upgrade")) {
								MyApplication.MSGVER = (MessageVersion) ms;
								newVerPopup();
							}
						}
					}
				}
			} else {
				// A nonzero code shows the server's description when it has text, else the generic
				// network error.
				if (head.getDesc() != null && head.getDesc().length() > 0) {
					Util.toast(this, head.getDesc());
				} else {
					Util.toast(this, "网络异常！");
				}
			}
		}
	}

	@Override
	public void onProgressUpdate(Object... progress) {

	}

	@Override
	public void onClick(View paramView) {
		try {
			// Any exception thrown by a branch is caught and printed.
			switch(paramView.getId()){
			case R.id.page_about_reward:
				setProperties("reward", null);
				// A new task runs per click; its onPreExecute clears this button's listener, so
				// taps during the fetch do nothing.
				new GetRewardTask().execute();
				break;
			case R.id.page_about_feedback:
				VoUser voUser = DBZZUser.getInstance().getUser(MDataBase.UID);
				// The email lives in the uid field; when it is blank the email dialog is opened
				// for a result with RequestCode.EMAIL instead of going straight to feedback.
				if(StrUtil.isNotBlank(voUser.getUid())) {
					Intent intent = getIntent(this, FeedbackActivity.class);
					intent.putExtra("email", voUser.getUid());
					intent.putExtra("ft", 1);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, EmailDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, RequestCode.EMAIL);
				}
				break;
			case R.id.page_about_check_update:
				// MSGVER caches the version message from an earlier reply, so later taps show the
				// dialog without a new request.
				if (MyApplication.MSGVER == null) {
					ReqMessage req = new ReqMessage(false);
					req.addMessage(new MessageVersion());
					new HttpTask(this, this, "正在检测新版本，请稍候...", true).execute(req);
				} else {
					newVerPopup();
				}
				break;
			case R.id.page_about_wechat:
				startActivity(getIntent(this, FocusWechatDialogActivity.class));
				break;
			case R.id.page_about_weibo:
				Util.goBrowser(this, "http://social.example/app");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最新版本返回，启动界面提示
	 */
	private void newVerPopup() {
		Intent intent = new Intent(this, UpdateDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		// The message is flagged as shown after the dialog is started.
		if (MyApplication.MSGVER != null) {
			MyApplication.MSGVER.setNewVerPop(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked: any returned intent carrying a non-blank email extra saves
		// it to the user record and opens feedback with ft set to 1.
		if(data != null) {
			String email = data.getStringExtra("email");
			if(StrUtil.isNotBlank(email)) {
				VoUser voUser = DBZZUser.getInstance().getUser(MDataBase.UID);
				voUser.setUid(email);
				DBZZUser.getInstance().addOrUpdate(voUser, true, false);
				Intent intent = new Intent(this, FeedbackActivity.class);
				intent.putExtra("email", email);
				intent.putExtra("ft", 1);
				startActivity(intent);
			}
		}
	}

	private class GetRewardTask extends ProgressDialogAsyncTask<Void, Void, String> {

		private View reward;

		private GetRewardTask() {
			super(AboutActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so onPostExecute can put the listener back.
			reward = findViewById(R.id.page_about_reward);
			reward.setOnClickListener(null);
			Util.toast(AboutActivity.this, R.string.page_about_reward_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			InputStream is = null;
			try {
				MessageAdvertise messageAdvertise = new MessageAdvertise();
				messageAdvertise.setType(String.valueOf(1));
				ReqMessage reqMessage = new ReqMessage(true);
				reqMessage.addMessage(messageAdvertise);
				HttpRsp httpRsp = new HttpEngine(null).httpPost(reqMessage, Util.isCmwap(AboutActivity.this));
				// Assigning inside the condition keeps the stream in is, so the finally block can
				// close it.
				if (httpRsp != null && (is = httpRsp.getRspBodyStream()) != null) {
					String json = Util.getStreamString(is);
					// MessageAdvertise.result parses the reply; any failure here ends in the null
					// return below.
					return (String) messageAdvertise.result(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The listener is restored before the result is checked, so the button works again
			// after an error.
			reward.setOnClickListener(AboutActivity.this);
			// A non-blank result is opened as a browser URL; null or blank shows the reward error
			// toast.
			if(StrUtil.isNotBlank(result)) {
				Util.goBrowser(AboutActivity.this, result);
			} else {
				Util.toast(AboutActivity.this, R.string.page_about_reward_error);
			}
		}
	}

}
