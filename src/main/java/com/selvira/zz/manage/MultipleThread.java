/*
 * Shares one fixed pool of three worker threads across callers through a lazily created singleton.
 * getMultipleThread builds the pool on first use and again after shutdown, so execute keeps
 * working after shutdown() by creating a fresh pool. Null runnables passed to execute are skipped.
 */
package com.selvira.zz.manage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 * 
 */
public class MultipleThread {

	private static ExecutorService executorService;
	private static MultipleThread multipleThread;

	private MultipleThread() {
	}

	public static MultipleThread getInstance() {
		if (multipleThread == null) {
			multipleThread = new MultipleThread();
		}
		return multipleThread;
	}

	/**
	 * Get Multiple Thread
	 */
	public ExecutorService getMultipleThread() {
		if (executorService == null || executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(3);
		}
		return executorService;
	}

	/**
	 * Shutdown executorService
	 */
	public void shutdown() {
		if (executorService != null) {
			executorService.shutdown();
		}
	}

	/**
	 * Execute runnables
	 */
	public void execute(Runnable... runnables) {
		executorService = getMultipleThread();
		for (int i = 0; i < runnables.length; i++) {
			if (runnables[i] != null) {
				executorService.execute(runnables[i]);
			}
		}
	}

}
