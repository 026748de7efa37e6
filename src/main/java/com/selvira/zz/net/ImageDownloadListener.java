package com.selvira.zz.net;

import android.content.Context;

import com.selvira.zz.http.DownloadEng;
import com.selvira.zz.http.DownloadEngListener;

/**
 * 本版本对主程序下载引擎 DownloadEng 的叫法：download 即 addReq，setListener 即 addDLListener。
 */
public class ImageDownloadListener extends DownloadEng {

	public ImageDownloadListener(Context context) {
		super(context);
	}

	/**
	 * 把 url 下载到 path；type 同 DownloadEng 的下载类型(2 为音频)
	 */
	public void download(String url, String path, boolean append, int type) {
		addReq(url, path, append, type);
	}

	public void setListener(DownloadEngListener listener) {
		addDLListener(listener);
	}
}
