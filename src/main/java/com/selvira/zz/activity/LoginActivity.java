/*
 * Drives sign-in and sign-up: an email and password form, a registration panel toggled in place,
 * and third-party sign-in through the Weibo SSO and Tencent QQ SDKs. Every sign-in path ends in
 * login(...), which runs LoginTask with a string array whose first element picks the kind: "0" for
 * email, "1" for QQ, anything else for Weibo. LoginTask posts a MessageLogin, saves the returned
 * user, paid goods and encrypted password locally, and then seeds a default word book and a
 * bundled vocabulary book from assets inside a SQL transaction. RegisterTask posts a
 * MessageRegister and, on success, chains into an email login with the same credentials. One
 * ProgressDialog field is shared by LoginTask and both third-party listeners.
 */
package com.selvira.zz.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.selvira.zz.R;
import com.selvira.zz.bean.Book;
import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBMyGood;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.listener.BaseUIListener;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MEmailAdapter;
import com.selvira.zz.message.MessageLogin;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.share.RequestListener;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.share.UsersAPI;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.transaction.BaseTransaction;
import com.selvira.zz.util.DESCodec;
import com.selvira.zz.util.HexUtil;
import com.selvira.zz.util.SQLUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private AutoCompleteTextView email_text;
	private EditText password_text;

	private ProgressDialog progressDialog;

	/**
	 * Builds the views and prefills the form. The uid comes from the "uid" extra, or from the last
	 * stored user when that extra is blank, and the password from the "pwd" extra after
	 * Util.desrypt; a blank value leaves its field empty.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_login);
		actionBar.hide();

		email_text = (AutoCompleteTextView) findViewById(R.id.page_login_email);
		password_text = (EditText) findViewById(R.id.page_login_password);
		register_email = (EditText) findViewById(R.id.page_register_email);
		register_password = (EditText) findViewById(R.id.page_register_password);
		register_confirm_password = (EditText) findViewById(R.id.page_register_confirm_password);
		fashion = (TextView) findViewById(R.id.page_login_fashion);
		fashion_0 = findViewById(R.id.page_login_fashion_0);
		fashion_1 = findViewById(R.id.page_login_fashion_1);
		fashion_2 = findViewById(R.id.page_login_fashion_2);

		setOnClickListener(R.id.page_login_register);
		setOnClickListener(R.id.page_login_forget_password);
		setOnClickListener(R.id.page_login_login);
		setOnClickListener(R.id.page_login_qq);
		setOnClickListener(R.id.page_login_weibo);
		setOnClickListener(R.id.page_register_register);

		email_text.setAdapter(new MEmailAdapter(this));
		fashion.setOnClickListener(this);

		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		String pwd = intent.getStringExtra("pwd");
		pwd = Util.desrypt(pwd);
		if (StrUtil.isBlank(uid)) {
			VoUser user = DBZZUser.getInstance().getLastUser();
			if (user != null)
				uid = user.getUid();
		}

		if (StrUtil.isNotBlank(uid)) {
			email_text.setText(uid);
		}
		if (StrUtil.isNotBlank(pwd)) {
			password_text.setText(pwd);
		}
	}
	/**
	 * Registers this activity as click listener for a view in page_login, so the id must exist in
	 * that layout.
	 */
	private void setOnClickListener(int resId) {
		findViewById(resId).setOnClickListener(this);
	}
	/**
	 * Kept as fields because they outlive onClick: onActivityResult forwards results to
	 * ssoHandler, and UIListener reads tencent after the QQ login callback.
	 */
	private SsoHandler ssoHandler;
	private Tencent tencent;

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Only the forget-password branch starts this intent; REORDER_TO_FRONT brings a running
		// instance forward instead of stacking a new one.
		Intent it = new Intent();
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (id == R.id.page_login_qq) {
			tencent = ShareUtil.getTencent(this);
			tencent.login(this, "all", new UIListener());
		}else if (id == R.id.page_login_weibo) {
			ssoHandler = new SsoHandler(this, ShareUtil.getWeiboAuth(this));
			ssoHandler.authorize(new AuthListener());
		} else if (id == R.id.page_login_forget_password) {
			it.setClass(this, ForgetPwdActivity.class);
			startActivity(it);
		} else if (id == R.id.page_login_register) {
			// Shows the registration panel and copies the typed email into it so it need not be
			// retyped.
			onRegister();
			register_email.setText(email_text.getText());
		} else if (id == R.id.page_login_login) {
			login("0", email_text.getText().toString(), password_text.getText()
					.toString());
		} else if (id == R.id.page_login_fashion) {
			// Flips between panel 0 and panel 1 and always hides the registration panel. Example:
			// with panel 0 visible, one click shows panel 1, hides 0 and 2, and sets the
			// fast-login label.
			if (fashion_0.getVisibility() == View.VISIBLE) {
				fashion.setText(R.string.page_login_fast_login);
				fashion_0.setVisibility(View.GONE);
				fashion_1.setVisibility(View.VISIBLE);
			} else {
				fashion.setText(R.string.page_login_other_login);
				fashion_0.setVisibility(View.VISIBLE);
				fashion_1.setVisibility(View.GONE);
			}
			if (fashion_2.getVisibility() == View.VISIBLE) {
				fashion_2.setVisibility(View.GONE);
			}
		} else if (id == R.id.page_register_register) {
			String email = register_email.getText().toString();
			String password = register_password.getText().toString();
			String confirm_password = register_confirm_password.getText()
					.toString();
			// Checks run in order and the first failure only toasts; RegisterTask starts only when
			// all pass, with email and password as params[0] and params[1].
			if (StrUtil.isBlank(email)) {
				toast("邮箱不能为空");
			} else if (!StrUtil.isNameAdressFormat(email)) {
				toast("邮箱无效,请重新填写");
			} else if (StrUtil.isBlank(password)) {
				toast("密码不能为空");
			} else if (!Util.checkPwd(password)) {
				Util.toast(this, "密码应为长度6-20的非中文字符");
			} else if (!StrUtil.equals(password, confirm_password)) {
				Util.toast(this, "密码不一致,请重新填写");
			} else {
				new RegisterTask().execute(email, password);
			}
		}

	}

	/**
	 * Params layout: [type, id, token or password, expiry, email, nick, avatar url]; email login
	 * passes only the first three.
	 */
	private void login(String... params) {
		new LoginTask().execute(params);
	}

	/**
	 * Both codes are 27; RegisterTask sets result 27 with "email" and "password" extras.
	 */
	static final int reqeust = 27;
	static final int respond = 27;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the codes do not match, the result is handed to the Weibo SsoHandler so its
		// authorization can finish; with no Weibo login started it is ignored.
		if (requestCode == reqeust && resultCode == respond) {
			String email = data.getStringExtra("email");
			String password = data.getStringExtra("password");
			email_text.setText(email);
			password_text.setText(password);
		} else if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// A successful login also finishes with 31, so the caller gets the same code for both.
		setResult(31);
		super.onBackPressed();
	}

	private class LoginTask extends ProgressDialogAsyncTask<String, String, Boolean> {

		public LoginTask() {
			super(LoginActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Dismisses any dialog still showing, such as a third-party "loading" one, before
				// showing the verifying message; exceptions are swallowed so dialog trouble does
				// not stop the task.
				if (progressDialog == null)
					progressDialog = new ProgressDialog(LoginActivity.this);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog.setTitle("提示");
				progressDialog.setMessage("正在验证,请稍等...");
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		/**
		 * Shows server error text published from doInBackground as toasts on the main thread.
		 */
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			if (progress != null) {
				for (String msg : progress) {
					Util.toast(LoginActivity.this, msg);
				}
			}
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// Only true closes the activity; on false the user stays on the form.
			if (result) {
				setResult(31);
				finish();
			}
		}

		/**
		 * Only the email branch sets pwd, so only email logins store a password.
		 */
		protected Boolean doInBackground(String... params) {
			String type = params[0];
			String pwd = null;
			MessageLogin messageLogin = new MessageLogin();
			if (StrUtil.equals("0", type)) {
				String email = params[1];
				pwd = params[2];
				messageLogin.setMyLogin(email, pwd);
			} else if (StrUtil.equals("1", type)) {
				String qqid = params[1];
				String qqtoken = params[2];
				String expire = params[3];
				String email = params[4];
				String qqnick = params[5];
				String qqlogo = params[6];
				messageLogin.setQQLogin(qqid, qqtoken, expire, qqnick, qqlogo);
			} else {
				String wbuid = params[1];
				String wbtoken = params[2];
				String wbexpire = params[3];
				String email = params[4];
				String wbnick = params[5];
				String wblogo = params[6];
				messageLogin.setWbLogin(wbuid, wbtoken, wbexpire, wbnick,
						wblogo);
			}
			// Success needs a "msg.login" object with no "error_code" and a non-blank "uuid". An
			// error code toasts the server's "error" text; a missing object, blank uuid or thrown
			// exception returns false with no message.
			ReqMessage reqMsg = new ReqMessage(true);
			try {
				reqMsg.addMessage(messageLogin);

				HttpRsp rsp = new HttpEngine(null).httpPost(reqMsg,
						Util.isCmwap(LoginActivity.this));
				if (rsp != null) {
					String json = Util.getStreamString(rsp.getRspBodyStream());
					if (StrUtil.isNotBlank(json)) {
						JSONObject content_ret = new JSONObject(json);
						JSONObject msg_login = content_ret
								.optJSONObject("msg.login");
						if (msg_login != null) {
							if (msg_login.has("error_code")) {
								String error = msg_login.optString("error");
								publishProgress(error);
								return false;
							}
							String uuid = msg_login.optString("uuid");
							if (StrUtil.isNotBlank(uuid)) {
								// 登陆成功
								VoUser vo = new VoUser();
								vo.setUid(msg_login.optString("uid"));
								vo.setUuid(uuid);
								vo.setLogin(true);
								vo.setBirth(msg_login.optString("birth"));
								vo.setSex(msg_login.optString("sex"));
								String uname = msg_login.optString("nick");
								// A blank nick falls back to a fixed prefix followed by the uuid.
								if (StrUtil.isBlank(uname))
									uname = "词友" + uuid;
								vo.setUname(uname);
								vo.setPurl(msg_login.optString("purl"));
								vo.setMoblile(msg_login.optString("mobile"));
								vo.setWbuid(msg_login.optString("wbuid"));
								vo.setOpenid(msg_login.optString("openid"));

								// Only entries with pay == 1 and a non-blank pid count. Pid "6001"
								// puts its duration and etime on vo, the rest go to playGoods.
								// Example:
								// [{pay:1,pid:"6001",duration:30,etime:100},{pay:1,pid:"7"},{pay:0,pid:"8"}]
								// gives duration 30, etime 100 and playGoods ["7"]. The loop
								// reuses msg_login, but later code reads only vo.
								JSONArray jsonArray = msg_login
										.optJSONArray("goods");
								boolean needReset = false;
								if (jsonArray != null) {
									int length = jsonArray.length();
									if (length > 0) {
										List<String> playGoods = null;
										for (int i = 0; i < length; i++) {
											msg_login = jsonArray
													.optJSONObject(i);
											int pay = msg_login.optInt("pay");
											if (1 == pay) {
												String pid = msg_login
														.optString("pid");
												if (StrUtil.isNotBlank(pid)) {
													if ("6001".equals(pid)) {
														needReset = true;
														vo.setDuration(msg_login.optLong("duration"));
														vo.setEtime(msg_login.optLong("etime"));
													} else {
														if (playGoods == null)
															playGoods = new ArrayList<String>();
														playGoods.add(pid);
													}
												}
											}
										}
										if (playGoods != null)
											vo.setPlayGoods(playGoods);
									}
								}

								// Without a "6001" entry both are zeroed so the saved record
								// carries no earlier values.
								if (!needReset) {
									vo.setDuration(0l);
									vo.setEtime(0l);
								}

								boolean updatePwd = false;
								// Email logins encrypt the password with DESCodec and hex-encode
								// it; updatePwd tells DBZZUser.addOrUpdate whether to overwrite
								// the stored password, so QQ and Weibo logins leave it as is.
								if (StrUtil.isNotBlank(pwd)) {
									DESCodec codec = new DESCodec();
									pwd = HexUtil.toHexString(codec.encrypt(
											pwd.getBytes(), "DES_KEY_PLACEHOLDER"
													.getBytes()));
									vo.setPassword(pwd);
									updatePwd = true;
								}
								// isLogin was set true above, so this rests on the uuid. The user
								// is saved before MDataBase.resetUserStatic, and each paid good is
								// then recorded in DBMyGood.
								if (vo.isLogin()
										&& StrUtil.isNotBlank(vo.getUuid())) {
									DBZZUser.getInstance().addOrUpdate(vo, true,
											updatePwd);
									MDataBase.resetUserStatic(vo.getUuid(),
											vo.getUid());
									List<String> playGoods = vo.getPlayGoods();
									if (playGoods != null) {
										int size = playGoods.size();
										DBMyGood mgood = DBMyGood.getInstance();
										for (int i = 0; i < size; i++) {
											mgood.addOrUpdate(vo.getUuid(),
													playGoods.get(i));
										}
									}
								}
								// Runs on the background thread before returning true, so the
								// activity closes only after local data is seeded; its own
								// failures are caught inside and do not change the result.
								unzip(vo.getUuid());
								return true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * First makes sure the default word book "def_wordbook_10001" exists for this user. The
		 * vocabulary import runs only when book "10000052" is missing or has max <= 0; a finished
		 * import stores the word count as max, so later logins skip it.
		 */
		private void unzip(String uuid) {
			try {
				// 解压默认单词本
				Book xiaochudaodaogao = DBBookStatus.getInstance().getBook(
						uuid, "def_wordbook_10001");
				if (xiaochudaodaogao == null) {
					xiaochudaodaogao = new Book();
					xiaochudaodaogao.setUid(uuid);
					xiaochudaodaogao.setCid("def_wordbook_10001");
					xiaochudaodaogao.setTitle("默认生词本");
					DBBookStatus.getInstance().addOrUpdate(xiaochudaodaogao);
				}
				Book life_word = DBBookStatus.getInstance().getBook(uuid,
						"10000052");
				if (life_word == null || life_word.getMax() <= 0) {
					// 解压生活常用词汇
					SQLUtil.transaction(new Transaction(uuid, getWords(LoginActivity.this)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads assets/data/life_word.json, an array of objects with short keys w, b, pt, htxt,
		 * e2e and ex; only the first example sentence is kept. Returns null on a read or parse
		 * error or an empty array, and Transaction then skips the words but still writes the book.
		 */
		private List<Word> getWords(Context context) {
			final String fileName = "data/life_word.json";
			String json;
			List<Word> list = null;
			try {
				InputStream inputStream = LoginActivity.this.getAssets().open(fileName);
				json = Util.getStreamString(inputStream);
				JSONArray jsonArray = new JSONArray(json);
				if (jsonArray != null && jsonArray.length() > 0) {
					list = new ArrayList<Word>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject word = jsonArray.optJSONObject(i);
						if (word != null) {
							Word w = new Word();
							w.setWord(word.optString("w"));
							w.setBase(word.optString("b"));
							w.setPhonetic(word.optString("pt"));
							w.setHelpText(word.optString("htxt"));
							w.setEnglishToEnglish(word.optString("e2e"));
							// 例句
							JSONArray ex = word.optJSONArray("ex");
							if(ex != null && ex.length() > 0){
								JSONObject exJsonObject = ex.optJSONObject(0);
								Sentence sentence = new Sentence();
								sentence.setWord(w.getWord());
								sentence.setEnglish(exJsonObject.optString("en"));
								sentence.setChinese(exJsonObject.optString("cn"));
								sentence.setUrl(exJsonObject.optString("ep"));
								w.setSentence(sentence);										
							}
							list.add(w);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Runs inside SQLUtil.transaction on the database it passes in; uid is held by
		 * BaseTransaction.
		 */
		private class Transaction extends BaseTransaction {
			private String cid = "10000052";
			private String title = "生活常用词汇";
			private List<Word> words;

			private Transaction(String uid,List<Word> words) {
				super(uid);
				this.words = words;
			}

			public void onComplete(SQLiteDatabase db) {
				super.onComplete(db);
				// Replaces this book's rows: each word is tagged with uid and cid and added again.
				// A word found in the user's existing status list, by Word.equals, is replaced by
				// that stored record, keeping its learning state, with cid set to this book and
				// synchronize taken from the parsed word.
				if (words != null && !words.isEmpty()) {
					// Read before the delete on the next line, so any of this book's rows it
					// returns are still there to match.
					List<Word> status_words = DBWordStatus.getInstance()
							.getVocabulary(db, uid);
					DBWordStatus.getInstance().delete(db, uid, cid);
					int indexOf;
					Sentence sentence;
					for (Word word : words) {
						word.setUid(uid);
						word.setCid(cid);

						indexOf = -1;
						if (status_words != null && !status_words.isEmpty()) {
							// 查询是否已存在
							indexOf = status_words.indexOf(word);
						}
						if (indexOf != -1) {
							// 之前学习过
							int synchronize = word.getSynchronize();
							word = status_words.get(indexOf);
							word.setCid(cid);
							word.setSynchronize(synchronize);
						}
						DBWordStatus.getInstance().add(db, word);
						// 添加例句
						sentence = word.getSentence();
						if (sentence != null) {
							DBWordExample.getInstance().addOrUpdate(db, sentence);
						}
					}
				}
				// Runs even with no words, so the book record always gets fresh counts.
				addOrUpdate(db);
			}
			private void addOrUpdate(SQLiteDatabase db){
				try {
					Book _book = DBBookStatus.getInstance().getBook(uid, cid);
					if (_book == null) {
						_book = new Book();
						_book.setUid(uid);
						_book.setCid(cid);
						_book.setTitle(title);
					}
					// Progress counts status=1 rows and max counts all rows, both without sync =
					// -1. Example: 100 rows, 3 with sync -1 and 20 others with status 1, give
					// progress 20 and max 97. The book is then made the default book.
					int compliteCount = SQLUtil.getInt(db,"select count(1) from word_status"
							+ " where uid=? and cid=? and status=1 and sync!=?",
							uid, cid, String.valueOf(-1));
					int total = SQLUtil.getInt(db,"select count(1) from word_status"
							+ " where uid=? and cid=? and sync!=?", uid, cid,
							String.valueOf(-1));
					_book.setProgress(compliteCount);
					_book.setMax(total);
					DBBookStatus.getInstance().addOrUpdate(db, _book);
					DBBookStatus.getInstance().setDefaultBook(db, _book);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Panels switched by the fashion label; fashion_2 is the registration panel.
	 */
	private View fashion_0;
	private View fashion_1;
	// 注册
	private View fashion_2;
	private TextView fashion;

	private EditText register_email;
	private EditText register_password;
	private EditText register_confirm_password;
	/**
	 * Hides panel 1 and shows registration; panel 0 is left as it is.
	 */
	private void onRegister() {
		fashion_1.setVisibility(View.GONE);
		fashion_2.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the base class's show and dismiss instead of the shared progressDialog field.
	 */
	private class RegisterTask extends
			ProgressDialogAsyncTask<String, String, Boolean> {
		
		public RegisterTask() {
			super(LoginActivity.this);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			show("提示", "正在发送注册请求,请稍等...");
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dismiss();
			// email and password were set in doInBackground; AsyncTask makes them visible here. A
			// successful login then sets result 31, replacing the 27 set below.
			if (result) {
				// 注册成功
				login("0", email, password);
			}
		}

		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			if (progress != null && progress.length > 0) {
				for (String msg : progress) {
					toast(msg);
				}
			}

		}

		private String email;
		private String password;

		/**
		 * Reads "msg.reg.account": a nonzero "ret" toasts the server's "msg", ret 0 with "uuid"
		 * succeeds, and ret 0 without it toasts a failure. A missing object or "ret" returns false
		 * with no message.
		 */
		protected Boolean doInBackground(String... params) {
			InputStream inputStream = null;
			try {
				email = params[0];
				password = params[1];
				ReqMessage reqMessage = new ReqMessage(true);
				MessageRegister messageRegister = new MessageRegister();
				messageRegister.setEmail(email);
				messageRegister.setPwd(password);
				reqMessage.addMessage(messageRegister);
				HttpRsp httpRsp = new HttpEngine(null).httpPost(reqMessage,
						Util.isCmwap(LoginActivity.this));
				if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
					inputStream = httpRsp.getRspBodyStream();
					String json = Util.getStreamString(inputStream);
					if (StrUtil.isNotBlank(json)) {
						JSONObject reg_account = (new JSONObject(json))
								.optJSONObject("msg.reg.account");
						if (reg_account != null && reg_account.has("ret")) {
							int regType = reg_account.optInt("ret");
							if (regType != 0) {
								String message = reg_account.optString("msg");
								publishProgress(message);
							} else {
								if (reg_account.has("uuid")) {
									publishProgress("注册成功");
									
									// Puts the credentials on the launching intent and sets result
									// 27; this stays only if the following login fails.
									Intent intent = getIntent();
									intent.putExtra("email", email);
									intent.putExtra("password", password);
									setResult(27, intent);
									return true;
								} else {
									publishProgress("注册结果:" + "获取数据失败!");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return false;
		}
	}
	/**
	 * Serves two callbacks: the Weibo auth result as a Bundle, then the UsersAPI profile as a
	 * String. Token and expiry are kept in fields between the two calls.
	 */
	private class AuthListener implements WeiboAuthListener,RequestListener {
		@Override
		public void onComplete(Bundle values) {
			if(progressDialog != null)
				progressDialog.dismiss();
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// Only a valid session goes on; expires_in holds getExpiresTime as a string.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				String userid = mAccessToken.getUid();
				expires_in = String.valueOf(mAccessToken.getExpiresTime());
				access_token = mAccessToken.getToken();
				if(progressDialog == null)
					progressDialog = new ProgressDialog(LoginActivity.this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("正在加载数据,请稍等...");
				progressDialog.setCancelable(true);
				progressDialog.show();
				
				UsersAPI usersAPI = new UsersAPI(mAccessToken);
				// The uid string is parsed to a long; UsersAPI.show answers through
				// onComplete(String) below.
				usersAPI.show(Long.parseLong(userid), this);
			}
		}
		
		@Override
		public void onError(WeiboException e) {
		}
		@Override
		public void onCancel() {
		}
		private String access_token;
		private String expires_in;
		@Override
		public void onComplete(String response) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String wbuid = jsonObject.optString("idstr");
				String nick = jsonObject.optString("screen_name");
				String purl = jsonObject.optString("profile_image_url");
				// Builds type "2" params from idstr, screen_name and profile_image_url and starts
				// the login through runOnUiThread, so LoginTask is started on the main thread.
				LoginActivity.this.runOnUiThread(new LoginUITask(new String[] { "2",
						wbuid, access_token, expires_in,
						email_text.getText().toString(), nick, purl }));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}
		@Override
		public void onIOException(IOException e) {
		}
		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	
	/**
	 * complete is reached twice: first with the login result holding access_token, expires_in and
	 * openid, then with user info. A "figureurl" key marks the second call; the fields carry the
	 * token between the calls.
	 */
	private class UIListener extends BaseUIListener{	
		@Override
		protected void complete(JSONObject jsonObject) {
			if(progressDialog != null)
				progressDialog.dismiss();
			String nick;
			String purl;
			if(jsonObject.has("figureurl")){
				purl = jsonObject.optString("figureurl");
				nick = jsonObject.optString("nickname");
				LoginActivity.this.runOnUiThread(new LoginUITask(new String[] { "1",
						open_id, access_token, expires_in,
						email_text.getText().toString(), nick, purl }));
			}else{
				access_token = jsonObject.optString("access_token");
	            expires_in = jsonObject.optString("expires_in");
	            open_id = jsonObject.optString("openid");
	            tencent.setOpenId(open_id);
	            tencent.setAccessToken(access_token, expires_in);
	            
	            // With a valid session it fetches user info back into this listener; otherwise it
	            // re-authorizes with the same listener.
	            if(tencent.isSessionValid() && tencent.getOpenId() != null){
	            	if(progressDialog == null)
	            		progressDialog = new ProgressDialog(LoginActivity.this);
	            	progressDialog.setTitle("提示");
	            	progressDialog.setMessage("正在加载数据,请稍等...");
	            	progressDialog.setCancelable(true);
	            	progressDialog.show();
	            	
		            UserInfo info = new UserInfo(LoginActivity.this, tencent.getQQToken());
		            info.getUserInfo(this);
	            }else
	            	tencent.reAuth(LoginActivity.this, "all", this);
			}
		}
		private String access_token;
		private String expires_in;
		private String open_id;
		@Override
		protected void error(int errorCode, String errorMessage, String errorDetail) {
		}
	}
	
	/**
	 * Carries login params onto the main thread, where run calls login.
	 */
	private class LoginUITask implements Runnable {
		private String[] params;
		
		public LoginUITask(String[] params) {
			this.params = params;
		}

		@Override
		public void run() {
			login(params);
		}
	}
	
}
