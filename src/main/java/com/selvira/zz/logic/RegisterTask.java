/*
 * Runs the whole activation as one AsyncTask. onPreExecute shows a blocking progress dialog, and
 * doInBackground sends a single request bundling registration, profile and optional binding.
 * Progress updates become toasts, and onPostExecute closes the dialog and, on success, hands the
 * credentials back. Only the registration block of the reply decides success. email and password
 * are fields because doInBackground sets them and onPostExecute reads them.
 */
package com.selvira.zz.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册并激活账户。参数依次为：类型("3" 为由 QQ 或微博登录后激活)、邮箱、密码、QQ openid、
 * 微博用户 id、昵称、性别(M/F)、生日(yyyyMMdd)。
 * 一次请求里先注册邮箱(msg.reg.account)，再写入资料(msg.set.userinfo)并绑定 QQ 或微博
 * (msg.binding.account)。成功时以结果码 27 把邮箱和密码交回调用方并关闭页面，与注册页相同。
 */
public class RegisterTask extends AsyncTask<String, String, Boolean> {

	private static final String REGISTER = "msg.reg.account";
	private static final String USER_INFO = "msg.set.userinfo";
	private static final String BIND = "msg.binding.account";

	private final Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set in onPreExecute and cleared in onPostExecute or onCancelled, so a caller can tell
	 * whether a run is still in progress.
	 */
	private boolean running = false;
	private String email;
	private String password;

	public RegisterTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 已经开始且还没有结束
	 */
	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onPreExecute() {
		running = true;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在激活帐号,请稍等...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * A missing or null parameter becomes an empty string, so optional trailing fields need not be
	 * passed.
	 */
	private static String param(String[] params, int i) {
		return params.length > i && params[i] != null ? params[i] : "";
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// With fewer than three parameters there is no email or password. The task then fails with
		// no toast, and onPostExecute only closes the dialog.
		if (params == null || params.length < 3) {
			return false;
		}
		email = param(params, 1);
		password = param(params, 2);
		final String openId = param(params, 3);
		final String wbUid = param(params, 4);
		final String nick = param(params, 5);
		final String gender = param(params, 6);
		final String birth = param(params, 7);
		Request request = new Request() {
			@Override
			public String getCommand() {
				return REGISTER;
			}

			@Override
			public JSONObject buildParams() throws JSONException {
				JSONObject json = new JSONObject();
				JSONObject reg = new JSONObject();
				reg.put("uid", email);
				reg.put("pwd", password);
				json.put(REGISTER, reg);
				JSONObject info = new JSONObject();
				info.put("uid", email);
				info.put("pwd", password);
				info.put("nick", nick);
				info.put("sex", gender);
				info.put("birth", birth);
				json.put(USER_INFO, info);
				// Binding is requested only when an openid or a Weibo uid is given. A plain email
				// activation, with both empty, sends just the first two blocks.
				if (openId.length() > 0 || wbUid.length() > 0) {
					JSONObject bind = new JSONObject();
					bind.put("uid", email);
					bind.put("pwd", password);
					bind.put("openid", openId);
					bind.put("wbuid", wbUid);
					json.put(BIND, bind);
				}
				return json;
			}
		};
		try {
			HttpResponse response = new HttpClient(activity).execute(request);
			// A non-200 status shows the same network message as a thrown exception below.
			if (response == null || response.getStatusCode() != 200) {
				publishProgress("网络异常，请稍后重试");
				return false;
			}
			JSONObject reply = new JSONObject(response.getText());
			JSONObject reg = reply.optJSONObject(REGISTER);
			// A reply without the registration block or its ret counts as data that could not be
			// read.
			if (reg == null || !reg.has("ret")) {
				publishProgress("激活结果:获取数据失败!");
				return false;
			}
			// A non-zero ret shows the server's msg as the toast text.
			if (reg.optInt("ret") != 0) {
				publishProgress(reg.optString("msg"));
				return false;
			}
			publishProgress("激活成功");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress("网络异常，请稍后重试");
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Each non-empty string becomes its own short toast, shown on the UI thread.
		if (values != null) {
			for (String s : values) {
				if (s != null && s.length() > 0) {
					Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		running = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result != null && result.booleanValue()) {
			// Reusing the activity's own intent keeps any extras it arrived with and adds email
			// and password to them.
			Intent intent = activity.getIntent() != null ? activity.getIntent() : new Intent();
			intent.putExtra("email", email);
			intent.putExtra("password", password);
			// finish follows setResult, so the calling page receives code 27 together with the
			// credentials.
			activity.setResult(27, intent);
			activity.finish();
		}
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so the flag must also be cleared here.
		running = false;
	}
}
