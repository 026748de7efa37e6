/*
 * Simple dialog that shows one message and dismisses itself on a click or on a touch outside it.
 */
package com.selvira.zz.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.StringUtil;

public class AlertDialog extends Dialog implements View.OnClickListener {

	private TextView message;
	private String message_text;

	public AlertDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected View getContentView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_dialog_1, null);
		message = (TextView) contentView.findViewById(R.id.page_dialog_alert_text);
		// The text is read only here, when the view is built, so setMessage must be called before
		// the content view is created to have any effect.
		message.setText(StringUtil.getString(message_text));
		return contentView;
	}

	public void setMessage(String message) {
		message_text = message;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
