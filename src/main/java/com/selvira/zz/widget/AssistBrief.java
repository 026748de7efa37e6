/*
 * Compound view that inflates the assist_brief layout and shows study figures: a duration, counts
 * of new and reviewed words, and five item counts. Taps on the five item areas go to onClick. Once
 * setActivity has supplied an AssistActivity, a tap opens the matching category, "1" to "5";
 * before that, taps do nothing.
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
import com.selvira.zz.activity.AssistActivity;

public class AssistBrief extends LinearLayout implements View.OnClickListener {

	private LinearLayout content = null;
	private AssistActivity activity = null;

	public AssistBrief(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_brief, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		content.findViewById(R.id.xx).setOnClickListener(this);
		content.findViewById(R.id.jg).setOnClickListener(this);
		content.findViewById(R.id.jw).setOnClickListener(this);
		content.findViewById(R.id.sx).setOnClickListener(this);
		content.findViewById(R.id.rs).setOnClickListener(this);
	}

	/**
	 * GONE hides the pcon child and also frees the space it took in the layout.
	 */
	public final void hidePanel() {
		content.findViewById(R.id.pcon).setVisibility(View.GONE);
	}

	/**
	 * Splits the seconds with integer division. Hours and minutes are written only when they are
	 * non-zero; seconds are always written. For 3725: hours 1, min (3725 - 3600) / 60 = 2, second
	 * 5, shown as "1时2分5秒". For 60 the text is "1分0秒".
	 */
	public final void setTimeLength(int sec) {
		int hours = (int) (sec / (60 * 60));
		int min = (int) ((sec - (hours * 60 * 60)) / 60);
		int second = sec - (hours * 60 * 60) - (min * 60);

		String text = "";
		if (hours > 0) {
			text += hours + "时";
		}

		if (min > 0) {
			text += min + "分";
		}

		text += second + "秒";
		TextView timeText = (TextView) content.findViewById(R.id.tv_timelen);
		timeText.setText(text);
	}

	/**
	 * Shows the count of the item at the given index (0 to 4).
	 */
	@SuppressWarnings("incomplete-switch")
	public final void setItemCount(int idx, int cnt) {
		// Index i is the item that onClick opens as category i + 1, so 2 is rs and 4 is jw, not
		// the order the views are wired in the constructor. Any other index is ignored.
		switch (idx) {
		case 0:
			TextView xx_text = (TextView) content.findViewById(R.id.xx_text);
			xx_text.setText(String.valueOf(cnt));
			break;
		case 1:
			TextView jg_text = (TextView) content.findViewById(R.id.jg_text);
			jg_text.setText(String.valueOf(cnt));
			break;
		case 2:
			TextView rs_text = (TextView) content.findViewById(R.id.rs_text);
			rs_text.setText(String.valueOf(cnt));
			break;
		case 3:
			TextView sx_text = (TextView) content.findViewById(R.id.sx_text);
			sx_text.setText(String.valueOf(cnt));
			break;
		case 4:
			TextView jw_text = (TextView) content.findViewById(R.id.jw_text);
			jw_text.setText(String.valueOf(cnt));
			break;
		}
	}

	public final void setActivity(AssistActivity callback) {
		this.activity = callback;
	}

	public final void setNewWords(int wordsNum) {
		TextView tv_words_new = (TextView) content
				.findViewById(R.id.tv_words_new);
		// The number is turned into a string first, because setText(int) would look the value up
		// as a string resource id.
		tv_words_new.setText(wordsNum + "");
	}

	public final void setReviewedWords(int wordsNum) {
		TextView tv_words_rp = (TextView) content.findViewById(R.id.tv_words_rp);
		tv_words_rp.setText(wordsNum + "");
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped until an activity is set. The second argument is false for every
		// category.
		if (activity != null) {
			switch (v.getId()) {
			case R.id.xx:
				activity.openCategory("1", false);
				break;
			case R.id.jg:
				activity.openCategory("2", false);
				break;
			case R.id.rs:
				activity.openCategory("3", false);
				break;
			case R.id.sx:
				activity.openCategory("4", false);
				break;
			case R.id.jw:
				activity.openCategory("5", false);
				break;
			}
		}
	}
}
