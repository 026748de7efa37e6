/*
 * Dialog that asks for an email address and returns it to the caller in a fresh intent under
 * "email" with ResultCode.EMAIL. Cancel closes without setting a result.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.util.Util;
import com.selvira.zz.constant.ResultCode;

public class EmailDialogActivity extends DialogActivity{
	
	private EditText email; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.page_dialog_title_0));
	}
	
	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_0, null);
		email = (EditText) view.findViewById(R.id.page_dialog_email);
		return view;
	}

	@Override
	protected void confirm() {
		String content = email.getText().toString();
		// The only check is that an @ is present. So "a@" is accepted, while "abc" shows the
		// email_error toast and keeps the dialog open.
		if(content.indexOf("@") != -1){
			Intent intent = new Intent();
			intent.putExtra("email", content);
			setResult(ResultCode.EMAIL, intent);
			finish();
		}else
			Util.toast(this, R.string.email_error);
	}

	@Override
	protected void cancel() {
		finish();
	}

	
}
