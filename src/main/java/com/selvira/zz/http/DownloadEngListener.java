package com.selvira.zz.http;

/**
 * Callbacks DownloadEng makes to each registered listener on state change, completion and
 * progress.
 */
public interface DownloadEngListener{
	//下载状态发生变化
	public void downloadStateChanged(Download dl);
	
	//下载全部完成
	public void downloadFinish(Download dl);
	
    public void contentReceived(Download dl,int have, int total);//内容下载中
}
