/*
 * Shows a progress dialog, which can't be cancelled, while an Alipay order runs, then passes on
 * the result. startPay shows the dialog and hands the built order to AlipayUtils.pay. When
 * callback arrives, the dialog is closed if it is still showing, and the state goes unchanged to
 * the listener, if one is set.
 */
package com.selvira.zz.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.selvira.zz.alipay.AlipayHandler;
import com.selvira.zz.alipay.AlipayUtils;
import com.selvira.zz.alipay.IAlipayCallback;
import com.selvira.zz.manage.MDataBase;
import com.norretro.api.util.StrUtil;

/**
 * 支付中的等待框：startPay 生成订单交给支付宝，支付结束(AlipayHandler 回调 callback)时关闭，
 * 并把结果交给 setOnPayListener 设置的监听。
 */
public class PayDialog extends ProgressDialog implements IAlipayCallback {

	private final Activity activity;
	private IAlipayCallback onPayListener;

	public PayDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitle("提示");
		setMessage("进入支付页面,请稍等...");
		setCancelable(false);
	}

	public void setOnPayListener(IAlipayCallback onPayListener) {
		this.onPayListener = onPayListener;
	}

	/**
	 * 以当前登录用户购买 gid
	 *
	 * @param price
	 *            应付金额(元)
	 * @param months
	 *            会员月数，非会员商品(如学币充值)为 -1
	 */
	public void startPay(AlipayHandler handler, String gid, String subject, double price, int months) {
		int uid = 0;
		try {
			// A blank or non-numeric MDataBase.UID leaves uid at 0; the exception is swallowed and
			// the order is still built.
			uid = Integer.parseInt(MDataBase.UID);
		} catch (Exception e) {
		}
		show();
		AlipayUtils.pay(activity, AlipayUtils.buildOrder(uid, StrUtil.nvl(MDataBase.EMAIL), gid, subject, price, months),
				handler);
	}

	@Override
	public void callback(int state) {
		// Checked so that a dialog already closed is not dismissed again.
		if (isShowing()) {
			dismiss();
		}
		if (onPayListener != null) {
			onPayListener.callback(state);
		}
	}
}
