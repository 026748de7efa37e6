/*
 * Dialog callbacks: yes and no get the dialog and a which value; onCancel gets only the dialog.
 */
package com.selvira.zz.util;

import android.content.DialogInterface;

public interface IConfirmDialogListener {
	public void yes(DialogInterface dialog, int which);

	public void no(DialogInterface dialog, int which);

	public void onCancel(DialogInterface dialog);
}
