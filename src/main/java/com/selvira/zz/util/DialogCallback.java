package com.selvira.zz.util;

import android.content.DialogInterface;

/**
 * DialogUtils.showConfirmDialog 的两个按钮：确认为 onConfirm，取消(或按返回键)为 onCancel
 */
public interface DialogCallback {
	/**
	 * The confirm button. By default this is the positive click.
	 */
	default void onConfirm(DialogInterface dialog) {
		onPositiveClick(dialog);
	}

	/**
	 * The cancel button. By default this is the negative click.
	 */
	default void onCancel(DialogInterface dialog) {
		onNegativeClick(dialog);
	}

	/**
	 * Positive answer, for callers that name the buttons this way.
	 */
	default void onPositiveClick(DialogInterface dialog) {
	}

	/**
	 * Negative answer.
	 */
	default void onNegativeClick(DialogInterface dialog) {
	}

	/**
	 * An information dialog (one button) was closed.
	 */
	default void onInfoDismissed() {
	}
}
