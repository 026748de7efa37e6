/*
 * Information-only dialog with a single acknowledge button that closes it. The cancel button is
 * hidden, so cancel is left empty.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;

import com.selvira.zz.R;

/**
 * 关注官方微信
 */
public class FocusWechatDialogActivity extends DialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteCancel();
		setTitle("关注官方微信");
		setPositiveButton("知道了");
	}
	
	@Override
	protected View contentView() {
		// A fixed layout with no views bound.
		return getLayoutInflater().inflate(R.layout.page_dialog_18, null);
	}

	@Override
	protected void confirm() {
		finish();
	}

	@Override
	protected void cancel() {
		
	}

}
