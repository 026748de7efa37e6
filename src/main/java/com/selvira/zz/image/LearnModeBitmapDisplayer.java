/*
 * A BitmapDisplayer that scales every image to the current screen width and a height of five
 * eighths of that width before setting it on the target view. The size is read from the default
 * display on each call, so it follows the display's current width.
 */
package com.selvira.zz.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.selvira.zz.util.ImageUtil;

public class LearnModeBitmapDisplayer implements BitmapDisplayer
{

	private WindowManager windowManager;

	public LearnModeBitmapDisplayer(Context context)
	{
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private Bitmap getScaleBitmap(Bitmap bitmap)
	{
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		// Integer arithmetic: a 1080-pixel width gives 1080 * 5 / 8 = 675, and 720 gives 450.
		int height = width * 5 / 8;
		Bitmap temp = ImageUtil.zoomBitmap(bitmap, width, height);
		return temp;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
	{
		Bitmap newBitmap = getScaleBitmap(bitmap);
		imageAware.setImageBitmap(newBitmap);
	}

}
