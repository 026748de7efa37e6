/*
 * Base for runnables that post results through a Handler created in each constructor with this
 * object as its callback, so subclasses implement both run and handleMessage.
 */
package com.selvira.zz.task;

import android.app.Activity;
import android.os.Handler;

/**
 * 
 * @ClassName: UITask
 * @Description: 页面任务
 *
 */
abstract public class UITask implements Runnable, Handler.Callback {

	public static final String RESULT = "result";
	protected Handler handler;
	private Activity activity;

	public UITask() {
		handler = new Handler(this);
	}

	public UITask(Activity activity) {
		this.activity = activity;
		handler = new Handler(this);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
