package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;

/**
 * 选择图片来源
 */
public class SelectPicActivity extends BaseActivity {
	//拍照
	private TextView tv_camera = null;
	//本地相册
	private TextView tv_local = null;
	//点击事件
	private View.OnClickListener picsrcClickListener = new PicSourceClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "SelectPicActivity";
		setContentView(R.layout.page_selpic);
		tv_camera = (TextView)findViewById(R.id.tv_camera);
		// Camera and album share one listener instance, which receives the clicked view to tell
		// the two sources apart.
		tv_camera.setOnClickListener(picsrcClickListener);
		tv_local = (TextView)findViewById(R.id.tv_local);
		tv_local.setOnClickListener(picsrcClickListener);
	}

}
