package com.norretro.api.util;

import android.graphics.Typeface;

import com.norretro.api.widget.ZCWText;

/**
 * 含点词文本(ZCWText)的页面：ZCWText点中单词后通过它显示查词结果。
 */
public interface IStudyPage {

	/** 点词文本使用的字体，null时用默认字体 */
	Typeface getTypeface();

	void setTypeface(Typeface typeface);

	/** 点词前关闭已显示的释义框 */
	void dismissShowPopup(ZCWText zcwText);

	/** 重置页面上其他点词文本的选中状态 */
	void resetZcwText();

	/** 记录当前点词的文本 */
	void setSelectedZCWText(ZCWText zcwText);

	/** 显示word的释义base */
	void showPopup(ZCWText zcwText, String word, String base);
}
