/*
 * Tracks which kind of member data is loading and the Future of its task. load(type, task) cancels
 * the pending task only when it has not finished and the type differs, records the new type, then
 * submits the new task to TaskExecutor.
 */
package com.selvira.zz.controller;

import com.selvira.zz.config.TaskExecutor;

import java.util.concurrent.Future;

/**
 * 会员数据的后台加载。同一时间只有一种数据在加载：换一种时，还没完成的那次加载被取消。
 */
public class MemberDataLoader {

	private static MemberDataLoader instance = null;

	private String currentType = null;
	private Future pending = null;

	private MemberDataLoader() {
	}

	public static synchronized MemberDataLoader getInstance() {
		if (instance == null) {
			instance = new MemberDataLoader();
		}
		return instance;
	}

	/**
	 * 切换到 type 这种数据
	 */
	public synchronized void load(String type) {
		// The same type again, or a null type, leaves a running load alone; cancel(true) also
		// interrupts the cancelled task's thread.
		if (pending != null && !pending.isDone() && type != null && !type.equals(currentType)) {
			pending.cancel(true);
			pending = null;
		}
		currentType = type;
	}

	/**
	 * 在后台执行 task 加载 type 这种数据
	 */
	public synchronized void load(String type, Runnable task) {
		load(type);
		if (task != null) {
			pending = TaskExecutor.submit(task);
		}
	}
}
