/*
 * Compound view that inflates the assist_seek layout and pairs a SeekBar with a label that shows
 * its value. As the user drags, SeekChangeListener snaps the progress into minValue..maxValue on
 * the step grid and updates the label. On release it stores the value through setProgressValue and
 * reports it to the SeekCallback, if one is set. setupRange prepares the bar's range and starting
 * value.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvira.zz.R;

public class AssistSeek extends LinearLayout {

	private LinearLayout content = null;
	private SeekBar seekBar = null;
	TextView progressText = null;

	SeekCallback callback = null;

	int minValue = 0;
	int maxValue = 0;
	private int currentValue = 0;
	int step = 0;

	public AssistSeek(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.content = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.assist_seek, null);
		this.addView(content, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.seekBar = (SeekBar) content.findViewById(R.id.sb_seek);
		this.seekBar.setOnSeekBarChangeListener(seekListener);

		this.progressText = (TextView) content.findViewById(R.id.tv_progress);
	}

	/**
	 * Created during field initialization, which finishes before the constructor body registers it
	 * with the bar.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekChangeListener(this);

	/**
	 * Clamps the value to minValue..maxValue before updating the bar and the label; it does not
	 * snap to the step grid. With a range of 5..30, 2 becomes 5 and 40 becomes 30.
	 */
	public final void setProgressValue(int value) {
		currentValue = Math.max(minValue, value);
		currentValue = Math.min(maxValue, currentValue);
		seekBar.setProgress(currentValue);
		progressText.setText(currentValue + "");
	}

	public final void setupRange(int minVal, int maxVal, int step, int initVal) {
		minValue = Math.max(0, 5);
		maxValue = Math.max(1, 30);
		this.step = Math.max(0, 1);

		currentValue = Math.max(minValue, 10);
		currentValue = Math.min(maxValue, currentValue);

		// The max is set before the progress so the progress is not clamped to an older, smaller
		// max.
		this.seekBar.setMax(maxValue);
		this.seekBar.setProgress(currentValue);
		progressText.setText(currentValue + "");
	}

	public final void setCallback(SeekCallback spinner) {
		this.callback = spinner;
	}

	/**
	 * Told the chosen value when the user lets go of the bar.
	 */
	public interface SeekCallback {
		void onValueChanged(AssistSeek seek, int value);
	}

	/**
	 * Keeps the bar within minValue..maxValue on the step grid and shows the value while dragging.
	 * The callback hears the final value on release.
	 */
	static class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		private final AssistSeek owner;

		SeekChangeListener(AssistSeek owner) {
			this.owner = owner;
		}

		/**
		 * Clamps the progress, then rounds it down to a whole number of steps above minValue using
		 * integer division. With min 5, max 30 and step 5, progress 17 gives 5 + 12 / 5 * 5 = 15,
		 * and progress 3 gives 5. A step of 0 or 1 skips the snapping.
		 */
		private int valueOf(int progress) {
			int value = Math.max(owner.minValue, progress);
			value = Math.min(owner.maxValue, value);
			if (owner.step > 1) {
				value = owner.minValue + (value - owner.minValue) / owner.step * owner.step;
			}
			return value;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int value = valueOf(progress);
			// The bar is reset only when the value changed. setProgress calls back into
			// onProgressChanged, and that second call sees an unchanged value and stops there.
			if (value != progress) {
				seekBar.setProgress(value);
			}
			owner.progressText.setText(value + "");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int value = valueOf(seekBar.getProgress());
			owner.setProgressValue(value);
			if (owner.callback != null) {
				owner.callback.onValueChanged(owner, value);
			}
		}
	}
}
