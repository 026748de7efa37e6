/*
 * Callback that receives either the downloaded stream or a failure reason.
 */
package com.selvira.zz.download;

import java.io.InputStream;

/**
 * 下载的结果：成功时拿到内容流(调用方负责关闭)，失败时拿到原因
 */
public interface DownloadCallback {

	void onDownloaded(InputStream input);

	void onFailed(String reason);
}
