/*
 * Shows one app's icon, name, version, author and description, taken from AppHolder.selectedApp.
 * onCreate reads that selection and clears the holder, so each selection is consumed once, and any
 * null text field is shown empty. The back key and the return button both finish with a fade-out.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.config.AppConfig;
import com.selvira.zz.config.AppHolder;
import com.selvira.zz.model.AppInfo;
import com.selvira.zz.net.ImageDownloadListener;
import com.selvira.zz.util.UrlUtil;
import com.selvira.zz.widget.ZWImageView;

public class AppDetailActivity extends BaseActivity {
	private ZWImageView coverView = null;
	private TextView nameText = null;
	private TextView verText = null;
	private TextView authorText = null;
	private TextView detailText = null;
	private TextView returnText = null;
	private AppInfo appInfo = null;
	private ImageDownloadListener appLoader = null;

	private View.OnClickListener clickListener = new AppDetailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail);

		coverView = (ZWImageView) findViewById(R.id.iv_cover);
		nameText = (TextView) findViewById(R.id.tv_name);
		verText = (TextView) findViewById(R.id.tv_ver);
		authorText = (TextView) findViewById(R.id.tv_author);
		detailText = (TextView) findViewById(R.id.tv_detail);

		returnText = (TextView) findViewById(R.id.tv_return);
		returnText.setOnClickListener(clickListener);
		appInfo = AppHolder.selectedApp;
		// Cleared right after reading so a later screen does not reuse this selection.
		AppHolder.selectedApp = null;
		if (appInfo != null) {
			appLoader = new ImageDownloadListener(AppDetailActivity.this);
			if (appInfo.getIconUrl() != null) {

				// The icon is cached under AppConfig.iconPath with the URL's file name; the view
				// gets that path, the URL and the loader.
				String name = AppConfig.iconPath + "/" + UrlUtil.getFileName(appInfo.getIconUrl());
				coverView.setImageResource(name, appInfo.getIconUrl(), appLoader);

			}

			if (appInfo.getName() != null) {
				nameText.setText(appInfo.getName());
			} else {
				nameText.setText("");
			}

			if (appInfo.getVersion() != null) {
				verText.setText(appInfo.getVersion());
			} else {
				verText.setText("");
			}

			if (appInfo.getAuthor() != null) {
				authorText.setText(appInfo.getAuthor());
			} else {
				authorText.setText("");
			}

			if (appInfo.getDetail() != null) {
				detailText.setText(appInfo.getDetail());
			} else {
				detailText.setText("");
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// No enter animation for the screen below; this one fades out.
			overridePendingTransition(0, R.anim.fade_out);
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 返回按钮同返回键：淡出退出
	 */
	static final class AppDetailClickListener implements View.OnClickListener {
		private final AppDetailActivity activity;

		AppDetailClickListener(AppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_return) {
				activity.finish();
				activity.overridePendingTransition(0, R.anim.fade_out);
			}
		}
	}
}
