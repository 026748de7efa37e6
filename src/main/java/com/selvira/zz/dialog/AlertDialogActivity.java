/*
 * Activity styled as a dialog that shows a title and message taken from its intent and reports
 * through setResult whether the user confirmed or cancelled.
 */
package com.selvira.zz.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.StringUtil;

public class AlertDialogActivity extends DialogActivity {
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		setTitle(title);
		setMessage(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View contentView() {
		View v = getLayoutInflater().inflate(R.layout.page_dialog_1, null);
		message = (TextView) v.findViewById(R.id.page_dialog_alert_text);
		return v;
	}

	/**
	 * message is assigned only in contentView, so this must run after the view has been built.
	 */
	protected void setMessage(String text) {
		message.setText(StringUtil.getString(text));
	}

	@Override
	protected void confirm() {
		confirm(true);
	}

	@Override
	protected void cancel() {
		confirm(false);
	}

	/**
	 * Both buttons finish with the same result code, RESULT_FIRST_USER + 1 (that is, 2), so the
	 * caller tells them apart only through the boolean "confirm" extra in the returned intent.
	 */
	public void confirm(boolean isConfirm) {
		Intent intent = getIntent();
		intent.putExtra("confirm", isConfirm);
		setResult(Activity.RESULT_FIRST_USER + 1, intent);
		finish();
	}

}
