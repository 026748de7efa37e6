package com.selvira.zz.sync;

/**
 * SyncTask 的进度回调，都在界面线程上调用。
 */
public interface OnSyncListener {

	/**
	 * 任务开始之前
	 */
	void onSyncPrepare();

	/**
	 * 开始访问服务器
	 */
	void onSyncStart();

	/**
	 * 进度：bs[0] 是提示文字；有 bs[1]、bs[2] 时是已完成量和总量(Long)
	 */
	void onSyncProgress(Object[] bs);

	/**
	 * 结束(成功与否都会调用)，结果用 SyncTask.get() 取
	 */
	void onSyncFinish();
}
