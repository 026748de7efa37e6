/*
 * Supplies list rows of word results, each showing a VoWord's word and an optional info line. The
 * two flags and the typeface are read inside getView, so a setter affects only rows drawn after it
 * is called. The word list is kept by reference and read on every call.
 */
package com.selvira.zz.study;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.vo.VoWord;

import java.util.List;

/**
 * 学习或测试结束时的单词列表：单词，可选地加上释义或本次结果(对、错)。
 * 学新词页和测试页共用。
 */
class ResultAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Raw List expected to hold VoWord items; when it is null, getCount reports 0 and the list
	 * shows no rows.
	 */
	private final List words;
	private boolean showTranslation;
	private boolean showResult;
	private Typeface typeface;

	ResultAdapter(Context context, List words) {
		this.inflater = LayoutInflater.from(context);
		this.words = words;
	}

	public void setShowTranslation(boolean showTranslation) {
		this.showTranslation = showTranslation;
	}

	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public int getCount() {
		return words == null ? 0 : words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled; the word text, info text and info visibility are all set again
			// below, so a reused row never keeps them from its previous word.
			convertView = inflater.inflate(R.layout.item_study_result, parent, false);
		}
		VoWord word = (VoWord) getItem(position);
		TextView wordView = (TextView) convertView.findViewById(R.id.result_word);
		TextView infoView = (TextView) convertView.findViewById(R.id.result_info);
		if (typeface != null) {
			wordView.setTypeface(typeface);
		}
		wordView.setText(word.getWord());
		StringBuilder info = new StringBuilder();
		if (showTranslation && word.getBase() != null) {
			info.append(word.getBase());
		}
		// Example: with both flags on, a translation "v. run" and testErrors 2 give "v. run  错".
		// With only the result shown and 0 errors, the line is just "对".
		if (showResult) {
			if (info.length() > 0) {
				info.append("  ");
			}
			info.append(word.testErrors == 0 ? "对" : "错");
		}
		infoView.setText(info.toString());
		// An empty info string hides the line (GONE) instead of leaving a blank line under the
		// word.
		infoView.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
