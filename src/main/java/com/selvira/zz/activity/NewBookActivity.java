/*
 * Sets no layout and, on every resume, shows a prompt that this feature needs the latest app
 * version.
 */
package com.selvira.zz.activity;

import android.os.Bundle;

import com.selvira.zz.util.DialogUtils;

public class NewBookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "NewBookActivity";
	}
	@Override
	protected void onResume() {
		super.onResume();
		DialogUtils.showDialog(this, "提示", "抱歉，此功能需要升级到最新版本的“掌中英语”!", 2);
	}
}
