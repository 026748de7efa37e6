package com.selvira.zz.net;

/**
 * ApiTask 的回调。onResponse 在界面线程上调用，请求失败时参数为 null。
 * isCancelable 为 true 时进度框可以取消，取消时调用 onCancel，请求继续在后台完成。
 */
public interface ResponseListener {
	void onResponse(Response response);

	boolean isCancelable();

	void onCancel();
}
