package com.selvira.zz.http;

import java.io.InputStream;

public interface FileTaskListener {
	/**
	 * 下载链接建立
	 * @param req 请求
	 */
	public void connected(HttpReq req);
	/**
	 * 文件开始下载
	 * @param url 请求url
	 * @param inputStream 文件流
	 * @param fromPos 起始位置
	 * @param filesize 文件总大小
	 */
	public void contentReceived(String url,InputStream inputStream,int fromPos,int filesize);

}
