/*
 * Shows an editable field preloaded with the caller's title extra. On confirm it returns the
 * edited text under the same "title" key with the RENAME_BOOK_DIALOG result code. contentView must
 * run before onCreate fills the field, since contentView is what assigns rename.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvira.zz.R;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.constant.ResultCode;

public class BookRenameDialogActivity extends DialogActivity {
	private EditText rename;
	private String title;
	private String uid;
	private String cid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle("重命名");
		title = StringUtil.getString(intent.getStringExtra("title"));
		rename.setText(title);
	}


	@Override
	protected View contentView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_dialog_6,null);
		rename = (EditText) contentView.findViewById(R.id.page_book_rename_dialog_rename);
		return contentView;
	}

	@Override
	protected void confirm() {
		// The text is returned exactly as typed, with no trimming or empty check here.
		String title = rename.getText().toString();
		// The caller's intent carries uid and cid, which BookActivity needs to find the book.
		Intent intent = getIntent();
		intent.putExtra("title", title);
		setResult(ResultCode.RENAME_BOOK_DIALOG,intent);
		finish();
	}

	@Override
	protected void cancel() {
		finish();
	}


}
