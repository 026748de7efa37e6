/*
 * Bitmap helpers that scale with a Matrix passed to createBitmap, round corners by drawing onto a
 * fresh ARGB_8888 canvas, write a compressed bitmap to a file, and read a file's extension.
 */
package com.selvira.zz.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩放、圆角、保存、按扩展名取类型。
 */
public class ImageUtil {

	/**
	 * 拉伸到正好width x height(不保持比例)；bitmap为null时返回null
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Null input or a non-positive size returns the input as it is, which may be null.
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Separate x and y factors are used: 200x100 to 50x50 scales by 0.25 and 0.5.
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 保持比例缩放到不超过width x height的最大尺寸
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The smaller factor makes both sides fit: 200x100 into 100x100 uses 0.5 and gives 100x50.
		// A box larger than the bitmap enlarges it.
		float scale = Math.min((float) width / w, (float) height / h);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 圆角图，roundPx为圆角半径(像素)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Starts fully transparent so the corners outside the shape stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 压缩保存到path(自动建上级目录)，成功返回true
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format,
			int quality) {
		if (bitmap == null || path == null)
			return false;
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's own result unless flush throws.
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 小写扩展名(带点)，如".png"；没有扩展名时为""
	 */
	public static String getImgType(String path) {
		if (path == null)
			return "";
		// Only the last path segment is searched, so a dot in a folder name is ignored: "a.b/c"
		// gives "" and "x/Y.PNG" gives ".png".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot).toLowerCase();
	}
}
