/*
 * Hides the action bar, then retargets the launching intent, with its extras, to MainActivity,
 * starts it and finishes itself.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;

public class StudyHelperActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		actionBar.hide();
				Intent intent=getIntent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		

	}
}
