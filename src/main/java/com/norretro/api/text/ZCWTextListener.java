package com.norretro.api.text;

import android.graphics.Typeface;

import com.norretro.api.widget.ZCWText;

/**
 * 点词文本所在页面的回调：显示/关闭单词释义框，记录和清除当前点词的文本。
 */
public interface ZCWTextListener {

	Typeface getTypeface();

	void showWordPopup(ZCWText zcwText, String word, String translation);

	void dismissPopup();

	void setActiveText(ZCWText zcwText);

	void clearActiveText();
}
