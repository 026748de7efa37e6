/*
 * Compound view that inflates the assist_switch layout and shows a title beside an on/off image.
 * Each tap on the image proposes the opposite of the on field. SwitchClickListener applies it
 * through setOn only when no SwitchCallback is set or the callback agrees.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.R;

public class AssistSwitch extends LinearLayout {

	private LinearLayout content = null;
	ImageView switchImage = null;
	private TextView titleText = null;

	/**
	 * Starts true; the image is brought in line with this field only by setOn.
	 */
	boolean on = true;
	SwitchCallback callback = null;

	public AssistSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_switch, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.titleText = (TextView) content.findViewById(R.id.tv_title);
		this.switchImage = (ImageView) content.findViewById(R.id.iv_switch);
		this.switchImage.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new SwitchClickListener(this);

	public final void setCallback(SwitchCallback checker) {
		this.callback = checker;
	}

	public final void setTitle(String title) {
		this.titleText.setText(title);
	}

	/**
	 * Sets the state without asking the callback, so calls from code are never refused; the image
	 * resource is swapped to match.
	 */
	public final void setOn(boolean on) {
		this.on = on;
		if (on) {
			this.switchImage.setImageResource(R.drawable.but_on);
		} else {
			this.switchImage.setImageResource(R.drawable.but_off);
		}
	}

	/**
	 * Asked before the switch changes: returning false keeps the old state.
	 */
	public interface SwitchCallback {
		boolean onSwitchChanged(AssistSwitch view, boolean on);
	}

	/**
	 * A tap flips the switch unless the callback refuses the new state.
	 */
	static class SwitchClickListener implements OnClickListener {
		private final AssistSwitch owner;

		SwitchClickListener(AssistSwitch owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			boolean next = !owner.on;
			// The callback sees the proposed state before anything changes; if it answers false,
			// neither the field nor the image changes.
			if (owner.callback == null || owner.callback.onSwitchChanged(owner, next)) {
				owner.setOn(next);
			}
		}
	}
}
