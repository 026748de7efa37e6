/*
 * Extends the platform AsyncTask to keep the Context given at construction, so subclasses can show
 * toasts through Util.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.util.Util;

public abstract class AsyncTask<Param, Progress, Result> extends
		android.os.AsyncTask<Param, Progress, Result> {

	private Context context;

	public AsyncTask(Context context) {
		this.context = context;
	}

	protected void toast(String message) {
		Util.toast(context, message);
	}

	protected void toast(int resourceId) {
		Util.toast(context, resourceId);
	}

	/**
	 * Returns the stored context as passed in, which need not be the application context.
	 */
	protected Context getApplicationContext() {
		return context;
	}
}
