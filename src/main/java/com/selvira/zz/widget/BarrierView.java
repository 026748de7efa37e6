/*
 * Builds a scrolling grid of level cells, four to a row, from a BarrierData and reports taps on
 * unlocked cells to a BarrierListener as a 1-based level number. setData rebuilds all rows and
 * keeps each inflated cell and its child views in parallel arrays. updateLevelButtons restyles
 * those same cells in place, so it relies on setData having built them for the current data. The
 * grid is padded with invisible cells so the last row still holds four.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.model.Barrier;
import com.selvira.zz.model.BarrierData;
import com.selvira.zz.config.DisplayConfig;

public class BarrierView extends ScrollView {

	/**
	 * Package-private so BarrierClickListener can read it; while null, taps on unlocked cells do
	 * nothing.
	 */
	BarrierListener listener = null;
	private BarrierData data = null;

	private LinearLayout container = null;
	private LinearLayout[] rows = null; // 每个关卡格子的布局,包含补齐的空位
	private BarrierHolder[] holders = null;
	/**
	 * One listener is shared by every cell; it tells cells apart by the level number in the tapped
	 * view's tag.
	 */
	private OnClickListener clickListener = new BarrierClickListener(this);

	public BarrierView(Context context, AttributeSet attrs) {
		super(context, attrs);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 重绘button
	 */
	public final void updateLevelButtons() {

		// Returns before touching holders, which only setData fills.
		if (null == data)
			return;

		for (int i = 0; i < this.data.getCount(); i++) {
			// Indexes up to and including getUnlockedIndex are unlocked: an unlocked index of 2
			// enables levels 1 to 3.
			if (i <= this.data.getUnlockedIndex()) {
				// Visibility is set explicitly because an earlier call may have hidden these texts
				// while the level was locked.
				holders[i].bidText.setVisibility(View.VISIBLE);
				holders[i].secondText.setVisibility(View.VISIBLE);
				holders[i].button.setOnClickListener(clickListener);
				holders[i].button.setBackgroundResource(R.drawable.bt_level);
				// 开始显示用时
				holders[i].bidText.setText((i + 1) + "");
				// getBarrier takes the 1-based level number, not the array index.
				Barrier barrier = this.data.getBarrier(i + 1);
				if (barrier != null) {
					// A time of zero or less leaves secondText unchanged, so the cell shows only
					// its number.
					if (barrier.getSeconds() > 0)
						holders[i].secondText.setText(barrier.getSeconds() + "''");
				}
			} else {
				holders[i].button.setBackgroundResource(R.drawable.but_level_2);
				holders[i].bidText.setVisibility(View.GONE);
				holders[i].secondText.setVisibility(View.GONE);
			}
			// The Integer tag is what BarrierClickListener checks with instanceof and passes on.
			holders[i].button.setTag((i + 1));
		}
	}

	public final void setData(BarrierData data) {

		this.data = data;
		// Old rows are removed before the null check, so passing null empties the view.
		this.container.removeAllViews();

		if (null == data)
			return;

		if (data.getCount() <= 0)
			return;

		// 补齐到4的倍数
		int incr = (4 - (data.getCount() % 4)) % 4;
		// Worked example: 10 levels give incr = (4 - 2) % 4 = 2, so both arrays hold 12 cells in
		// three rows; 8 levels give (4 - 0) % 4 = 0, with no padding.
		rows = new LinearLayout[data.getCount() + incr];
		holders = new BarrierHolder[data.getCount() + incr];
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout line = null;
		for (int i = 0; i < data.getCount() + incr; ++i) { // inflate

			// A new horizontal row starts at every fourth cell; since i starts at 0, line is set
			// before its first use.
			if (0 == i % 4) {
				line = new LinearLayout(getContext());
				line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lil = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Vertical margins scale with DisplayConfig.screenWidth and horizontal ones with
				// screenHeight, on a 320 by 480 base; a screen 640 wide gives 5 * 640 / 320 = 10
				// px.
				lil.topMargin = 5 * DisplayConfig.screenWidth / 320;
				lil.bottomMargin = 5 * DisplayConfig.screenWidth / 320;
				lil.leftMargin = 5 * DisplayConfig.screenHeight / 480;
				lil.rightMargin = 5 * DisplayConfig.screenHeight / 480;
				container.addView(line, lil);
			}

			rows[i] = (LinearLayout) inflater
					.inflate(R.layout.barrier, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split each row's width evenly among its four cells.
			lp.weight = 1;
			rows[i].setGravity(Gravity.CENTER);
			holders[i] = new BarrierHolder(this);
			if (holders[i] != null) {
				holders[i].button = (LinearLayout) rows[i].findViewById(R.id.ll_barrier); // 关卡button
				holders[i].bidText = (TextView) rows[i].findViewById(R.id.tv_bid); // 关卡id
				holders[i].secondText = (TextView) rows[i].findViewById(R.id.tv_second); // 用时
			}

			if (i < data.getCount()) {
				if (i <= data.getUnlockedIndex()) {
					holders[i].button.setBackgroundResource(R.drawable.bt_level);
					holders[i].button.setOnClickListener(clickListener);
					// 开始显示用时
					holders[i].bidText.setText((i + 1) + "");
					Barrier barrier = data.getBarrier(i + 1);
					if (barrier != null) {
						if (barrier.getSeconds() > 0)
							holders[i].secondText.setText(barrier.getSeconds() + "''");
					}
				} else {
					holders[i].button.setBackgroundResource(R.drawable.but_level_2);
					holders[i].bidText.setVisibility(View.GONE);
					holders[i].secondText.setVisibility(View.GONE);
				}

				holders[i].button.setTag((i + 1));
			} else {
				// Padding cells are INVISIBLE rather than GONE, so they keep their share of the
				// row and the real cells stay the same width.
				rows[i].setVisibility(View.INVISIBLE);
			}
			line.addView(rows[i], lp);
		}
	}

	public final void setListener(BarrierListener listener) {
		this.listener = listener;
	}

	/**
	 * 一个关卡格子里的控件
	 */
	static final class BarrierHolder {
		LinearLayout button = null;
		TextView bidText = null;
		TextView secondText = null;

		BarrierHolder(BarrierView owner) {
		}
	}

	/**
	 * 把格子 tag 中的关卡序号交给 BarrierListener
	 */
	static final class BarrierClickListener implements OnClickListener {
		private final BarrierView owner;

		BarrierClickListener(BarrierView owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// Views without an Integer tag are ignored.
			if (owner.listener != null && tag instanceof Integer) {
				owner.listener.onBarrierSelected(((Integer) tag).intValue());
			}
		}
	}
}
