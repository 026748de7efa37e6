/*
 * Compound view that inflates the assist_sync layout and passes taps on its sync row to the
 * listener set through setOnClickListener, reporting this widget as the clicked view.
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

public class AssistSync extends LinearLayout {

	private LinearLayout content = null;
	private TextView timeText = null;
	private LinearLayout syncLayout = null;
	OnClickListener clickListener = null;

	public AssistSync(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_sync, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.timeText = (TextView) content.findViewById(R.id.tv_syntime);
		this.syncLayout = (LinearLayout) content.findViewById(R.id.ll_sync);
		this.syncLayout.setOnClickListener(new SyncClickListener(this));
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

	/**
	 * Hands a click on the inner sync row on to the listener given to setOnClickListener, with this
	 * widget as the clicked view. Without a listener nothing happens.
	 */
	static class SyncClickListener implements OnClickListener {
		private final AssistSync owner;

		SyncClickListener(AssistSync owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// The field is read on every click, so a listener set or cleared later takes effect at
			// once.
			if (owner.clickListener != null) {
				owner.clickListener.onClick(owner);
			}
		}
	}
}
