/*
 * Holds one membership price option: the number of months, a title, the list price, the lowered
 * price and a promotion text. Values are stored as given, and nothing here chooses between price
 * and lprice. The five-argument constructor takes months, title, price, lprice and promotion in
 * that order; swapping price and lprice still compiles because both are int.
 */
package com.selvira.zz.vo;

/**
 * 会员服务价格
 */
public class VoMemberservices {

	private int months;

	private String title;

	private int price;

	/**
	 * 优惠价
	 */
	private int lprice;

	private String promotion;

	public VoMemberservices() {
	}

	public VoMemberservices(int months, String title, int price, int lprice, String promotion) {
		this.months = months;
		this.title = title;
		this.price = price;
		this.lprice = lprice;
		this.promotion = promotion;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getLprice() {
		return lprice;
	}

	public void setLprice(int lprice) {
		this.lprice = lprice;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

}
