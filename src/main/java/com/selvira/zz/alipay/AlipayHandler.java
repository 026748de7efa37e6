/*
 * Passes pay-result messages to a callback as a state code. The handler is bound to the main
 * looper, so the callback runs on the UI thread whichever thread posts the message.
 */
package com.selvira.zz.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程接收支付宝SDK的支付结果(AlipayUtils.pay 发来的 RQF_PAY 消息)，解析后交给回调，
 * 例如 PayDialog。
 */
public class AlipayHandler extends Handler {

	private final IAlipayCallback callback;

	public AlipayHandler(IAlipayCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code goes to the default handling, and a null callback simply drops
		// the state.
		if (msg.what != AlipayUtils.RQF_PAY) {
			super.handleMessage(msg);
			return;
		}
		int state = AlipayUtils.getState((String) msg.obj);
		if (callback != null) {
			callback.callback(state);
		}
	}
}
