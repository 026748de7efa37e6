/*
 * Collects an email and password in a dialog-style screen, checks them locally, then sends a
 * registration request on a background task. The fields can be prefilled from the launching
 * intent's "email" and "password" extras. confirm runs its checks in order and starts RegisterTask
 * only when every check passes. The task posts the request, parses the JSON reply and shows
 * messages as toasts through progress updates; on success it puts the credentials back into the
 * intent as the activity result and closes the screen.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.dialog.DialogActivity;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MEmailAdapter;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class RegisterActivity extends DialogActivity {

	private EditText password;
	private AutoCompleteTextView email;
	/**
	 * These hold the intent extras at first, then the trimmed values read in confirm.
	 */
	private String email_text;
	private String password_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("注册账号");
		Intent intent = getIntent();
		if (intent != null) {
			// Either extra may be absent; blank values are skipped, so the layout's own empty text
			// stays.
			email_text = intent.getStringExtra("email");
			password_text = intent.getStringExtra("password");
			if (StrUtil.isNotBlank(email_text)) {
				email.setText(email_text);
			}
			if (StrUtil.isNotBlank(password_text)) {
				password.setText(password_text);
			}
		}
	}

	@Override
	protected View contentView() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.page_dialog_11, null);
		email = (AutoCompleteTextView) view.findViewById(R.id.page_account_email);
		password = (EditText) view.findViewById(R.id.page_account_password);
		// The adapter supplies drop-down suggestions while the email is typed.
		email.setAdapter(new MEmailAdapter(this));
		return view;
	}

	@Override
	protected void confirm() {
		// Trimming happens before every check, so input made only of spaces counts as blank.
		email_text = email.getText().toString().trim();
		password_text = password.getText().toString().trim();
		// Only the first failing check is toasted; for example, a blank email never reaches the
		// format check or any password check.
		if (StrUtil.isBlank(email_text)) {
			toast("邮箱不能为空");
		} else if (!StrUtil.isNameAdressFormat(email_text)) {
			toast("邮箱无效,请重新填写");
		} else if (StrUtil.isBlank(password_text)) {
			toast("密码不能为空");
		} else if (!Util.checkPwd(password_text)) {
			Util.toast(this, "密码应为长度6-20的非中文字符");
		} else {
			RegisterTask task = new RegisterTask();
			task.execute(email_text, password_text);
		}
	}

	@Override
	protected void cancel() {
		finish();
	}

	/**
	 * Takes email and password as params, passes toast text as String progress values, and returns
	 * true only when the server replies with ret 0 and a uuid.
	 */
	private class RegisterTask extends ProgressDialogAsyncTask<String, String, Boolean> {

		public RegisterTask() {
			super(RegisterActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show("提示", "正在发送注册请求,请稍等...");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed on both outcomes; on false the screen stays open so
			// the user can edit and retry.
			dismiss();
			if (result) {
				RegisterActivity.this.finish();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Each published string becomes its own toast.
			if (values != null && values.length > 0) {
				for (String string : values) {
					toast(string);
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream inputStream = null;
			try {
				String email = params[0];
				String password = params[1];
				ReqMessage reqMessage = new ReqMessage(true);
				MessageRegister message = new MessageRegister();
				message.setEmail(email);
				message.setPwd(password);
				reqMessage.addMessage(message);
				HttpEngine httpEngine = new HttpEngine(null);
				boolean cmwap = Util.isCmwap(RegisterActivity.this);
				HttpRsp post = httpEngine.httpPost(reqMessage, cmwap);
				// A null response or body counts as failure, and no message is shown.
				if (post == null || post.getRspBodyStream() == null) {
					return false;
				}
				inputStream = post.getRspBodyStream();
				String streamString = Util.getStreamString(inputStream);
				if (!StrUtil.isNotBlank(streamString)) {
					return false;
				}
				JSONObject json = new JSONObject(streamString);
				// The reply must hold an object under "msg.reg.account" with a "ret" key; if
				// either is missing, the method falls through to return false silently.
				JSONObject jsonObject = json.optJSONObject("msg.reg.account");
				if (jsonObject != null && jsonObject.has("ret")) {
					int ret = jsonObject.optInt("ret");
					// A ret of 0 alone is not enough: a "uuid" must also be present. Any nonzero
					// ret shows the server's "msg" text instead.
					if (ret == 0) {
						if (jsonObject.has("uuid")) {
							String msg = "注册成功";
							publishProgress(new String[] { msg });
							// The credentials go onto the same intent that launched this screen
							// and are returned with result code 27, so the caller can read them
							// back.
							Intent intent = RegisterActivity.this.getIntent();
							intent.putExtra("email", email);
							intent.putExtra("password", password);
							RegisterActivity.this.setResult(27, intent);
						} else {
							String msg = "注册结果:获取数据失败!";
							publishProgress(new String[] { msg });
							return false;
						}
						return true;
					} else {
						String msg = jsonObject.optString("msg");
						publishProgress(new String[] { msg });
						return false;
					}
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// The stream is closed whether parsing succeeded, returned early or threw; it is
				// still null only when no body was read.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}
