package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.selvira.zz.R;
import com.selvira.zz.constant.ResultCode;

/**
 * Offers a choice between a local picture and the camera. It returns that choice as the activity
 * result code and closes as soon as an option is checked.
 */
public class SelectPictureDialogActivity extends DialogActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup select_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the buttons, checking a radio option is the only way to answer.
		deleteCancel();
		deleteConfirm();
		setTitle("选择图片");
	}

	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_8, null);
		select_picture = (RadioGroup) view.findViewById(R.id.page_main_select_picture);
		select_picture.setOnCheckedChangeListener(this);
		
		return view;
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the local option maps to the camera result.
		if (checkedId == R.id.page_main_local) {
			setResult(ResultCode.LOCAL_PICTURE);
		} else {
			setResult(ResultCode.CAMERA_PICTURE);
		}
		finish();
	}

}
