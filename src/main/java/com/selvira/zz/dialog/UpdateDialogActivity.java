/*
 * Shows a version dialog based on the shared MyApplication.MSGVER object. When a newer version
 * exists, the version name and details fill the inflated layout and the dialog offers "update now"
 * and "later" buttons. Otherwise a single "already latest" line and a back button remain. Confirm
 * hands the update URL to the browser and closes the dialog.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.util.Util;

/**
 * 版本信息
 */
public class UpdateDialogActivity extends DialogActivity {
	
	private TextView version;
	private TextView version_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// version and version_detail are assigned only in contentView(), so they are touched only
		// after super.onCreate has returned.
		super.onCreate(savedInstanceState);
		setTitle("版本提示");
		// When MSGVER is null, none of the text or button labels below are set.
		if(MyApplication.MSGVER != null){
			if(MyApplication.MSGVER.hasNewVer()){
				//当前有新版本
				if(MyApplication.MSGVER.getVername() != null){
					version.setText("版本:" + MyApplication.MSGVER.getVername());
				}
				if(MyApplication.MSGVER.getVerDetail() != null){
					version_detail.setText(MyApplication.MSGVER.getVerDetail());
				}
				setPositiveButton("立即更新");
				setNegativeButton("下次再说");
			}else{
				//当前已经是最新版本
				version.setText("当前已经是最新版本!");
				// The details view is removed from layout in this branch, leaving only the status
				// line.
				version_detail.setVisibility(View.GONE);
				deleteConfirm();
				setNegativeButton("返回");
			}
		}
	}
	
	/**
	 * 设置提示框的内容
	 */
	@Override
	protected View contentView() {
		View view = getLayoutInflater().inflate(R.layout.page_dialog_13, null);
		version = (TextView)view.findViewById(R.id.page_update_version);
		version_detail = (TextView)view.findViewById(R.id.page_update_version_detail);
		return view;
	}
	
	/**
	 * 确认按钮
	 */
	@Override
	protected void confirm() {
		//当有可升级版本时
		//若用户点击立即升级,那么跳转到浏览器
		if(MyApplication.MSGVER != null && MyApplication.MSGVER.getUpdateUrl() != null){
			// If MSGVER or its update URL is null, this is skipped and the dialog stays open.
			Util.goBrowser(this, MyApplication.MSGVER.getUpdateUrl());
			finish();
		}
	}

	/**
	 * 取消按钮
	 */
	@Override
	protected void cancel() {
		finish();
	}
	
}
