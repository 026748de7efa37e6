/*
 * Builds an Alipay order string from a product, runs the SDK's PayTask on a worker thread, and
 * posts the raw result string to a Handler as an RQF_PAY message. getState turns that string into
 * a callback state: 0 when paid, the SDK's resultStatus code otherwise, or -1 when it cannot be
 * read. getStateText maps a state to a user message. payVip chains these steps and wraps the
 * caller's callback so that a state other than paid first shows a toast. The wrapper reads the
 * callback field only when the result arrives, so a later setAlipayCallBack call still receives
 * it.
 */
package com.selvira.zz.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.selvira.zz.util.Util;

import java.util.Locale;

/**
 * 支付宝支付：由商品生成订单，交给支付宝SDK支付，解析其结果后回调 IAlipayCallback。
 * 支付成功后由调用者(如 PurchaseFragment)记录购买；支付宝把付款通知直接发给服务器。
 */
public class AlipayUtils {

	/**
	 * Message.what of the pay result; Message.obj is the SDK's result string.
	 */
	public static final int RQF_PAY = 1;

	/**
	 * 回调的 state：已支付
	 */
	public static final int STATE_PAID = 0;

	/**
	 * 回调的 state：结果无法解析
	 */
	public static final int STATE_UNKNOWN = -1;

	/**
	 * 支付宝 resultStatus：订单支付成功
	 */
	private static final int STATUS_SUCCESS = 9000;
	/**
	 * SDK resultStatus codes that getStateText matches to pick a message; 4000 shares the default
	 * branch with every unlisted code.
	 */
	private static final int STATUS_PROCESSING = 8000;
	private static final int STATUS_FAILED = 4000;
	private static final int STATUS_CANCELLED = 6001;
	private static final int STATUS_NETWORK = 6002;

	/**
	 * Used both to create the PayTask and to show toasts; payVip skips the toast when it is null.
	 */
	private Activity activity;
	private IAlipayCallback alipayCallback;

	public AlipayUtils(Activity activity, IAlipayCallback alipayCallback) {
		this.activity = activity;
		this.alipayCallback = alipayCallback;
	}

	public void setAlipayCallBack(IAlipayCallback alipayCallback) {
		this.alipayCallback = alipayCallback;
	}

	/**
	 * 购买会员：生成订单并支付。结果在主线程回调 setAlipayCallBack 设置的回调；未支付时提示原因。
	 *
	 * @param price
	 *            应付金额(元)
	 */
	public void payVip(int uid, String email, String pid, String title, double price, int months) {
		// The order embeds the current time, so two calls for the same product produce different
		// trade numbers.
		String order = buildOrder(uid, email, pid, title, price, months);
		pay(activity, order, new AlipayHandler(new IAlipayCallback() {

			@Override
			public void callback(int state) {
				// A paid result gets no toast; any other state, including -1, shows the text from
				// getStateText before the callback runs.
				if (state != STATE_PAID && activity != null) {
					Util.toast(activity, getStateText(state));
				}
				if (alipayCallback != null) {
					alipayCallback.callback(state);
				}
			}
		}));
	}

	/**
	 * 订单信息：订单号由用户、商品、月数和时间组成，以便服务器收到支付宝的付款通知时找到购买者和商品。
	 * months 小于等于0(如学币充值的 -1)时不写月数。
	 */
	public static String buildOrder(int uid, String email, String pid, String subject, double price, int months) {
		long now = System.currentTimeMillis();
		StringBuilder tradeNo = new StringBuilder();
		// Example: uid 42, pid "vip12", months 3 and now 123456 give "42_vip12_3_123456"; with
		// months -1 they give "42_vip12_123456".
		tradeNo.append(uid).append('_').append(pid);
		if (months > 0) {
			tradeNo.append('_').append(months);
		}
		tradeNo.append('_').append(now);
		StringBuilder body = new StringBuilder();
		// A null email becomes empty, so the body starts with ';', for example ";vip12;3个月".
		body.append(email == null ? "" : email).append(';').append(pid);
		if (months > 0) {
			body.append(';').append(months).append("个月");
		}
		StringBuilder order = new StringBuilder();
		// Each quoted value goes through quote so that a double quote inside it cannot end the
		// field early.
		order.append("out_trade_no=\"").append(quote(tradeNo.toString())).append('"');
		order.append("&subject=\"").append(quote(subject)).append('"');
		order.append("&body=\"").append(quote(body.toString())).append('"');
		// Locale.US keeps the decimal separator a dot in every device locale; 12.5 becomes "12.50"
		// and 9.999 becomes "10.00".
		order.append("&total_fee=\"").append(String.format(Locale.US, "%.2f", price)).append('"');
		order.append("&service=\"mobile.securitypay.pay\"");
		order.append("&payment_type=\"1\"");
		order.append("&_input_charset=\"utf-8\"");
		return order.toString();
	}

	/**
	 * 在后台线程调用支付宝SDK(它会阻塞到支付结束)，结果以 RQF_PAY 消息发给 handler。
	 */
	public static void pay(final Activity activity, final String order, final Handler handler) {
		// PayTask.pay blocks until payment ends, so it runs on this separate thread, named
		// "alipay".
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If pay throws, result stays null but the message is still sent, so the handler
				// always gets exactly one reply; getState(null) returns -1.
				String result = null;
				try {
					result = new PayTask(activity).pay(order);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(RQF_PAY, result));
			}
		}, "alipay").start();
	}

	/**
	 * 解析SDK结果 resultStatus={9000};memo={..};result={..}：9000 为已支付(0)，其它返回 resultStatus，
	 * 无法解析时返回 -1。
	 */
	public static int getState(String result) {
		// Example: "resultStatus={6001};memo={}" gives "6001", which parses to 6001 and is
		// returned as is.
		String status = getValue(result, "resultStatus");
		if (status == null) {
			return STATE_UNKNOWN;
		}
		try {
			int code = Integer.parseInt(status.trim());
			if (code == STATUS_SUCCESS) {
				return STATE_PAID;
			}
			// A literal resultStatus of 0 would look like STATE_PAID, so it is reported as -1
			// instead.
			return code == STATE_PAID ? STATE_UNKNOWN : code;
		} catch (NumberFormatException e) {
			return STATE_UNKNOWN;
		}
	}

	/**
	 * 未支付的原因
	 */
	public static String getStateText(int state) {
		// Codes that are not listed, and -1, fall through to the generic failure text.
		switch (state) {
		case STATE_PAID:
			return "支付成功";
		case STATUS_CANCELLED:
			return "支付已取消";
		case STATUS_PROCESSING:
			return "支付结果确认中";
		case STATUS_NETWORK:
			return "网络连接出错，支付未完成";
		case STATUS_FAILED:
		default:
			return "支付失败";
		}
	}

	/**
	 * Returns the text between the first "key={" and the next '}'. For
	 * "resultStatus={9000};memo={}" it gives "9000". A value that contains '}' is cut short, and a
	 * missing key or closing brace gives null.
	 */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		String start = key + "={";
		int i = result.indexOf(start);
		if (i < 0) {
			return null;
		}
		i += start.length();
		int j = result.indexOf('}', i);
		if (j < 0) {
			return null;
		}
		return result.substring(i, j);
	}

	/**
	 * null becomes an empty string; double quotes become single quotes.
	 */
	private static String quote(String s) {
		return s == null ? "" : s.replace("\"", "'");
	}
}
