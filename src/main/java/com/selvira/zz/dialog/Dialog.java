/*
 * Base for custom dialogs built on android.app.Dialog with the MyDialogStyle theme. Callers set
 * the title, button texts, listeners and button visibility first, and onCreate copies those values
 * into the shared dialog layout and inserts the subclass's content view. Clicks go through
 * onClick, which passes the matching listener a POSITIVE_BUTTON or NEGATIVE_BUTTON code and then
 * dismisses the dialog.
 */
package com.selvira.zz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.util.StringUtil;

abstract public class Dialog extends android.app.Dialog implements View.OnClickListener {

	private TextView confirm;
	private TextView cancel;
	/**
	 * The setters only store values and onCreate reads them once, so calls made after the dialog
	 * is created do not change the views already shown.
	 */
	private String confirmText;
	private String cancelText;
	private OnClickListener onClickCancelListener;
	private OnClickListener onClickConfirmListener;
	private TextView title;
	private String titleText;
	/**
	 * Both flags default to false, so a button stays hidden unless showConfirmButton(true) or
	 * showCancelButton(true) is called before creation.
	 */
	private boolean showConfirmButton;
	private boolean showCancelButton;

	public Dialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		confirm = (TextView) findViewById(R.id.page_dialog_confirm);
		cancel = (TextView) findViewById(R.id.page_dialog_cancel);
		title = (TextView) findViewById(R.id.page_dialog_title);
		confirm.setText(StringUtil.getString(confirmText));
		cancel.setText(StringUtil.getString(cancelText));
		title.setText(StringUtil.getString(titleText));
		confirm.setVisibility(showConfirmButton?View.VISIBLE:View.GONE);
		cancel.setVisibility(showCancelButton?View.VISIBLE:View.GONE);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		LinearLayout content = (LinearLayout) findViewById(R.id.page_dialog_content);
		// getContentView() is called once here, and its view fills the width and wraps its height.
		content.addView(getContentView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	protected abstract View getContentView();

	public void setConfirmButton(String text, OnClickListener lisenter) {
		this.confirmText = text;
		this.onClickConfirmListener = lisenter;
	}

	public void setCancelButton(String text, OnClickListener lisenter) {
		this.cancelText = text;
		this.onClickCancelListener = lisenter;
	}
	
	public void setTitle(String title) {
		this.titleText = title;
	}
	
	public void showConfirmButton(boolean show) {
		this.showConfirmButton = show;
	}

	public void showCancelButton(boolean show) {
		this.showCancelButton = show;
	}

	@Override
	public void onClick(View v) {
		// Any click other than on the confirm view counts as cancel. A null listener is skipped,
		// and the dialog is dismissed in every case.
		int id = v.getId();
		if (id == R.id.page_dialog_confirm) {
			if (onClickConfirmListener != null) {
				onClickConfirmListener.onClick(OnClickListener.POSITIVE_BUTTON);
			}
		} else {
			if(onClickCancelListener!=null){
				onClickCancelListener.onClick(OnClickListener.NEGATIVE_BUTTON);
			}
		}
		dismiss();
	}

	/**
	 * Inside this class the simple name OnClickListener means this nested interface, which is why
	 * the implements clause names View.OnClickListener in full.
	 */
	public interface OnClickListener {
		public static final int POSITIVE_BUTTON = 0;
		public static final int NEGATIVE_BUTTON = 1;
		public void onClick(int whichButton);
	}

}
