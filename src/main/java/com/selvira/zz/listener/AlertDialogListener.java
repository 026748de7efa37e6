package com.selvira.zz.listener;

import android.content.Intent;

/**
 * 提示对话框(AlertDialogActivity)的结果回调。
 */
public interface AlertDialogListener {

	/**
	 * @param confirm
	 *            是否点了确定
	 * @param data
	 *            对话框返回的Intent，带回showAlertDialog时传入的数据
	 */
	void onAlertDialogResult(boolean confirm, Intent data);
}
