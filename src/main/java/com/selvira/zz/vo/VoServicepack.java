/*
 * Serializable record of a textbook's service pack, tracking its download, unzip and data-update
 * progress. The STATE_ constants are plain int codes for downloadstate, and a new pack starts at
 * 0, which equals STATE_DOWNSTATE_WAITNG. Each stage keeps its own progress value, and unzip and
 * data update also keep a max, so a fraction can be shown per stage.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

public class VoServicepack implements Serializable{
	
	/**
	 * The codes run 0 to 8 with no checks, so setDownloadstate stores any int it is given.
	 */
	public static final int STATE_COMPLETE = 8;
	public static final int STATE_DOWNSTATE_WAITNG = 0;
	public static final int STATE_DOWNSTATE_RUNNING_DL = 1;
	public static final int STATE_DOWNSTATE_RUNNING_ZIP = 2;
	public static final int STATE_DOWNSTATE_CANCLED = 3;
	public static final int STATE_DOWNSTATE_FAILED_DL = 4;
	public static final int STATE_DOWNSTATE_FAILED_ZIP = 5;
	public static final int STATE_DOWNSTATE_FINISH = 6;
	public static final int STATE_DOWNSTATE_DB = 7;
	
	/**
	 * Fixed serialVersionUID: changing it makes packs serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 33100000L;
	
	private String wbid = null;//服务包的id
	private String cid = null;//课本的id
	private String title = null;//课本的名字
	private String dltitle = null;//下载定义后的标题
	private String status = null;
	private String url = null;
	private long date = 0;
	private int length = 0;
	private int progress = 0;//下载进度
	private int downloadstate = 0;//下载状态
	/**
	 * unzipProgress over unzipMax gives the unzip fraction, e.g. 30 of 120 is 25%; both are 0 on a
	 * new pack, so a ratio must check the max first.
	 */
	private int unzipProgress = 0;
	private int unzipMax = 0;
	
	/**
	 * These three fields have no initialisers and start at 0, 0 and false.
	 */
	private int updateDataProgress;
	private int updateDataMax;
	private boolean isUpgrade;
	
	public boolean isUpgrade() {
		return isUpgrade;
	}
	public void setUpgrade(boolean isUpgrade) {
		this.isUpgrade = isUpgrade;
	}
	public int getUpdateDataProgress() {
		return updateDataProgress;
	}
	public void setUpdateDataProgress(int updateDataProgress) {
		this.updateDataProgress = updateDataProgress;
	}
	public int getUpdateDataMax() {
		return updateDataMax;
	}
	public void setUpdateDataMax(int updateDataMax) {
		this.updateDataMax = updateDataMax;
	}
	public int getUnzipProgress() {
		return unzipProgress;
	}
	public void setUnzipProgress(int unzipProgress) {
		this.unzipProgress = unzipProgress;
	}
	public int getUnzipMax() {
		return unzipMax;
	}
	public void setUnzipMax(int unzipMax) {
		this.unzipMax = unzipMax;
	}
	public VoServicepack(){
		
	}
	
	/**
	 * Leaves wbid null and length, progress and every state and progress counter at zero.
	 */
	public VoServicepack(String cid, String title, String url, long date,
			String dltitle, String status) {
		this.cid = cid;
		this.title = title;
		this.url = url;
		this.date = date;
		this.dltitle = dltitle;
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getDownloadstate() {
		return downloadstate;
	}
	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
	}
	public String getWbid() {
		return wbid;
	}
	public void setWbid(String wbid) {
		this.wbid = wbid;
	}
	public String getDltitle() {
		return dltitle;
	}
	public void setDltitle(String dltitle) {
		this.dltitle = dltitle;
	}

}
