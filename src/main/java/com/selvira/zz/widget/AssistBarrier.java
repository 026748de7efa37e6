/*
 * Compound view that inflates the assist_barrier layout into itself and shows a current count
 * against a total, as a progress bar and as two text labels.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvira.zz.R;

public class AssistBarrier extends LinearLayout {

	private LinearLayout content = null;
	private TextView curBidText = null;
	private TextView barriersText = null;
	private ProgressBar progressBar = null;

	public AssistBarrier(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_barrier, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.curBidText = (TextView) content.findViewById(R.id.tv_curbid);
		this.barriersText = (TextView) content.findViewById(R.id.tv_barriers);
		this.progressBar = (ProgressBar) content.findViewById(R.id.pb_progress);
	}

	/**
	 * A total of zero or less is ignored and the previous display stays. The max is set before the
	 * progress so that a cur above the old max is not clamped to it. The labels show cur as given,
	 * while the bar clamps it to the range 0..total.
	 */
	public final void setBarrierProgress(int total, int cur) {
		if (total > 0) {
			progressBar.setMax(total);
			progressBar.setProgress(cur);
			curBidText.setText(cur + "");
			barriersText.setText(total + "");
		}
	}

}
