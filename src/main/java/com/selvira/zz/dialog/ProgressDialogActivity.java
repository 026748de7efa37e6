/*
 * Abstract base for dialogs that show a message and a progress bar, giving subclasses setters for
 * the text, the current value and the maximum. The confirm button is removed right after the base
 * dialog is created.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;

public abstract class ProgressDialogActivity extends DialogActivity {

	private TextView progress_message;

	private ProgressBar progress;

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_2, null);
		progress_message = (TextView) view.findViewById(R.id.page_dialog_progress_message);
		progress = (ProgressBar) view.findViewById(R.id.page_dialog_progress);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteConfirm();
	}

	protected void setMessage(String m) {
		progress_message.setText(m);
	}

	/**
	 * The value is measured against the maximum set through setProgressMax.
	 */
	protected void setProgressValue(int value) {
		progress.setProgress(value);
	}

	protected void setProgressMax(int max) {
		progress.setMax(max);
	}

}
