/*
 * Dialog that edits one field of the current user's profile, chosen by the "type" intent extra.
 * onCreate loads the user for MDataBase.UID, sets the label and keyboard type, and fills in the
 * current text. confirm writes the trimmed input into the user object, builds a ReqModifyDetail
 * from the user's fields and runs it in an HttpTask that calls back into this class. onPostExecute
 * then stores the user locally and closes the dialog.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqModifyDetail;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

public class AccountDetailDialogActivity extends DialogActivity implements HttpTaskCallBack {
	/**
	 * "nickname" and "mobile" pick their own branches, and any other value, including null, takes
	 * the email branch.
	 */
	private String type;
	private String text;
	private TextView title;
	private EditText content;
	private VoUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title and content are used below but are assigned only in contentView.
		super.onCreate(savedInstanceState);
		user = DBZZUser.getInstance().getUser(MDataBase.UID);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			text = intent.getStringExtra("text");
			if (StrUtil.equals(type, "nickname")) {
				title.setText(R.string.page_account_nickame);
				content.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if (StrUtil.equals(type, "mobile")) {
				title.setText(R.string.page_account_mobile);
				content.setInputType(InputType.TYPE_CLASS_PHONE);
			} else {
				title.setText(R.string.page_account_email);
				content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			content.setText(text);
		}
		setTitle("个人信息");
	}

	@Override
	protected View contentView() {
		View v = getLayoutInflater().inflate(R.layout.page_dialog_9, null);
		title = (TextView) v.findViewById(R.id.page_account_detail_title);
		content = (EditText) v.findViewById(R.id.page_account_detail_content);
		return v;
	}

	@Override
	protected void confirm() {
		String con = content.getText().toString().trim();
		// Blank input after trimming does nothing and leaves the dialog open.
		if (StrUtil.isNotBlank(con)) {
			if (StrUtil.equals(type, "nickname")) {
				user.setUname(con);
			} else if (StrUtil.equals(type, "mobile")) {
				user.setMoblile(con);
			} else {
				user.setUid(con);
			}
			// Built after the edit, so the request carries the new value together with the user's
			// other stored fields.
			ReqModifyDetail req = new ReqModifyDetail();
			req.n_nick = user.getUname();
			req.n_birth = user.getBirth();
			req.n_tel = user.getMoblile();
			req.n_sex = user.getSex();
			new HttpTask(this, this).execute(req);
		}
	}

	@Override
	protected void cancel() {
		finish();
	}

	@Override
	public boolean endDismissDialog() {
		return false;
	}

	@Override
	public void doInBackground(HttpReq... params) {

	}

	@Override
	public void onProgressUpdate(Object... values) {

	}

	@Override
	public void onPostExecute(RspHandler rsp) {
		// The response is not inspected; the edited user is saved locally whatever the server
		// returned.
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		finish();
	}
}
