package com.selvira.zz.net.response;

/**
 * LoadingTask 的回调，在界面线程上执行。
 */
public interface ResponseListener {

	/**
	 * response 为 null 表示网络出错
	 */
	void onResponse(Response response);

	/**
	 * 请求失败时是否再试
	 */
	default boolean allowRetry() {
		return false;
	}

	/**
	 * 用户取消了等待对话框
	 */
	default void onCancel() {
	}
}
