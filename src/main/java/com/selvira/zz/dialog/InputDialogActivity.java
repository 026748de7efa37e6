/*
 * Text-input dialog configured by the caller's intent. "input_title" labels the field, "title"
 * titles the dialog, and "length" caps the input. confirm adds the entered text to that same
 * intent under "text" and returns it with ResultCode.INPUT.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

public class InputDialogActivity extends DialogActivity{
	
	private TextView title;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// title and text are dereferenced here, so contentView must already have assigned them
		// during super.onCreate.
		if(intent != null){
			title.setText(intent.getStringExtra("input_title"));
			setTitle(intent.getStringExtra("title"));
			int length = intent.getIntExtra("length", 0);
			// A missing or zero "length" leaves input unlimited. For example, a length of 11
			// limits the field to 11 characters.
			if(length > 0)
				text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		}
		
	}
	
	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_16, null);
		title = (TextView) view.findViewById(R.id.page_dialog_input_title);
		text = (EditText) view.findViewById(R.id.page_dialog_input_text);
		return view;
	}

	@Override
	protected void confirm() {
		Intent intent = getIntent();
		intent.putExtra("text", text.getText().toString());
		setResult(ResultCode.INPUT, intent);
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}

	
}
