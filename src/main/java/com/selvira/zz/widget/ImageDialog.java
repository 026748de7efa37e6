/*
 * Wraps one ImageView as the whole content of a dialog, fitted to the center and keeping its
 * proportions.
 */
package com.selvira.zz.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * 无标题的看大图对话框：整窗一张图，点图关闭。release() 关掉对话框并回收图占的内存。
 */
public class ImageDialog extends Dialog {

	private final ImageView image;

	public ImageDialog(Context context) {
		super(context);
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setAdjustViewBounds(true);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 关闭对话框，回收显示过的图
	 */
	public void release() {
		if (isShowing())
			dismiss();
		Drawable drawable = image.getDrawable();
		// The drawable is detached before its bitmap is recycled, so the view never draws a
		// recycled bitmap.
		image.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Skips null and already recycled bitmaps, so release can be called more than once.
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}
}
