/*
 * Dialog screen that binds an email and password to the account. confirm() checks the two fields
 * on the UI thread, then MessageBindTask sends the bind request in the background. When the
 * request returns the code "0", the task writes the email and a DES-encrypted, hex-encoded
 * password to the local user store. The fields email_text and zzPwd carry data from the request
 * stage into onPostExecute. RegisterTask follows the same pattern for a registration request and
 * stores a new user record from the server's JSON reply.
 */
package com.selvira.zz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.bean.Entity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageBind;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DESCodec;
import com.selvira.zz.util.HexUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class BindEmailDialogActivity extends DialogActivity{
	// key used to encrypt the password before it is stored locally
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private EditText email;
	private EditText password;
	/**
	 * Kept as a field because MessageBindTask.onPostExecute later writes this trimmed email to the
	 * local store and to MDataBase.EMAIL.
	 */
	private String email_text;
	private String password_text;
	/**
	 * Hex string of the DES-encrypted password. It is written in MessageBindTask.doInBackground
	 * and read in its onPostExecute, and stays null until that step runs.
	 */
	private String zzPwd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("绑定邮箱");
	}
	@Override
	protected View contentView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_dialog_11,null);
		email = (EditText) contentView.findViewById(R.id.page_account_email);
		password = (EditText) contentView.findViewById(R.id.page_account_password);
		return contentView;
	}

	@Override
	protected void confirm() {
		// The checks run in order and stop at the first failure: blank email, email format, blank
		// password, then Util.checkPwd, whose toast asks for 6 to 20 non-Chinese characters.
		email_text = email.getText().toString().trim();
		password_text = password.getText().toString().trim();
		
		if(StrUtil.isBlank(email_text)){
			toast("邮箱不能为空");
			return;
		}
		
		if(!StrUtil.isNameAdressFormat(email_text)){
			toast("邮箱无效,请重新填写");
			return;
		}
		
		if(StrUtil.isBlank(password_text)){
			toast("密码不能为空");
			return;
		}
		
		
		if(!Util.checkPwd(password_text)){
			Util.toast(this, "密码应为长度6-20的非中文字符");
			return;
		}
		
		MessageBind m = new MessageBind();
		// The email is sent as the bind uid and the password is passed as typed; the task encrypts
		// a copy only for local storage.
		m.setUid(email_text);
		m.setPassword(password_text);
		new MessageBindTask(this).execute(m);
	}

	@Override
	protected void cancel() {
		finish();
	}

	/**
	 * params[0] is the email and params[1] the password. doInBackground returns true only when the
	 * reply's "msg.reg.account" object has ret 0 and a uuid, and onPostExecute closes the activity
	 * in every case.
	 */
	private class RegisterTask extends ProgressDialogAsyncTask<String,String,Boolean>{

		public RegisterTask() {
			super(BindEmailDialogActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toast("正在发送注册请求,请稍等...");
			show("提示","请稍等...");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismiss();
			finish();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			if(values!=null && values.length>0){
				for (String string : values) {
					toast(string);
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream in = null;
			try {
				String email = params[0];
				String password = params[1];
				ReqMessage message = new ReqMessage(true);
				MessageRegister register = new MessageRegister();
				register.setEmail(email);
				register.setPwd(password);
				message.addMessage(register);
				HttpEngine engine = new HttpEngine(null);
				HttpRsp rsp = engine.httpPost(message, Util.isCmwap(BindEmailDialogActivity.this));
				// A null response or body skips every branch and reaches the final return false.
				if(rsp!=null && rsp.getRspBodyStream()!=null){
					in = rsp.getRspBodyStream();
					String msg = Util.getStreamString(in);
					if(StrUtil.isNotBlank(msg)){
						JSONObject json = new JSONObject(msg).optJSONObject("msg.reg.account");
						if(json!=null && json.has("ret")){
							int ret = json.optInt("ret");
							// A nonzero ret shows the server's msg through publishProgress and
							// then falls through to return false.
							if(ret!=0){
								String error = json.optString("msg");
								publishProgress(error);
							} else {
								if(!json.has("uuid")){
									publishProgress("注册结果:获取数据失败!");
									return false;
								}
								VoUser user = new VoUser();
								user.setUid(json.optString("uid"));
								user.setUuid(json.optString("uuid"));
								// The password is stored as DES ciphertext under DES_KEY,
								// hex-encoded, and not as the typed text.
								byte[] data = new DESCodec().encrypt(password.getBytes("utf-8"), DES_KEY.getBytes("utf-8"));
								user.setPassword(HexUtil.toHexString(data));
								DBZZUser.getInstance().addOrUpdate(user, true,true);
								publishProgress("注册成功");
								return true;
							}
						} 
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Closing here releases the stream on success, on early return and on exception
				// alike.
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}
	
	}

	/**
	 * The result array comes from MessageBind.result: index 0 is the return code, where "0" means
	 * bound, and index 1 is the failure message. A null array means the request or the parsing
	 * threw.
	 */
	private class MessageBindTask extends ProgressDialogAsyncTask<MessageBind, String, String[]>{

		private VoUser user = null;
		
		public MessageBindTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			show("提示","请稍等...");
		}
		
		@Override
		protected String[] doInBackground(MessageBind... params) {
			String[] result = null;
			try {
				MessageBind bind = params[0];
				Entity e = Util.requestMessage(bind);
				// This runs after the request is sent, so zzPwd stays null if requestMessage
				// throws; that case returns a null result and never reaches the local update.
				zzPwd = HexUtil.toHexString(new DESCodec().encrypt(bind.getPassword().getBytes("utf-8"), DES_KEY.getBytes("utf-8")));
				result = bind.result(Util.getStreamString(e.getInputStream()));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if(result!=null){
				String ret = result[0];
				if("0".equals(ret)){
					boolean update = DBZZUser.getInstance().updateEmail(uid, email_text, zzPwd);
					// Because || short-circuits, the second updateEmail call runs only when the
					// first returned false. If both fail, the toast reports that the bind worked
					// but the local data could not be updated.
					if(update || DBZZUser.getInstance().updateEmail(uid, email_text, zzPwd)){
						// MDataBase.EMAIL changes and the caller receives RESULT_OK only after a
						// local update succeeds.
						MDataBase.EMAIL = email_text;
						setResult(RESULT_OK);
						Util.toast(BindEmailDialogActivity.this, "绑定成功");
					} else {
						Util.toast(BindEmailDialogActivity.this, "绑定成功，但更新本地数据失败，请重新登录！");
						
					}
				} else {
					String msg = result[1];
					// Falls back to a generic failure text when the server message is blank.
					Util.toast(BindEmailDialogActivity.this, StrUtil.isNotBlank(msg)?msg:"绑定失败");
				}
			} else {
				Util.toast(BindEmailDialogActivity.this,"网络异常");
			}
			// Dismiss and finish run for every result, so the dialog closes even after an error
			// toast.
			dismiss();
			finish();
		}
		
	}

}
