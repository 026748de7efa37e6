/*
 * Shows the signed-in user's profile and lets the user edit it: the avatar, nickname, mobile,
 * gender, birthday and password, plus binding an email, a QQ account or a Weibo account. Each row
 * click starts a dialog activity; answers that come back through onActivityResult are written to
 * the local DBZZUser store and sent to the server as ReqModifyDetail requests. initData redraws
 * every field from the stored VoUser on each onResume, so edits made in dialogs that return no
 * result still show up when this screen comes back to the front. QQ and Weibo logins hand the new
 * id to MessageBindTask, which posts the binding off the main thread and saves the user only if
 * the server answers "0".
 */
package com.selvira.zz.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selvira.zz.R;
import com.selvira.zz.bean.Entity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.dialog.AccountDetailDialogActivity;
import com.selvira.zz.dialog.BindEmailDialogActivity;
import com.selvira.zz.dialog.DatePickerDialogActivity;
import com.selvira.zz.dialog.GenderDialogActivity;
import com.selvira.zz.dialog.SelectPictureDialogActivity;
import com.selvira.zz.http.HttpBackTask;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqModifyDetail;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MultipleThread;
import com.selvira.zz.message.MessageBind;
import com.selvira.zz.share.ShareUtil;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.ImageUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements View.OnClickListener,
		HttpTaskCallBack {

	private ImageView image;
	private TextView id_text, email_text, qq_text, weibo_text,
			nickname_text, gender_text, birthday_text, mobile_text,vip_status_text;
	private TextView purchase;
	/**
	 * QQ login client; it is used only when the QQ row is clickable, which initData allows only
	 * while no openid is stored.
	 */
	private Tencent tencent;
	private SsoHandler ssoHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActionBarTitle("个人信息");

		// Both SDK clients are built before setContentView, so they exist before any click can
		// reach onClick.
		tencent = ShareUtil.getTencent(this);
		ssoHandler = new SsoHandler(this, ShareUtil.getWeiboAuth(this));
		setContentView(R.layout.page_account);

		image = (ImageView) findViewById(R.id.page_account_image);
		nickname_text = (TextView) findViewById(R.id.page_account_nickname_text);
		gender_text = (TextView) findViewById(R.id.page_account_gender_text);
		birthday_text = (TextView) findViewById(R.id.page_account_birthday_text);
		mobile_text = (TextView) findViewById(R.id.page_account_mobile_text);
		email_text = (TextView) findViewById(R.id.page_account_email_text);
		id_text = (TextView) findViewById(R.id.page_account_id_text);
		qq_text = (TextView) findViewById(R.id.page_account_qq_text);
		weibo_text = (TextView) findViewById(R.id.page_account_weibo_text);
		vip_status_text=(TextView) findViewById(R.id.page_account_vip_status_text);
		purchase=(TextView) findViewById(R.id.page_account_purchase);
		// Only the rows that are always editable get a listener here; the email, QQ and Weibo rows
		// are wired or unwired by initData according to their bind state.
		setOnClickListener(R.id.page_account_change_image);
		setOnClickListener(R.id.page_account_nickname);
		setOnClickListener(R.id.page_account_gender);
		setOnClickListener(R.id.page_account_birthday);
		setOnClickListener(R.id.page_account_mobile);
		setOnClickListener(R.id.page_account_change_password);
		setOnClickListener(R.id.page_account_exit);
		purchase.setOnClickListener(this);
	}

	public void setOnClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an already running instance of the target activity forward
		// rather than stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (id == R.id.page_account_change_image) {
			intent.setClass(this, SelectPictureDialogActivity.class);
			// Request code 28 is answered in onActivityResult with result code 29 for the gallery
			// or 30 for the camera.
			startActivityForResult(intent, 28);
		} else if (id == R.id.page_account_nickname
				|| id == R.id.page_account_mobile) {
			if (id == R.id.page_account_nickname) {
				intent.putExtra("type", "nickname");
				intent.putExtra("text", nickname_text.getText().toString());
			} else {
				intent.putExtra("type", "mobile");
				intent.putExtra("text", mobile_text.getText().toString());
			}
			intent.setClass(this, AccountDetailDialogActivity.class);
			// No result is requested here; the new value appears because onResume calls initData
			// again.
			startActivity(intent);
		} else if (id == R.id.page_account_gender) {
			intent.setClass(this, GenderDialogActivity.class);
			startActivity(intent);
		} else if (id == R.id.page_account_exit) {
			// Sign-out runs before finish so this screen closes once the session is cleared.
			logout();
			finish();
		} else if (id == R.id.page_account_qq) {
			tencent.login(AccountActivity.this, "all", new UiListener());
		} else if (id == R.id.page_account_weibo) {
			ssoHandler.authorize(new WeiboAuthListener());
		} else if (id == R.id.page_account_change_password) {
			intent.setClass(this, PasswordActivity.class);
			startActivity(intent);
		} else if (id == R.id.page_account_email) {
			intent.setClass(this, BindEmailDialogActivity.class);
			// Request code 1111 refreshes the page only when the dialog returns RESULT_OK.
			startActivityForResult(intent, 1111);
		} else if (id == R.id.page_account_birthday) {
			intent.setClass(this, DatePickerDialogActivity.class);
			// The date picker must answer with result code 12 for the birthday to be saved.
			startActivityForResult(intent, 12);
		} else if (id == R.id.page_account_purchase) {
			goVipActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the page in step with changes made in the dialogs that
		// were started without a result.
		initData();
	}

	/**
	 * A missing file or any decoding failure falls back to the bundled default picture, so the
	 * avatar view is never left empty.
	 */
	private void setHeadImage(String headPath) {
		try {
			if (FileUtil.exist(headPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(headPath);
				image.setImageBitmap(Util.toRoundBitmap(bitmap));
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic_6);
				image.setImageBitmap(Util.toRoundBitmap(bitmap));
			}
		} catch (Exception e) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.pic_6);
			image.setImageBitmap(Util.toRoundBitmap(bitmap));
		}
	}

	/**
	 * 更新页面信息
	 */
	public void initData() {
		VoUser user = DBZZUser.getInstance().getUser(uid);
		String path = Util.getHeadPath(uid);
		// Lifetime membership is tested first and wins: it shows a fixed label, while a timed
		// membership shows its end date in yyyy-MM-dd form.
		if (DBZZUser.getInstance().isForeverMember(uid) || DBZZUser.getInstance().isMember(uid)) {
			purchase.setText(R.string.page_account_vip_renew);
			if(DBZZUser.getInstance().isForeverMember(user.getUuid())){
				String enddate="终身会员";
				vip_status_text.setText(enddate);
			}else {
				String enddate=DateUtil.format("yyyy-MM-dd", DBZZUser.getInstance().getMemberEndTimeMillis(user.getUuid()));
				vip_status_text.setText(enddate + "到期");
			}
		} else {
			purchase.setText(R.string.page_account_vip_status_on);
			vip_status_text.setText(R.string.page_account_vip_status_off);
		}
		setHeadImage(path);
		nickname_text.setText(user.getUname());
		// Any sex value other than "M", including null, is shown as female.
		if (StrUtil.equals(user.getSex(), "M")) {
			gender_text.setText("男");
		} else {
			gender_text.setText("女");
		}
		// Blank birth or mobile values leave the text the layout already holds.
		if (StrUtil.isNotBlank(user.getBirth())) {
			birthday_text.setText(user.getBirth());
		}
		if (StrUtil.isNotBlank(user.getMoblile())) {
			mobile_text.setText(user.getMoblile());
		}

		// Once an email is bound, its row loses its listener, so it cannot be bound a second time
		// from this screen.
		if (StrUtil.isNotBlank(user.getUid())) {
			email_text.setText(user.getUid());
			findViewById(R.id.page_account_email).setOnClickListener(null);
		} else {
			setOnClickListener(R.id.page_account_email);
		}

		if (StrUtil.isNotBlank(user.getUuid())) {
			id_text.setText(user.getUuid());
		}

		// QQ and Weibo follow the same rule: a stored id shows the bound label and disables the
		// row, and an empty id enables it.
		if (StrUtil.isNotBlank(user.getOpenid())) {
			qq_text.setText(R.string.page_account_bind);
			findViewById(R.id.page_account_qq).setOnClickListener(null);
		} else {
			qq_text.setText(R.string.page_account_unbind);
			setOnClickListener(R.id.page_account_qq);
		}
		if (StrUtil.isNotBlank(user.getWbuid())) {
			weibo_text.setText(R.string.page_account_bind);
			findViewById(R.id.page_account_weibo).setOnClickListener(null);
		} else {
			weibo_text.setText(R.string.page_account_unbind);
			setOnClickListener(R.id.page_account_weibo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1111 == requestCode && resultCode == Activity.RESULT_OK) {
			initData();
		} else if (requestCode == 28 && (resultCode == 29 || resultCode == 30)) {
			if (resultCode == 29) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 29);
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 30);
			}
		} else if (requestCode == 29) {
			// A cancelled picker gives null data, so nothing changes.
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				InputStream inputStream = null;
				try {
					// The first pass reads only the bounds and uses up the stream, so it is closed
					// and reopened for the real decode.
					inputStream = cr.openInputStream(uri);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(inputStream, null, options);
					int be = 1;
					int width = 200;
					int height = 200;
					// be doubles while both sides stay at least 200; a 1600x1200 image goes
					// 1→2→4→8 and stops at 8 because 1200/8=150, so it is decoded near 200x150.
					while (options.outWidth / be >= width
							&& options.outHeight / be >= height) {
						be *= 2;
					}
					inputStream.close();
					inputStream = cr.openInputStream(uri);
					options.inJustDecodeBounds = false;
					options.inSampleSize = be;
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream,
							null, options);
					if (bitmap != null) {
						// The sampled image is then scaled to 100x100, saved as PNG at the user's
						// head path and read back from that file, so the screen shows exactly what
						// was stored.
						Bitmap bbm = ImageUtil.scaleBitmap(bitmap,
								100, 100);
						if (bbm != null) {
							String path = Util.getHeadPath(MDataBase.UID);
							ImageUtil.saveBitmap(bbm, path,
									Bitmap.CompressFormat.PNG, 100);
							bbm.recycle();
							if (FileUtil.exist(path)) {
								Bitmap bitmap2 = BitmapFactory.decodeFile(path);
								image.setImageBitmap(Util.toRoundBitmap(bitmap2));
								updateImage(path);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the method returns early; the finally block still closes the
					// stream.
					return;
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (requestCode == 30) {
			// The capture intent is sent without an output location, so the photo comes back only
			// as the small bitmap in the "data" extra.
			if (data != null){
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = (Bitmap) extras.get("data");
					if (bitmap != null) {
						Bitmap bbm = ImageUtil.scaleBitmap(bitmap,100, 100);
						if (bbm != null) {
							String path = Util.getHeadPath(MDataBase.UID);
							ImageUtil.saveBitmap(bbm, path,Bitmap.CompressFormat.PNG, 100);
							bbm.recycle();
							if (FileUtil.exist(path)) {
								Bitmap bitmap2 = BitmapFactory.decodeFile(path);
								image.setImageBitmap(Util.toRoundBitmap(bitmap2));
								updateImage(path);
							}
						}
					}
				}
			}
		}else if(requestCode==12&&resultCode==12){
			Calendar calendar=Calendar.getInstance();
			// Each missing extra falls back to today's part; month follows Calendar's zero-based
			// numbering.
			int year=data.getIntExtra("year", calendar.get(Calendar.YEAR));
			int month=data.getIntExtra("month", calendar.get(Calendar.MONTH));
			int day=data.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			String date=DateUtil.format("yyyy-MM-dd", calendar);
			VoUser user=DBZZUser.getInstance().getUser(MDataBase.UID);
			user.setBirth(date);
			// The birthday is saved locally first, then sent with nickname, mobile and sex copied
			// from the same user, so the request carries the full set of detail fields.
			DBZZUser.getInstance().addOrUpdate(user, false, false);
			ReqModifyDetail requestModifyDetail=new ReqModifyDetail();
			requestModifyDetail.n_nick = user.getUname();
			requestModifyDetail.n_birth = user.getBirth();
			requestModifyDetail.n_tel = user.getMoblile();
			requestModifyDetail.n_sex = user.getSex();
			
			// This activity is the callback, and its callback methods do nothing, so the server's
			// reply is not read.
			HttpTask httpTask=new HttpTask(this, this);
			httpTask.execute(requestModifyDetail);
		}
	}

	public void updateImage(String path) {
		ReqModifyDetail requestModifyDetail = new ReqModifyDetail();
		requestModifyDetail.n_avatorPath = path;
		// Only the avatar path is set; the task runs on MultipleThread's pool with no callback and
		// a false flag.
		MultipleThread.getInstance().execute(new HttpBackTask(null, requestModifyDetail, false));
	}

	/**
	 * Below are the HttpTaskCallBack methods; each does nothing, and endDismissDialog always
	 * returns false.
	 */
	public boolean endDismissDialog() {
		return false;
	}

	public void doInBackground(HttpReq... arg0) {

	}

	public void onPostExecute(RspHandler arg0) {

	}

	public void onProgressUpdate(Object... arg0) {

	}

	private class UiListener implements IUiListener {

		public void onCancel() {

		}

		/**
		 * The QQ login result is cast to a JSONObject; its openid is bound with type 1.
		 */
		public void onComplete(Object arg0) {
			JSONObject jsonObject = (JSONObject) arg0;
			String openid = jsonObject.optString("openid");
			MessageBind messageBind = new MessageBind();
			messageBind.setOpenId(openid);
			new MessageBindTask(1).execute(messageBind);
		}

		public void onError(UiError arg0) {

		}

	}

	private class WeiboAuthListener implements
			com.sina.weibo.sdk.auth.WeiboAuthListener {

		public void onCancel() {

		}

		/**
		 * Weibo's authorised uid is bound with type 2.
		 */
		public void onComplete(Bundle values) {
			String weiboid = values.getString("uid");
			MessageBind messageBind = new MessageBind();
			messageBind.setWeiboId(weiboid);
			new MessageBindTask(2).execute(messageBind);
		}

		public void onWeiboException(WeiboException arg0) {
		}

	}

	/**
	 * type picks the field to update (1 for QQ openid, 2 for Weibo uid); user is set on the worker
	 * thread and read in onPostExecute on the main thread.
	 */
	private class MessageBindTask extends
			AsyncTask<MessageBind, String, String[]> {

		private int type = 0;
		private VoUser user = null;

		public MessageBindTask(int type) {
			this.type = type;
		}

		@Override
		protected String[] doInBackground(MessageBind... params) {
			String[] result = null;
			try {
				MessageBind message = params[0];

				Entity response = Util.requestMessage(message);
				result = message.result(Util
						.getStreamString(response.getInputStream()));
				// result[0] equal to "0" means the bind succeeded; only then is the user loaded
				// and changed in memory.
				if (result != null && "0".equals(result[0])) {
					user = DBZZUser.getInstance().getUser(AccountActivity.this.uid);
					if (1 == type) {
						user.setOpenid(message.getOpenId());
					} else if (2 == type) {
						user.setWbuid(message.getWeiboId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception yields null, which onPostExecute reports as a network error.
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("0".equals(result[0])) {
					Util.toast(AccountActivity.this, "绑定成功");
					if (user != null) {
						// The changed user is written to the store and the page is redrawn on the
						// main thread, which hides the row that was just bound.
						DBZZUser.getInstance().addOrUpdate(user, false, false);
						initData();
					}
				} else {
					// On failure, result[1] is shown when it holds text; otherwise a generic
					// failure message is shown.
					Util.toast(AccountActivity.this, StrUtil
							.isNotBlank(result[1]) ? result[1] : "绑定失败");
				}
			} else {
				Util.toast(AccountActivity.this, "网络异常");
			}
		}
	}

	/**
	 * Sends a MessageBind with the stored uid and password attached and reports whether the server
	 * answered "0".
	 */
	private class MessageTask extends AsyncTask<MessageBind, String, Boolean> {

		@Override
		protected Boolean doInBackground(MessageBind... params) {
			boolean success = false;
			try {
				MessageBind message = params[0];
				VoUser user=DBZZUser.getInstance().getUser(uid);
				message.setUid(user.getUid());
				message.setPassword(user.getPassword());
				Entity response = Util.requestMessage(message);
				String[] result = message.result(Util.getStreamString(response
						.getInputStream()));
				// A null result, a code other than "0", or any exception leaves success false.
				success = result != null && "0".equals(result[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Util.toast(AccountActivity.this, "操作成功");
			} else {
				Util.toast(AccountActivity.this, "操作失败,请重试");
			}
		}
	}
	
}
