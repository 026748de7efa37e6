/*
 * Describes one purchasable good with its id, title, usage note, price, promotion value, a
 * purchase flag and the items it includes. The five-argument constructor fills only the
 * descriptive and price fields, leaving isplay false and itemList null; items are then appended
 * with add.
 */
package com.selvira.zz.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class VoGood {

	private String gid;

	private String title;

	/**
	 * 用途说明
	 */
	private String usable;

	private int price;

	private int promotion;

	/**
	 * 是否已购买
	 */
	private boolean isplay;

	/**
	 * 包含的项目
	 */
	private List<String> itemList;

	public VoGood() {
	}

	public VoGood(String gid, String title, String usable, int price, int promotion) {
		this.gid = gid;
		this.title = title;
		this.usable = usable;
		this.price = price;
		this.promotion = promotion;
	}

	/**
	 * Appends one item, creating the list on first use.
	 */
	public void add(String item) {
		if (itemList == null) {
			itemList = new ArrayList<String>();
		}
		itemList.add(item);
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPromotion() {
		return promotion;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	public boolean isIsplay() {
		return isplay;
	}

	public void setIsplay(boolean isplay) {
		this.isplay = isplay;
	}

	/**
	 * Returns null if neither add nor setItemList has been called.
	 */
	public List<String> getItemList() {
		return itemList;
	}

	/**
	 * This stores the given list itself, and later add calls append to it; an unmodifiable list
	 * makes add throw UnsupportedOperationException.
	 */
	public void setItemList(List<String> itemList) {
		this.itemList = itemList;
	}

}
