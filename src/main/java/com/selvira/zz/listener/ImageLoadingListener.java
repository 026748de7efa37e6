/*
 * Hooks into the image loader's completion event and writes each loaded bitmap to one fixed file,
 * as lossless PNG at quality 100.
 */
package com.selvira.zz.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvira.zz.util.ImageUtil;

/**
 * 网络图片加载完成后把原图(PNG)存到给定的本地路径，下次直接读本地文件。
 */
public class ImageLoadingListener extends SimpleImageLoadingListener {

	private String path;

	public ImageLoadingListener(String path) {
		this.path = path;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
		// Without a bitmap or a target path there is nothing to save.
		if (loadedImage == null || path == null)
			return;
		// 写文件不占用界面线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageUtil.saveBitmap(loadedImage, path, Bitmap.CompressFormat.PNG, 100);
			}
		}).start();
	}
}
