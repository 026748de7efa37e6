/*
 * Asks whether to delete an alarm, naming it by its "label" extra or a placeholder when that is
 * blank. The answer is returned as the boolean "delete" extra under DELETE_ALARM_DIALOG.
 */
package com.selvira.zz.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.constant.ResultCode;

public class DeleteAlarmDialogActivity extends AlertDialogActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("删除闹钟");
		String label = getIntent().getStringExtra("label");
		if(StrUtil.isBlank(label)){
			label = " 无标题";
		} else {
			label = " "+label;
		}
		setMessage("你是否删除"+label);
		setPositiveButton("取消");
		setNegativeButton("确认");
	}
	
	@Override
	protected void confirm() {
		confirm(false);
	}

	@Override
	protected void cancel() {
		confirm(true);
	}

	@Override
	public void confirm(boolean cancel) {
		Intent intent = getIntent();
		intent.putExtra("delete", cancel);
		setResult(ResultCode.DELETE_ALARM_DIALOG,intent);
		finish();
	}

}
