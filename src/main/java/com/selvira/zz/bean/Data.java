/*
 * One item in a list of book or exam-paper materials: ids, title, description, display status
 * text, a local-existence flag, a link, and price, member price and promotion text. Each field has
 * a plain getter and setter.
 */
package com.selvira.zz.bean;

/**
 * 资料（课本或真题资料列表的一项）
 */
public class Data {

	private String uid;

	private String cid;

	private String title;

	/**
	 * 简介
	 */
	private String information;

	/**
	 * 显示的状态文字
	 */
	private String status;

	/**
	 * 本地是否已有
	 */
	private boolean exist;

	private String url;

	/**
	 * Prices and promotion are kept as strings exactly as given; no parsing or number formatting
	 * happens here.
	 */
	private String price;

	private String vipPrice;

	private String promotion;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * exist is false on a new Data until setExist runs.
	 */
	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

}
