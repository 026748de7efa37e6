/*
 * Scales a bitmap to a fixed width and derives the height from the aspect ratio.
 */
package com.selvira.zz.util;

import android.graphics.Bitmap;

/**
 * 位图缩放
 */
public class BitmapUtil {

	/**
	 * 保持比例缩放到给定宽度；bitmap为null或宽度不大于0时返回null
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0)
			return null;
		// A 300x200 bitmap at width 150 gets height 100; Math.max keeps the height at least 1 for
		// very flat images.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
