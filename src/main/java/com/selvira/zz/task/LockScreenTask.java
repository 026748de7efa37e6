/*
 * Runnable that calls LockScreenUtil.writeLockScreenWord with the context given at construction.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.util.LockScreenUtil;

public class LockScreenTask implements Runnable {

	private Context context;

	public LockScreenTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		LockScreenUtil.writeLockScreenWord(context);
	}

}
