/*
 * Alert dialog that hands the user's download choice back to its caller as a boolean "download"
 * extra on the launching intent, then closes.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;
import com.selvira.zz.constant.ResultCode;

public class DownloadAlertDialogActivity extends AlertDialogActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void confirm(boolean confirm) {
		Intent intent = getIntent();
		intent.putExtra("download", confirm);
		setResult(ResultCode.DOWNLOAD_ALERT_DIALOG, intent);
		finish();
	}
	
	
	
}
