/*
 * Lets the user take a photo or pick one from the gallery as the current user's avatar. Both
 * buttons share one listener. It makes sure the avatar file's folder exists, builds either a
 * camera or a cropping gallery Intent that writes to that file, forwards the result to the page
 * that opened this one, and closes this page straight away.
 */
package com.selvira.zz.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.DialogUtils;

import java.io.File;

/**
 * 选择图片来源
 */
public class SelectPicActivity extends BaseActivity {
	//拍照
	private TextView tv_camera = null;
	//本地相册
	private TextView tv_local = null;
	//点击事件
	private View.OnClickListener picsrcClickListener = new PicSourceClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "SelectPicActivity";
		setContentView(R.layout.page_selpic);
		tv_camera = (TextView)findViewById(R.id.tv_camera);
		tv_camera.setOnClickListener(picsrcClickListener);
		tv_local = (TextView)findViewById(R.id.tv_local);
		tv_local.setOnClickListener(picsrcClickListener);
	}

	/**
	 * 拍照或从相册取图，图片直接写到当前用户的头像文件(DialogUtils.getPhotoPath)。
	 * 取图的界面带 FLAG_ACTIVITY_FORWARD_RESULT 打开，本界面随即关闭，
	 * 所以它的结果(RESULT_OK)直接交给打开本界面的页面，由那边重新读头像文件。
	 */
	static final class PicSourceClickListener implements View.OnClickListener {
		private final SelectPicActivity activity;

		PicSourceClickListener(SelectPicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The output file is per user, keyed by MDataBase.UID. Its parent folder is created
			// first so the picker has somewhere to write.
			File file = new File(DialogUtils.getPhotoPath(MDataBase.UID));
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			Intent intent;
			// Any id other than tv_camera takes the gallery branch.
			if (v.getId() == R.id.tv_camera) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// 相册的图裁成 100x100 的正方形头像
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			}
			// Both picker types are told to write straight to the avatar file rather than return
			// the image data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// FLAG_ACTIVITY_FORWARD_RESULT needs this page to have been started for a result. It
			// passes the result target to the picker, which is why this page can finish at once.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, R.string.select_pic_no_app, Toast.LENGTH_SHORT).show();
			}
			// Finishes even when no app could handle the Intent, so the user goes back to the
			// calling page after the toast.
			activity.finish();
		}
	}

}
