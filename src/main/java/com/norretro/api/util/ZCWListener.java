package com.norretro.api.util;

import android.graphics.Typeface;

import com.norretro.api.widget.ZCWText;

/**
 * 点词文本所在页面的回调：显示/关闭单词释义框，记录和重置当前文本。
 */
public interface ZCWListener {

	Typeface getTypeface();

	void setCurrentText(ZCWText tv);

	void resetCurrentText();

	void showWord(ZCWText tv, String word, String con);

	void dismissPopup();
}
