/*
 * Compound view that inflates the assist_purchase layout, shows a price and a tip, and passes taps
 * on the purchase text to a listener set with setOnClickListener, reporting this widget as the
 * clicked view.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;

public class AssistPurchase extends LinearLayout {

	private LinearLayout content = null;
	private TextView priceText = null;
	private TextView purchaseText = null;
	private TextView tipText = null;
	OnClickListener clickListener = null;

	public AssistPurchase(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_purchase, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.priceText = (TextView) content.findViewById(R.id.tv_price);
		this.purchaseText = (TextView) content.findViewById(R.id.tv_purchase);
		this.purchaseText.setOnClickListener(new PurchaseClickListener(this));
		this.tipText = (TextView) content.findViewById(R.id.tv_tip);
	}

	public final void setPrice(int price) {
		// Concatenation makes the price plain digits; an int given straight to setText would be
		// read as a resource id.
		priceText.setText(price + "");
	}

	public final void setTip(String tip) {
		tipText.setText(tip);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * Hands a click on the inner purchase text on to the listener given to setOnClickListener, with this
	 * widget as the clicked view. Without a listener nothing happens.
	 */
	static class PurchaseClickListener implements OnClickListener {
		private final AssistPurchase owner;

		PurchaseClickListener(AssistPurchase owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (owner.clickListener != null) {
				owner.clickListener.onClick(owner);
			}
		}
	}
}
