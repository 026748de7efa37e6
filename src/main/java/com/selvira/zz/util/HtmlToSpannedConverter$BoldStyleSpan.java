package com.selvira.zz.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Bold style that also forces fake bold on the paint for both measuring and drawing. This keeps
 * width and rendering in step when the typeface has no bold face.
 */
class HtmlToSpannedConverter$BoldStyleSpan extends StyleSpan {

	private HtmlToSpannedConverter converter;

	public HtmlToSpannedConverter$BoldStyleSpan(HtmlToSpannedConverter converter) {
		super(Typeface.BOLD);
		this.converter = converter;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setFakeBoldText(true);
		super.updateDrawState(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setFakeBoldText(true);
		super.updateMeasureState(paint);
	}
}
