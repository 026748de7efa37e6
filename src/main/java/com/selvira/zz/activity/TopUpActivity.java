/*
 * Tops up the account's coins through a payment dialog. Buttons buy_1 to buy_6 charge the price
 * shown in their matching price views. buy_7 charges a custom amount: the coins typed into
 * price_7, divided by ten. A logged-out user is sent to the login page instead. PriceTextWatcher
 * keeps price_text showing the amount due, and AlipayResultListener turns the payment state into a
 * toast.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.account.AccountManager;
import com.selvira.zz.alipay.AlipayHandler;
import com.selvira.zz.alipay.AlipayUtils;
import com.selvira.zz.alipay.IAlipayCallback;
import com.selvira.zz.common.PayDialog;
import com.selvira.zz.util.DialogUtils;
import com.norretro.api.util.ApiChecker;

/**
 * 充值学币
 */
public class TopUpActivity extends BaseActivity implements OnClickListener {
	/**
	 * True means a click may be handled. onClick sets it false while working and true again on
	 * each way out.
	 */
	private boolean busy = true;//计费中不允许操作
	
	private EditText editText_price;
	TextView textView_price;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topup);
		pageName = "TopUpActivity";
		
		findViewById(R.id.buy_1).setOnClickListener(this);
		findViewById(R.id.buy_2).setOnClickListener(this);
		findViewById(R.id.buy_3).setOnClickListener(this);
		findViewById(R.id.buy_4).setOnClickListener(this);
		findViewById(R.id.buy_5).setOnClickListener(this);
		findViewById(R.id.buy_6).setOnClickListener(this);
		findViewById(R.id.buy_7).setOnClickListener(this);
		textView_price = ((TextView)findViewById(R.id.price_text));
		editText_price = ((EditText)findViewById(R.id.price_7));
		editText_price.addTextChangedListener(new PriceTextWatcher(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if(!busy) return;
		busy = false;
		int id = v.getId();
		// The account state is reloaded on each click before the login check.
		AccountManager.init();
		if(!AccountManager.isLoggedIn(MDataBase.UID)){
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			double price = 0;
			if(R.id.buy_7 == id){
				// Checks the derived price text, which the watcher leaves empty for empty, zero or
				// non-numeric input, rather than the input itself.
				if(ApiChecker.isEmpty(textView_price.getText().toString().trim())){
					DialogUtils.showToast(this, "学币数不能为空");
					busy = true;
					return;
				}
				try {
					// Coins to money at 10 coins per unit: for example, 55 gives 5.5. A bad number
					// leaves price at 0, so no payment starts.
					price = (double)(Integer.parseInt(editText_price.getText().toString().replace("￥", "").trim())/10d);
				} catch (Exception e) {}
			} else {
				int priceId = 0;
				// Each fixed button reads the price view with the same number, e.g. buy_3 reads
				// price_3.
				switch(id){
					case R.id.buy_1:priceId = R.id.price_1;break;
					case R.id.buy_2:priceId = R.id.price_2;break;
					case R.id.buy_3:priceId = R.id.price_3;break;
					case R.id.buy_4:priceId = R.id.price_4;break;
					case R.id.buy_5:priceId = R.id.price_5;break;
					case R.id.buy_6:priceId = R.id.price_6;break;
				}
				try {
					price = Double.parseDouble(((TextView)findViewById(priceId)).getText().toString().replace("￥", "").trim());
				} catch (Exception e) {}
			}
			// A price of 0, from a failed parse, does nothing and shows no message.
			if(price > 0){
				PayDialog payDialog = new PayDialog(this);
				payDialog.setOnPayListener(new AlipayResultListener(this));
				payDialog.startPay(new AlipayHandler(payDialog), "0000", "学币充值", price ,-1);
			}
		}
		// Also reached after the login redirect and after the payment dialog is started.
		busy = true;
	}

	/**
	 * 自定义充值：输入学币数，显示应付金额(10学币1元)；输入为空或无效时清空，购买时提示学币数不能为空。
	 */
	private static class PriceTextWatcher implements TextWatcher {

		private final TopUpActivity activity;

		PriceTextWatcher(TopUpActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, "25" shows "￥2.5". "0", negative numbers and non-numbers show nothing.
			String text = s.toString().replace("￥", "").trim();
			String price = "";
			if (text.length() > 0) {
				try {
					int coin = Integer.parseInt(text);
					if (coin > 0) {
						price = "￥" + (coin / 10d);
					}
				} catch (NumberFormatException e) {
				}
			}
			activity.textView_price.setText(price);
		}
	}

	/**
	 * 充值的支付结果：学币由服务器在收到支付宝的付款通知后记入账户。
	 */
	private static class AlipayResultListener implements IAlipayCallback {

		private final TopUpActivity activity;

		AlipayResultListener(TopUpActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(int state) {
			// The toast only reports the payment result; per the class comment, the coins are
			// credited by the server.
			if (state == AlipayUtils.STATE_PAID) {
				DialogUtils.showToast(activity, "充值成功，学币稍后到账");
			} else {
				DialogUtils.showToast(activity, AlipayUtils.getStateText(state));
			}
		}
	}
}
