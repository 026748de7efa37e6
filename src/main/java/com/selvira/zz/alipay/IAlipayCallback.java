package com.selvira.zz.alipay;

/**
 * 支付宝支付结果回调
 */
public interface IAlipayCallback {

	/**
	 * @param state
	 *            0 已支付；其它为未支付：支付宝的结果码(6001 用户取消、4000 支付失败、8000 处理中、6002 网络错误)，
	 *            结果无法解析时为 -1
	 */
	void callback(int state);
}
