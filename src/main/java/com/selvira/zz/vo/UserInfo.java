/*
 * A locally stored profile for a user: uid, email, phone, nickname, gender, birthday, the qqId and
 * weiboId account ids, and the registered and bound flags. All values are kept as given, so a
 * gender other than M or F, or a birthday in any format, is stored unchanged. Because it is saved
 * with Java serialization, renaming or removing fields affects what saved copies can restore;
 * serialVersionUID is fixed at 1.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 用户资料（保存在本地，所以可序列化）
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;

	private String email;

	private String nickname;

	/**
	 * M或F
	 */
	private String gender;

	private String birthday;

	private String phone;

	private String qqId;

	private String weiboId;

	/**
	 * Like bound, this is false until a caller sets it.
	 */
	private boolean registered;

	/**
	 * 是否已绑定帐号
	 */
	private boolean bound;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQqId() {
		return qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public boolean isBound() {
		return bound;
	}

	public void setBound(boolean bound) {
		this.bound = bound;
	}

}
