/*
 * Shows images in ImageView widgets through the Universal Image Loader singleton, with default
 * options that use two app drawables for loading and failure. The constructor fetches the shared
 * library instance and initialises it with a fixed memory cache, and shutdown clears that cache
 * and stops the library. Each URI overload hands the request to the library. The file overloads
 * decode the bitmap on the caller's thread instead, and the one that also takes a URI falls back
 * to the library load when decoding fails.
 */
package com.selvira.zz.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvira.zz.R;

import java.io.File;

public class ImageLoader
{

	private Context context;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public ImageLoader(Context context)
	{
		this.context = context;
		this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(getDefaultConfiguration(context));
	}

	/**
	 * The error drawable serves both an empty URI and a failed load, and results are cached in
	 * memory.
	 */
	public static DisplayImageOptions getDisplayImageOptions(int loadingImage, int errorImage,
			ImageScaleType imageScaleType, BitmapDisplayer bitmapDisplayer)
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		return builder.cacheInMemory(true).showImageForEmptyUri(errorImage).showImageOnFail(errorImage)
				.showImageOnLoading(loadingImage).resetViewBeforeLoading(true).displayer(bitmapDisplayer)
				.imageScaleType(imageScaleType).build();
	}

	private ImageLoaderConfiguration getDefaultConfiguration(Context context)
	{
		// 5 * 1024 * 1024 = 5,242,880 bytes, a 5 MB memory cache.
		return new ImageLoaderConfiguration.Builder(context).memoryCacheSize(5 * 1024 * 1024).build();
	}

	public void shutdown()
	{
		// Clears cached bitmaps first, then stops the library's pending and running work.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
	}

	/**
	 * Built anew on every call, so each display request gets its own options object.
	 */
	private DisplayImageOptions getDefaultDisplayImageOptions()
	{
		return getDisplayImageOptions(R.drawable.pic_2, R.drawable.pic_13, ImageScaleType.EXACTLY,
				new SimpleBitmapDisplayer());
	}

	public void displayImage(String uri, ImageView imageView)
	{
		imageLoader.displayImage(uri, imageView, getDefaultDisplayImageOptions());
	}

	public void displayImage(String uri, ImageView imageView, ImageLoadingListener imageLoadingListener)
	{
		imageLoader.displayImage(uri, imageView, getDefaultDisplayImageOptions(), imageLoadingListener);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions displayImageOptions,
			ImageLoadingListener imageLoadingListener)
	{
		imageLoader.displayImage(uri, imageView, displayImageOptions, imageLoadingListener);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions displayImageOptions)
	{
		imageLoader.displayImage(uri, imageView, displayImageOptions);
	}

	public void displayImage(File file, ImageView imageView, DisplayImageOptions displayImageOptions)
	{
		try
		{
			// The loading drawable is shown while the decode runs, and the failure or decoded
			// image then replaces it.
			imageView.setImageDrawable(displayImageOptions.getImageOnLoading(context.getResources()));
			// decodeFile returns null rather than throwing when the file cannot be decoded, so
			// that case shows the failure image here.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null)
			{
				imageView.setImageDrawable(displayImageOptions.getImageOnFail(context.getResources()));
				return;
			}
			imageView.setImageBitmap(bitmap);
			// The decoded bitmap goes through the options' displayer and is reported as loaded
			// from the disc cache.
			displayImageOptions.getDisplayer().display(bitmap, new ImageViewAware(imageView), LoadedFrom.DISC_CACHE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			imageView.setImageDrawable(displayImageOptions.getImageOnFail(context.getResources()));
		}
	}

	public void displayImage(String uri, File file, ImageView imageView, DisplayImageOptions displayImageOptions,
			ImageLoadingListener imageLoadingListener)
	{
		try
		{
			imageView.setImageDrawable(displayImageOptions.getImageOnLoading(context.getResources()));
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// An undecodable file is not an error here, because the image is then loaded from the
			// URI instead.
			if (bitmap == null)
			{
				displayImage(uri, imageView, displayImageOptions, imageLoadingListener);
				return;
			}
			imageView.setImageBitmap(bitmap);
			displayImageOptions.getDisplayer().display(bitmap, new ImageViewAware(imageView), LoadedFrom.DISC_CACHE);
		}
		catch (Exception e)
		{
			// Any exception, such as a null file, also falls back to loading from the URI, with
			// the listener.
			displayImage(uri, imageView, displayImageOptions, imageLoadingListener);
		}
	}

}
