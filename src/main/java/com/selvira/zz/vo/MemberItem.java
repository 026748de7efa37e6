/*
 * Describes one membership option a user can buy, with its name, promotion text, price, discount
 * price and duration in months. Nothing here chooses the price to charge or checks the values:
 * readers compare discountPrice against zero themselves, and a negative months value is stored as
 * given.
 */
package com.selvira.zz.vo;

/**
 * 可购买的会员项目
 */
public class MemberItem {

	private String id;

	private String name;

	/**
	 * 促销说明
	 */
	private String promotion;

	/**
	 * 价格（学币）
	 */
	private int price;

	/**
	 * 折扣价，大于0时有效
	 */
	private int discountPrice;

	/**
	 * 月数，0为终身
	 */
	private int months;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

}
