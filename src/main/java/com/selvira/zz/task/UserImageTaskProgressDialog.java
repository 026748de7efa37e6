/*
 * Loads a user's avatar as a Bitmap in the background. onPreExecute checks whether a cached image
 * already exists at the user's head path, and doInBackground decodes that file if it does.
 * Otherwise it looks up the user record and falls back to the bundled default drawable when there
 * is no user or no picture URL. If a URL is present, it downloads the image over HTTP, decodes it,
 * and caches it as a JPEG. Any exception during these steps also yields the default drawable.
 */
package com.selvira.zz.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.util.ImageUtil;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UserImageTaskProgressDialog extends
		ProgressDialogAsyncTask<Void, Void, Bitmap> {

	private Context context;
	private String uid;
	private boolean exist;

	public UserImageTaskProgressDialog(Context context, String uid) {
		super(context);
		this.context = context;
		this.uid = uid;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		String imgPath=Util.getHeadPath(uid);
		File img=new File(imgPath);
		// Checked before the background work starts; doInBackground relies on this flag and does
		// not look at the file again.
		if(img.exists())
			this.exist=true;
		else
			this.exist=false;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mapBitmap=null;
		InputStream inputStream=null;
		DefaultHttpClient httpClient=null;
		try
		{
			if(exist)
			{
				String imgPath=Util.getHeadPath(uid);
				mapBitmap=BitmapFactory.decodeFile(imgPath);
			}else
			{
				VoUser voUser = DBZZUser.getInstance().getUser(uid);
				// Covers both a missing user and a blank picture URL.
				if (voUser == null || !StrUtil.isNotBlank(voUser.getPurl())) 
					mapBitmap=BitmapFactory.decodeResource(context.getResources(),	R.drawable.pic_6);
				else
				{
					httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(voUser.getPurl());
					HttpResponse response = httpClient.execute(httpGet);
					// Only a 200 response is decoded; any other status, or a null entity, leaves
					// the result null.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = response.getEntity();
						if(httpEntity!=null)
						{
							inputStream=httpEntity.getContent();
							mapBitmap=BitmapFactory.decodeStream(inputStream);
							// Saved at JPEG quality 50 to the same head path that onPreExecute
							// checks, so later runs take the cached branch.
							ImageUtil.saveBitmap(mapBitmap, Util.getHeadPath(uid), Bitmap.CompressFormat.JPEG, 50);
						}
					}
				}
			}
		}catch(Exception e)
		{
			mapBitmap=BitmapFactory.decodeResource(context.getResources(),	R.drawable.pic_6);
		}finally {
			if(inputStream!=null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			// Shutting down the connection manager releases this one-off client's connections.
			if(httpClient!=null)
				httpClient.getConnectionManager().shutdown();
		}
		return mapBitmap;
	}

}
