/*
 * Shows the current user's locally stored profile and the binding state of email, QQ and Weibo,
 * and lets the user edit and save the profile. loadProfile fills the views from the stored
 * UserInfo, both at creation and after a successful bind. A bind starts from a QQ or Weibo
 * authorisation callback, or from an account and password returned in onActivityResult. Each
 * builds a LoginRequest, and submitProfile runs it as a SubmitProfileTask on TaskExecutor. The
 * task posts onResponse and then a success, failure or error runnable to the UI thread, and those
 * runnables dismiss the shared progressDialog. Saving the profile goes through LoadingTask with
 * this activity as listener, and onResponse copies the edited fields into the stored UserInfo.
 */
package com.selvira.zz.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.selvira.zz.R;
import com.selvira.zz.config.AppConstants;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.model.LoginRequest;
import com.selvira.zz.net.Commands;
import com.selvira.zz.net.HttpClient;
import com.selvira.zz.net.HttpResponse;
import com.selvira.zz.net.LoadingTask;
import com.selvira.zz.net.response.ResponseListener;
import com.selvira.zz.net.request.ProfileUpdateRequest;
import com.selvira.zz.net.response.LoginResponseData;
import com.selvira.zz.net.response.Response;
import com.selvira.zz.net.response.ResponseHeader;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.UserInfo;
import com.norretro.api.util.ApiChecker;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener, com.tencent.tauth.c,
		WeiboAuthListener, ResponseListener {

	private TextView emailView;
	private EditText nicknameView;
	private EditText phoneView;
	private TextView birthdayView;
	private RadioGroup genderGroup;

	TextView emailStatusView;
	TextView qqStatusView;
	TextView weiboStatusView;

	private TextView saveButton;
	private TextView resetPasswordButton;

	/**
	 * Start date for the date picker. birthMonth is zero-based like Calendar.MONTH, and all three
	 * stay 0 until loadProfile parses a birthday or the user picks a date.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	private com.tencent.tauth.d qqAuth;

	private Weibo weibo;
	private SsoHandler ssoHandler;

	private ImageView dashLightView;
	/**
	 * Set only in onBackPressed, so onPause leaves the dash light hidden when the screen is left
	 * that way.
	 */
	private boolean backPressed;
	
	/**
	 * Shared with the Success, Failure and Error runnables, which dismiss it on the UI thread.
	 */
	ProgressDialog progressDialog;

	@Override
	public final void a(com.tencent.tauth.e error) {
	}

	@Override
	public final void onResponse(Response response) {
		// A null response or header, or a non-zero header.getCode(), shows header.getMessage()
		// when it is non-empty and a generic network error otherwise.
		if(response != null && response.getHeader() != null) {
			ResponseHeader header = response.getHeader();
			if (header.getCode() == 0) {
				String command = header.getCommand();
				if (command.equals(Commands.PROFILE_SAVE)) {
					// The stored values come from the views at the time the response arrives, not
					// from the request, so edits made while the save was pending are stored as
					// well.
					AccountManager.initialize();
					// 保存一份个人信息在本地
					UserInfo info = AccountManager.getUserInfo(AppConstants.CURRENT_USER_KEY);
					if (info != null) {
						info.setEmail(emailView.getText().toString());
						info.setNickname(nicknameView.getText().toString());
						// Any checked id other than the male button, including no selection (-1),
						// is stored as "F".
						info.setGender(genderGroup.getCheckedRadioButtonId() == R.id.male ? "M" : "F");
						info.setBirthday(birthdayView.getText().toString());
						info.setPhone(phoneView.getText().toString());
						AccountManager.initialize();
						AccountManager.saveUserInfo(info, false, false);
						Toast.makeText(this, "个人资料提交成功！", Toast.LENGTH_SHORT).show();
					}
				} else if (command.equals(Commands.BIND_ACCOUNT)) {
					// For BIND_ACCOUNT the body is expected to be LoginResponseData. A null body
					// or a null user leaves local data and views unchanged.
					LoginResponseData loginResponseData = (LoginResponseData)response.getBody();
					if(loginResponseData != null) {
						final UserInfo user = loginResponseData.getUserInfo();
						if (user != null) {
							// 保存个人信息到本地
							user.setBound(true);
							AccountManager.initialize();
							AccountManager.saveUserInfo(user, false, false);
							loadProfile();
						}
					}
				}
			} else {
				if(header.getMessage() != null && header.getMessage().length() > 0) {
					DialogUtils.showMessage(this, header.getMessage());
				} else {
					DialogUtils.showMessage(this, "网络异常！");
				}
			}
		} else {
			DialogUtils.showMessage(this, "网络异常！");
		}
	}

	/**
	 * QQ登录回调，将openid提交到服务器
	 */
	@Override
	public final void a(JSONObject object) {
		// optString returns an empty string when "openid" is absent, and that empty id is still
		// submitted.
		String userId = object.optString("openid");
		// 提交请求到服务器
		LoginRequest request = new LoginRequest();
		request.setOpenId(userId);
		submitProfile(request);
	}

	private void submitProfile(LoginRequest request) {
		// Shown before the task starts. It stays up until one of the three runnables posted by
		// SubmitProfileTask dismisses it.
		progressDialog.show();
		SubmitProfileTask task = new SubmitProfileTask(this,
				request);
		TaskExecutor.initialize();
		TaskExecutor.execute(task);
	}

	/**
	 * Each field is applied only when it is non-empty, so an empty stored field keeps whatever the
	 * view already shows. If no current user is stored, nothing changes.
	 */
	private void loadProfile() {
		AccountManager.initialize();
		UserInfo user = AccountManager.getUserInfo(AppConstants.CURRENT_USER_KEY);
		if (user != null) {
			// update email info.
			// 如果有邮箱号，就不许再绑定
			String email = user.getEmail();
			String nickname = user.getNickname();
			String gender = user.getGender();
			String birthday = user.getBirthday();
			String phone = user.getPhone();
			String weiboId = user.getWeiboId();
			String qqId = user.getQqId();

			if (ApiChecker.isNotEmpty(email)) {
				emailView.setText(email);
				emailStatusView.setText("已绑定");
				// A bound email also disables its bind button, so a second email bind cannot start
				// from here.
				findViewById(R.id.bind_email).setEnabled(false);
			}

			// 昵称、生日
			if (ApiChecker.isNotEmpty(nickname)) {
				nicknameView.setText(nickname);
			} else if (ApiChecker.isNotEmpty(email)) {
				nicknameView.setText(email.substring(0, email.indexOf("@")));
			}
			if (ApiChecker.isNotEmpty(birthday)) {
				birthdayView.setText(birthday);
				// Parsed with the default locale's default date style. Text that this style
				// rejects falls back to today's date for the picker, while the view still shows
				// the stored text.
				DateFormat dateFormat = DateFormat.getDateInstance();
				Date _birthday = null;
				try {
					_birthday = dateFormat.parse(birthday);
				} catch (ParseException e) {
					_birthday = new Date();
				} finally {
					// The finally block runs on both paths, so the picker fields are always set
					// whenever a birthday is stored.
					Calendar cal = new GregorianCalendar();
					cal.setTime(_birthday);
					birthYear = cal.get(Calendar.YEAR);
					birthMonth = cal.get(Calendar.MONTH);
					birthDay = cal.get(Calendar.DAY_OF_MONTH);
				}
			}

			// 手机号
			if (ApiChecker.isNotEmpty(phone)) {
				phoneView.setText(phone);
			}

			if (ApiChecker.isNotEmpty(gender)) {
				// Any stored gender other than "M" checks the female button.
				if ("M".equals(gender)) {
					genderGroup.check(R.id.male);
				} else {
					genderGroup.check(R.id.female);
				}
			}

			if (ApiChecker.isNotEmpty(weiboId)) {
				weiboStatusView.setText("已绑定");
				findViewById(R.id.bind_weibo).setEnabled(false);
			}

			if (ApiChecker.isNotEmpty(qqId)) {
				qqStatusView.setText("已绑定");
				findViewById(R.id.bind_qq).setEnabled(false);
			}
		}
	}

	/**
	 * These three factories are called by SubmitProfileTask on the worker thread. The runnables
	 * they return are posted back through runOnUiThread.
	 */
	public final Runnable createSuccessRunnable(String message) {
		return new SuccessRunnable(this, message);
	}

	public final Runnable createFailureRunnable(String message) {
		return new FailureRunnable(this, message);
	}

	public final Runnable createErrorRunnable(String message) {
		return new ErrorRunnable(this, message);
	}

	@Override
	public final boolean allowRetry() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回帐号和密码时，提交绑定
		if (2009 == resultCode) {
			String uid = data.getStringExtra("uid");
			String pwd = data.getStringExtra("pwd");
			if (ApiChecker.isNotEmpty(uid) && ApiChecker.isNotEmpty(pwd)) {
				LoginRequest request = new LoginRequest();
				request.setAccount(uid);
				request.setPassword(pwd);
				submitProfile(request);
			}
		}
		// Forwarding lets these handlers finish their authorisation flows, which report back
		// through a(JSONObject) and onComplete.
		if (qqAuth != null) {
			qqAuth.a(requestCode, resultCode, data);
		}
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		this.backPressed = true;
		super.onBackPressed();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Email is not sent. The answer returns to onResponse through LoadingTask, with this
		// activity as listener.
		case R.id.save:
			String nickname = nicknameView.getText().toString();
			String gender = genderGroup.getCheckedRadioButtonId() == R.id.male ? "M"
					: "F";
			String birthday = birthdayView.getText().toString();
			String phone = phoneView.getText().toString();

			ProfileUpdateRequest pur = new ProfileUpdateRequest();
			pur.nickname = nickname;
			pur.birthday = birthday;
			pur.phone = phone;
			pur.gender = gender;
			new LoadingTask(this, this).execute(pur);
			break;
		case R.id.reset_password:
			// A non-empty email in the view is required before the password screen opens.
			if(ApiChecker.isNotEmpty(emailView.getText().toString())) {
				intent = new Intent(this, PasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, 0);
			} else {
				DialogUtils.showMessage(this, "请先绑定邮箱");
			}
			break;
		case R.id.bind_email:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.birthday:
			// Opens on the stored date fields. When no birthday has been loaded or picked, all
			// three are still 0.
			new DatePickerDialog(this, this, birthYear, birthMonth, birthDay)
					.show();
			break;
		case R.id.bind_qq:
			// Authorisation starts only while the status text is exactly "未绑定". Once loadProfile
			// writes "已绑定", the click does nothing.
			if ("未绑定".equals(qqStatusView.getText().toString())) {
				qqAuth.a(this, "all", this);
			}
			break;
		case R.id.bind_weibo:
			if ("未绑定".equals(weiboStatusView.getText().toString())) {
				ssoHandler.authorize(this);
			}
			break;
		// Among the registered views only the phone field has no case of its own, so it is the one
		// that reaches this cast to EditText.
		default:
			EditText editText = (EditText) v;
			editText.setHint("");
			editText.requestFocus();
			break;
		}
	}

	/**
	 * Weibo 登陆回调
	 */
	@Override
	public void onComplete(Bundle values) {
		// The Weibo uid goes into the userId field, whereas QQ uses openId and the
		// returned-account path uses account and password.
		String userId = values.getString("uid");
		LoginRequest request = new LoginRequest();
		request.setUserId(userId);
		submitProfile(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageName is a BaseActivity field.
		pageName = "AccountDetailActivity";		
		setContentView(R.layout.page_account_detail);
		// The QQ and Weibo handlers are created here, before any click or activity result can use
		// them.
		qqAuth = com.tencent.tauth.d.a("YOUR_QQ_APP_ID", this);
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				"http://app.example/callback.jsp");
		ssoHandler = new SsoHandler(this, weibo);
		
		// Not cancelable, so it stays up until a posted runnable dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在上传数据,请稍等...");
		progressDialog.setCancelable(false);

		emailView = (TextView) findViewById(R.id.email);
		nicknameView = (EditText) findViewById(R.id.nickname);
		phoneView = (EditText) findViewById(R.id.phone_number);
		birthdayView = (TextView) findViewById(R.id.birthday);
		genderGroup = (RadioGroup) findViewById(R.id.gender);

		saveButton = (TextView) findViewById(R.id.save);
		resetPasswordButton = (TextView) findViewById(R.id.reset_password);
		emailStatusView = (TextView) findViewById(R.id.bind_email_message);
		qqStatusView = (TextView) findViewById(R.id.bind_qq_message);
		weiboStatusView = (TextView) findViewById(R.id.bind_weibo_message);

		saveButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		findViewById(R.id.bind_email).setOnClickListener(this);
		findViewById(R.id.bind_qq).setOnClickListener(this);
		findViewById(R.id.bind_weibo).setOnClickListener(this);
		phoneView.setOnClickListener(this);

		dashLightView = (ImageView) findViewById(R.id.dash_light);
		// Runs last, after every view it writes to has been looked up.
		loadProfile();
	}

	/**
	 * 日期选择
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Picking 5 March 1990 arrives as (1990, 2, 5). It is stored zero-based and shown as
		// "1990-03-05".
		GregorianCalendar cal = new GregorianCalendar(year, monthOfYear,
				dayOfMonth);
		birthYear = year;
		birthMonth = monthOfYear;
		birthDay = dayOfMonth;

		CharSequence date = android.text.format.DateFormat.format("yyyy-MM-dd", cal);
		birthdayView.setText(date);
	}

	@Override
	public void onError(WeiboDialogError e) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back sets result 2008 and finishes. Returning true means super.onKeyDown is never called
		// for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2008);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dash light is shown on every pause except one after onBackPressed, and onResume
		// hides it again.
		if (!backPressed)
			dashLightView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		dashLightView.setVisibility(View.GONE);
	}

	@Override
	public void onWeiboException(WeiboException e) {

	}

	/**
	 * Sends the binding request in the background. The answer goes to onResponse on the UI
	 * thread, followed by the matching success, failure or error runnable.
	 */
	static class SubmitProfileTask implements Runnable {
		private final AccountDetailActivity activity;
		private final LoginRequest request;

		SubmitProfileTask(AccountDetailActivity activity, LoginRequest request) {
			this.activity = activity;
			this.request = request;
		}

		@Override
		public void run() {
			Response response = null;
			try {
				HttpResponse httpResponse = new HttpClient(activity).execute(request);
				if (httpResponse != null && httpResponse.getStatusCode() == 200) {
					response = Response.parse(request, httpResponse.getText());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response == null || response.getHeader() == null) {
				activity.runOnUiThread(activity.createErrorRunnable("网络异常！"));
				// Returning here keeps the header checks below from reading a null response.
				return;
			}
			final Response result = response;
			ResponseHeader header = response.getHeader();
			if (header.getCode() == 0) {
				// onResponse is posted before the success runnable, so it saves and reloads the
				// profile before the toast appears. Both run in posting order on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onResponse(result);
					}
				});
				activity.runOnUiThread(activity.createSuccessRunnable(
						ApiChecker.isNotEmpty(header.getMessage()) ? header.getMessage() : "绑定成功"));
			} else {
				activity.runOnUiThread(activity.createFailureRunnable(
						ApiChecker.isNotEmpty(header.getMessage()) ? header.getMessage() : "绑定失败"));
			}
		}
	}

	/**
	 * Closes the upload dialog and shows a short confirmation.
	 */
	static class SuccessRunnable implements Runnable {
		private final AccountDetailActivity activity;
		private final String message;

		SuccessRunnable(AccountDetailActivity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		@Override
		public void run() {
			// The dialog is dismissed only while it is showing, so a second runnable cannot
			// dismiss it twice.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes the upload dialog and shows the server's refusal.
	 */
	static class FailureRunnable implements Runnable {
		private final AccountDetailActivity activity;
		private final String message;

		FailureRunnable(AccountDetailActivity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		@Override
		public void run() {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			DialogUtils.showMessage(activity, message);
		}
	}

	/**
	 * Closes the upload dialog after a network error and says so.
	 */
	static class ErrorRunnable implements Runnable {
		private final AccountDetailActivity activity;
		private final String message;

		ErrorRunnable(AccountDetailActivity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		@Override
		public void run() {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			// The dialog is dismissed in every case, but the message is shown only while the
			// activity is not finishing.
			if (!activity.isFinishing()) {
				DialogUtils.showMessage(activity, message);
			}
		}
	}
}
