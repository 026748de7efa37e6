/*
 * Offers five background swatches and returns the index of the tapped one, 0 to 4, as the "color"
 * extra with the CHOOSE_BOOK_COLOR_DIALOG result code. Each swatch registers this activity as its
 * click listener, so the choice is returned from onClick and not through confirm.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.view.View;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

public class ChooseBookBackgroundDialogActivity extends DialogActivity {

	@Override
	protected View contentView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_dialog_7,null);
		contentView.findViewById(R.id.page_book_background_0).setOnClickListener(this);
		contentView.findViewById(R.id.page_book_background_1).setOnClickListener(this);
		contentView.findViewById(R.id.page_book_background_2).setOnClickListener(this);
		contentView.findViewById(R.id.page_book_background_3).setOnClickListener(this);
		contentView.findViewById(R.id.page_book_background_4).setOnClickListener(this);
		deleteCancel();
		deleteConfirm();
		this.setTitle("背景颜色");
		return contentView;
	}

	@Override
	protected void confirm() {
		
	}

	@Override
	protected void cancel() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any view id other than the first four swatches falls to the else branch and yields 4.
		int color ;
		int id = v.getId();
		if(id==R.id.page_book_background_0){
			color=0;
		}else if(id==R.id.page_book_background_1){
			color=1;
		}else if(id==R.id.page_book_background_2){
			color=2;
		}else if(id==R.id.page_book_background_3){
			color=3;
		}else{
			color=4;
		}
		// Reusing the launching intent sends its extras back alongside the chosen color.
		Intent intent = getIntent();
		intent.putExtra("color", color);
		setResult(ResultCode.CHOOSE_BOOK_COLOR_DIALOG,intent);
		finish();
	}
}
