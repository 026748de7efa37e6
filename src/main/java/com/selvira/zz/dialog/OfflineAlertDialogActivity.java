/*
 * Shows an offline notice with a feedback button and a back button. Feedback opens
 * FeedbackActivity straight away when the stored user already has a uid, passing that uid as the
 * email. Otherwise it first asks for an address through EmailDialogActivity. When that address
 * comes back in onActivityResult, it is saved as the user's uid and then feedback opens.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.activity.FeedbackActivity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.vo.VoUser;
import com.selvira.zz.constant.RequestCode;
import com.norretro.api.util.StrUtil;

/**
 *
 * 提示信息弹出框
 * 
 */
public class OfflineAlertDialogActivity extends DialogActivity {

	private TextView message;

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_1, null);
		message = (TextView) view.findViewById(R.id.page_dialog_alert_text);
		return view;
	}

	private void setMessage(String m) {
		message.setText(StringUtil.getString(m));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("提示");
		// The message field is assigned only in contentView, so this call depends on that view
		// having been built first.
		setMessage(getResources().getString(R.string.offline_alert));
		setPositiveButton("反馈");
		setNegativeButton("返回");
	}

	@Override
	protected void confirm() {
		VoUser user = DBZZUser.getInstance().getUser(MDataBase.UID);
		// The stored uid doubles as the feedback email address, and ft is always 1 from this
		// dialog.
		if (StrUtil.isNotBlank(user.getUid())) { // 有用户
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("email", user.getUid());
			intent.putExtra("ft", 1);
			startActivity(intent);
			finish();
		} else {
		    Intent intent = new Intent(this, EmailDialogActivity.class);
            // REORDER_TO_FRONT brings an existing email dialog forward instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, RequestCode.EMAIL);
		}
	}

	@Override
	protected void cancel() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null intent with a non-blank email is checked; requestCode and resultCode are
		// not compared, and a blank email leaves this dialog open.
		if (data != null) {
			String email = data.getStringExtra("email");
			if (StrUtil.isNotBlank(email)) {
				VoUser user = DBZZUser.getInstance().getUser(MDataBase.UID);
				// Persisting the email as uid means the next confirm skips the email dialog.
				user.setUid(email);
				DBZZUser.getInstance().addOrUpdate(user, true, false);

				Intent intent = new Intent(this, FeedbackActivity.class);
				intent.putExtra("email", email);
				intent.putExtra("ft", 1);
				startActivity(intent);
				finish();
			}
		}
	}

}
