package com.selvira.zz.http;

import com.selvira.zz.http.req.ReqFile;

/**
 * DownloadEng 里的一个下载任务。
 * state: 0 未开始，2 已发出请求，3 已连接，4 下载中，5 暂停或被拒绝，6 完成
 */
public class Download {
	/**
	 * 当前正在发送的请求
	 */
	public ReqFile req = null;

	private String url = null;

	/**
	 * 本地保存路径(下载中为 .tmp 文件)
	 */
	private String path = null;

	/**
	 * 是否接着已下载的部分继续下载
	 */
	private boolean append = false;

	/**
	 * 下载类型，见 DownloadEng.DLTYPE_*
	 */
	private int dltype = DownloadEng.DLTYPE_UNKNOW;

	private int state = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isAppend() {
		return append;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public int getDltype() {
		return dltype;
	}

	public void setDltype(int dltype) {
		this.dltype = dltype;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
