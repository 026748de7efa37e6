// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which can't be had here: no
// order is ever paid. pay() answers every order as the SDK does when the user leaves the cashier
// without paying, resultStatus={6001} (user cancelled), which the app treats as not paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/**
	 * The SDK's answer when the user cancels the payment.
	 */
	public static final String RESULT_CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";

	/**
	 * For tests only: when set, pay() answers this instead of RESULT_CANCELLED. Main code never
	 * sets it, so outside tests every payment ends unpaid.
	 */
	public static volatile String testResult = null;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks like the SDK's cashier (call it off the main thread) and returns its result string,
	 * resultStatus={..};memo={..};result={..}.
	 */
	public String pay(String orderInfo) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return "resultStatus={4001};memo={参数错误};result={}";
		}
		String answer = testResult;
		return answer != null ? answer : RESULT_CANCELLED;
	}
}
