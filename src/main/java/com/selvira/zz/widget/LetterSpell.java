/*
 * Lays out letter strings as tappable cells, four per inflated letter_spell_line row, stacked
 * vertically inside a scroll view. Each cell carries a LetterTag with its position, letter and
 * selected flag; a tap flips the flag, restyles the cell and passes the new state to the
 * LetterSpellListener. resetSelection clears every flag and style, and needs setLetters to have
 * run with at least one letter first, since letterViews is null until then.
 */
package com.selvira.zz.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvira.zz.R;

/**
 * 合并组件
 */
public class LetterSpell extends ScrollView{

	/**
	 * Kept because setLetters casts it to Activity to get the inflater, so this view must be
	 * created with an Activity context.
	 */
	private Context context = null;
	private LinearLayout container = null;   // 根容器 
	/**
	 * Package-private so LetterClickListener can read it; while null, taps only restyle the
	 * letter.
	 */
	LetterSpellListener listener = null;
	private TextView[] letterViews = null; // 字母
	private OnClickListener clickListener = new LetterClickListener(this);

	public LetterSpell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		container = new LinearLayout(context);
		addView(container, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 重置择字母
	 */
	public final void resetSelection() {
		
		// Relies on every view in letterViews having the LetterTag that setLetters attached.
		for (int i=0; i<letterViews.length; ++ i) {
			letterViews[i].setTextColor(Color.BLACK);
			letterViews[i].setBackgroundResource(R.drawable.but_select_0);
			((LetterTag)letterViews[i].getTag()).selected = false;
		}
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public final void setListener(LetterSpellListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置所要合并的字元
	 * @param letters
	 */
	public final void setLetters(String[] letters) {
		container.removeAllViews();
		
		int max_len = letters.length;
		if (max_len > 0)
			letterViews = new TextView[max_len];
		// Rows needed is the ceiling of length / 4: 9 letters give (9 + 3) / 4 = 3 rows, the last
		// holding one letter; zero letters give no rows.
		int n = (max_len + 4 - 1) / 4;
		for (int i=0, pos = 0; i<n; ++i) {
			View root = ((Activity)context).getLayoutInflater().inflate(R.layout.letter_spell_line, null);
			container.addView(root, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			container.setOrientation(LinearLayout.VERTICAL);
			// j picks the slot within the row while pos runs across rows; the loop stops at
			// max_len, so unused slots in the last row keep their layout state.
			for (int j=0; j<4 && pos<max_len; ++j) {
				letterViews[pos] = null;
				switch (j) {
				case 0:
					letterViews[pos] = (TextView)root.findViewById(R.id.tv_letter1);
					break;
				case 1:
					letterViews[pos] = (TextView)root.findViewById(R.id.tv_letter2);
					break;
				case 2:
					letterViews[pos] = (TextView)root.findViewById(R.id.tv_letter3);
					break;
				case 3:
					letterViews[pos] = (TextView)root.findViewById(R.id.tv_letter4);
					break;
				}
				// pos advances only when a slot view was found.
				if (letterViews[pos] != null) {
					letterViews[pos].setText(letters[pos]);
					letterViews[pos].setVisibility(View.VISIBLE);
					letterViews[pos].setOnClickListener(clickListener);
					LetterTag tag = new LetterTag(this);
					tag.index = pos;
					tag.letter = letters[pos];
					tag.selected = false;
					// This tag is read back by LetterClickListener and by resetSelection.
					letterViews[pos].setTag(tag);
					++pos;
				}
			}
		}
	}
	
	/**
	 * 选字母的回调：每次点中或取消一个字母时调用。
	 */
	public interface LetterSpellListener {
		/**
		 * @param index 字母的位置
		 * @param letter 字母
		 * @param selected 点击后是否为选中状态
		 */
		public void onLetterClick(int index, String letter, boolean selected);
	}

	/**
	 * 每个字母 View 的 tag：字母、位置和是否选中。
	 */
	static class LetterTag {
		final LetterSpell spell;
		int index;
		String letter;
		boolean selected;

		LetterTag(LetterSpell spell) {
			this.spell = spell;
		}
	}

	/**
	 * 点击字母时切换它的选中状态（选中为白字、but_select_1 背景），再通知监听器。
	 */
	private static class LetterClickListener implements OnClickListener {
		private final LetterSpell spell;

		LetterClickListener(LetterSpell spell) {
			this.spell = spell;
		}

		@Override
		public void onClick(View v) {
			// Views without a LetterTag are ignored.
			if (!(v.getTag() instanceof LetterTag)) {
				return;
			}
			LetterTag tag = (LetterTag) v.getTag();
			// The flag flips before the restyle and callback, so the listener receives the state
			// after the tap.
			tag.selected = !tag.selected;
			TextView view = (TextView) v;
			if (tag.selected) {
				view.setTextColor(Color.WHITE);
				view.setBackgroundResource(R.drawable.but_select_1);
			} else {
				view.setTextColor(Color.BLACK);
				view.setBackgroundResource(R.drawable.but_select_0);
			}
			if (spell.listener != null) {
				spell.listener.onLetterClick(tag.index, tag.letter, tag.selected);
			}
		}
	}
}
