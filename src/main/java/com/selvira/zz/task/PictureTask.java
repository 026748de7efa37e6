/*
 * Loads one picture per word, using local files first and downloading the rest, and sends every
 * bitmap to publishProgress in one call after the loop. Files live under Common.PICTUREPATH, in a
 * folder named by the word's first character. A .png found there is re-encoded into the .ciguanjia
 * file and then removed, and a download is written as PNG to the .ciguanjia path. Any failure
 * substitutes the drawable pic_13, so each word adds one entry.
 */
package com.selvira.zz.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvira.zz.R;
import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureTask extends ProgressDialogAsyncTask<String, Bitmap, Boolean> {
	
	private Context context;
	
	public PictureTask(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		if (params != null && params.length > 0) {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (String word : params) {
				// Each word must be non-empty: charAt(0) runs outside the try, so an empty string
				// ends the whole task with an exception.
				char ch = word.charAt(0);
				File pictureFile = new File(Common.PICTUREPATH + "/" + ch + "/" + word + ".ciguanjia");
				File pictureWebFile = new File(Common.PICTUREPATH + "/" + ch + "/" + word + ".png");
				Bitmap bitmap = null;
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					if (pictureFile.exists() || pictureWebFile.exists()) {
						if (pictureWebFile.exists()) {
							bitmap = BitmapFactory.decodeFile(pictureWebFile.getAbsolutePath());
							outputStream = new FileOutputStream(pictureFile);
							// The .png is deleted only when compress reports success, so after a
							// failed re-encode the .png is still there for the next run.
							boolean flag = bitmap.compress(Bitmap.CompressFormat.PNG,
									100, outputStream);
							if (flag) {
								pictureWebFile.delete();
							}
						} else {
							bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
						}
					} else {// 图片没有在本地，从服务器下载
						ReqFile reqFile = new ReqFile();
						reqFile.setUrl("http://words.example/wd/" + ch + "/" + pictureWebFile.getName());
						reqFile.setPath(pictureFile.getAbsolutePath());
						// fromPos sends the current size of the .ciguanjia path as the request's
						// start offset.
						reqFile.fromPos = FileUtil.size(pictureFile.getAbsolutePath());
						HttpEngine httpEngine = new HttpEngine(null);
						HttpRsp httpRsp = httpEngine.httpGet(reqFile, Util.isCmwap(context), true);
						if (httpRsp != null && httpRsp.getRspBodyStream() != null) {
							inputStream = httpRsp.getRspBodyStream();
							bitmap = BitmapFactory.decodeStream(inputStream);
							outputStream = new FileOutputStream(pictureFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						} else {
							// With no response or no body stream, the bundled placeholder is used.
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_13);
						}
					}
				} catch (Exception e) {
					// Exceptions, including a compress call on a null bitmap from a failed decode,
					// also fall back to the placeholder.
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_13);
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				bitmaps.add(bitmap);
			}
			Bitmap[] array = new Bitmap[bitmaps.size()];
			for (int i = 0; i < bitmaps.size(); i++) {
				array[i] = bitmaps.get(i);
			}
			// All bitmaps go out in a single progress update, in the same order as the words.
			publishProgress(array);
			// Each word adds an entry, so this is true whenever at least one word was given and
			// the loop finished.
			return bitmaps != null && !bitmaps.isEmpty();
		}
		return false;
	}

}
