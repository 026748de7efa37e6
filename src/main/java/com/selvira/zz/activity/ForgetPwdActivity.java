/*
 * Dialog-styled activity that asks for an email address and sends a password-recovery request.
 * contentView inflates the layout and keeps the email field. confirm checks the address and starts
 * an HttpTask with this activity as its callback. onPostExecute turns the server reply into a
 * toast and then closes the dialog.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.dialog.DialogActivity;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqForgetPassword;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.http.rsp.RspHead;
import com.selvira.zz.util.Util;

public class ForgetPwdActivity extends DialogActivity implements HttpTaskCallBack {
	private EditText email;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.deleteCancel();
		this.setPositiveButton("找回密码");
		this.setTitle("找回密码");
	}

	public void onPostExecute(RspHandler result) {

		if (result != null && result.getRspHead() != null) {
			RspHead rspHead = result.getRspHead();
			// 请求成功
			if (rspHead.getCode() == 0) {
				String cmd = rspHead.getCmd();
				if (cmd.equals(HttpCommon.Cmd_Rsp_Forget)) {
					if (rspHead.getDesc() != null && rspHead.getDesc().length() > 0) {
						Util.toast(this, rspHead.getDesc());
					} else {
						Util.toast(this, "请到你的邮箱找回密码！");
					}
				}
			} else {
				if (rspHead.getDesc() != null && rspHead.getDesc().length() > 0) {
					Util.toast(this, rspHead.getDesc());
				} else {
					Util.toast(this, "网络异常！");
				}
			}
		} else {
			Util.toast(this, "网络异常！");
		}
		// Runs for success and failure alike, so a retry needs the dialog opened again.
		finish();
	}

	public boolean endDismissDialog() {
		return false;
	}
	public void doInBackground(HttpReq... h) {}
	public void onProgressUpdate(Object... obj) {}
	protected View contentView() {
		View parent = getLayoutInflater().inflate(R.layout.page_dialog_14, null);
		email = (EditText) parent.findViewById(R.id.page_forget_password_email);
		return parent;
	}
	protected void confirm() {
		String email = this.email.getText().toString().trim();
		// The only check is a non-empty address containing "@". "a@b" is sent, while "ab" gets a
		// toast and the dialog stays open.
		if (email != null && email.length() > 0 && email.indexOf("@") >= 0) {
			ReqForgetPassword reqForgetPassword = new ReqForgetPassword();
			reqForgetPassword.email = email;
			HttpTask task = new HttpTask(this,this,"正在向服务器发送请求...",false);
			task.execute(reqForgetPassword);
		} else {
			Util.toast(this, "请填写正确邮箱!");
		}
	}
	protected void cancel() {}
}
