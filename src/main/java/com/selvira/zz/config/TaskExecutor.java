/*
 * Runs background work on one shared, fixed pool of four threads kept in a static field. Every
 * entry point calls init first, and init builds the pool when there is none or the last one was
 * shut down, so callers need no setup step.
 */
package com.selvira.zz.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台任务的线程池。init / initialize 只在池还没有建立或已关闭时建立一个新池，所以重复调用无害。
 */
public class TaskExecutor {

	private static final int POOL_SIZE = 4;

	private static TaskExecutor instance = null;

	private static ExecutorService pool = null;

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		init();
		return instance;
	}

	public static synchronized void init() {
		if (pool == null || pool.isShutdown()) {
			// A shut-down pool can't take new tasks, so it is replaced rather than reused.
			pool = Executors.newFixedThreadPool(POOL_SIZE);
		}
	}

	/**
	 * 同 init
	 */
	public static void initialize() {
		init();
	}

	/**
	 * 在池里执行一个任务
	 */
	public static void execute(Runnable task) {
		init();
		pool.execute(task);
	}

	/**
	 * 在池里执行一个任务，返回的 Future 可以用来取消它
	 */
	public static Future submit(Runnable task) {
		init();
		// Unlike execute, an exception thrown by the task is kept in the returned Future instead
		// of reaching the worker thread.
		return pool.submit(task);
	}
}
