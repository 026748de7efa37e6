/*
 * Single-method source of the Drawable used for an img tag.
 */
package com.selvira.zz.util;

import android.graphics.drawable.Drawable;

/**
 * 给HtmlToSpannedConverter的img标签提供图片。
 */
public interface ImageSource {

	Drawable getDrawable();
}
