package com.selvira.zz.bean;

import com.selvira.zz.vo.VoUser;

/**
 * 用户已添加的真题资料（zhenti_material表）
 */
public class UserZhenti {

	private String uid;

	private String cid;

	private String title;

	private String information;

	private String url;

	/**
	 * 开通时间
	 */
	private long currentTime;

	/**
	 * 到期时间
	 */
	private long endTime;

	/**
	 * Builds the user's copy of a material: uid from the user's uuid, the rest from the data. It
	 * starts now and lasts as long as the user's membership (VoUser.getEtime). Returns null when
	 * either is null.
	 */
	public static UserZhenti getUserZhenti(VoUser user, Data data) {
		UserZhenti userZhenti = null;
		if (user != null && data != null) {
			userZhenti = new UserZhenti();
			userZhenti.setUid(user.getUuid());
			userZhenti.setCid(data.getCid());
			userZhenti.setTitle(data.getTitle());
			userZhenti.setInformation(data.getInformation());
			userZhenti.setUrl(data.getUrl());
			userZhenti.setCurrentTime(System.currentTimeMillis());
			userZhenti.setEndTime(user.getEtime());
		}
		return userZhenti;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
