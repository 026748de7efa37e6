/*
 * Gives subclasses of the AsyncTask base one lazily created progress dialog. show builds it on
 * first use, then sets its text and shows it, and dismiss hides it only if it was ever created.
 */
package com.selvira.zz.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class ProgressDialogAsyncTask<Param,Progress,Result> extends AsyncTask<Param, Progress, Result> implements DialogInterface.OnCancelListener{

	private ProgressDialog progressDialog;
	
	public ProgressDialogAsyncTask(Context context) {
		super(context);
	}
	
	protected void show(String title,String message)
	{
		if(progressDialog==null)
			progressDialog=new ProgressDialog(getApplicationContext());
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Cancelling the dialog calls onCancel here, which does nothing unless a subclass
		// overrides it.
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	protected void dismiss()
	{
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	
}
