/*
 * Compound view that inflates the assist_down layout and passes taps on its inner download button
 * to a listener set through setOnClickListener, reporting this widget rather than the button as
 * the clicked view.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;

public class AssistDown extends LinearLayout {

	private LinearLayout content = null;
	private TextView introText = null;
	private ProgressBar progressBar = null;
	private Button downButton = null;
	OnClickListener clickListener = null;

	private boolean pending = false;

	public AssistDown(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_down, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.introText = (TextView) content.findViewById(R.id.tv_intro);
		this.progressBar = (ProgressBar) content.findViewById(R.id.pb_progress);
		this.downButton = (Button) content.findViewById(R.id.bt_down);
		this.downButton.setOnClickListener(downListener);
	}

	/**
	 * Field initializers run before the constructor body, so downListener already exists when the
	 * constructor attaches it to the button.
	 */
	private OnClickListener downListener = new DownClickListener(this);

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * Hands a click on the inner button on to the listener given to setOnClickListener, with this
	 * widget as the clicked view. Without a listener nothing happens.
	 */
	static class DownClickListener implements OnClickListener {
		private final AssistDown owner;

		DownClickListener(AssistDown owner) {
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
