/*
 * A BitmapDisplayer that scales each image to a fixed width and height before setting it on the
 * target view. The size is either derived once from the screen, using the full width and five
 * eighths of it as the height, or given directly by the caller. The loadedFrom source does not
 * change the result.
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

public class ScaleBitmapDisplayer implements BitmapDisplayer
{
	private Context context;
	private int width;
	private int height;
	@SuppressWarnings("deprecation")
	public ScaleBitmapDisplayer(Context context)
	{
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The size is captured only at construction, so later changes to the display width do not
		// affect this instance.
		width = display.getWidth();
		// For example, a 720-pixel screen gives a 720 x 450 target, since 720 * 5 / 8 = 450.
		height = width * 5 / 8;
	}

	public ScaleBitmapDisplayer(Context context, int width, int height)
	{
		this.context = context;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
	{
		// Every bitmap is scaled to the same size, whatever its source or aspect ratio.
		Bitmap temp = ImageUtil.zoomBitmap(bitmap, width, height);
		imageAware.setImageBitmap(temp);
	}

}
