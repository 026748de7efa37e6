/*
 * Membership price information: a promotional text, an advertisement shown after purchase, and a
 * list of Price entries, one per purchasable term. Member.Advertisement and Member.Price are
 * nested static holders with plain getters and setters.
 */
package com.selvira.zz.bean;

import java.util.List;

/**
 * 会员价格信息（msg.mb.price）
 */
public class Member {

	/**
	 * 广告语
	 */
	private String text;

	/**
	 * 购买成功后显示的广告
	 */
	private Advertisement advertisement;

	/**
	 * 价格列表
	 */
	private List<Price> prices;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Inside Member the simple name Advertisement means the nested class below, not
	 * com.selvira.zz.bean.Advertisement, so this holds only a text and a url.
	 */
	public Advertisement getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

	/**
	 * Returns the stored list itself, so the caller's changes show up here; it is null until
	 * setPrices runs.
	 */
	public List<Price> getPrices() {
		return prices;
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}

	/**
	 * 购买成功后的广告
	 */
	public static class Advertisement {

		private String text;

		private String url;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * 一种会员价格（价格单位为角）
	 */
	public static class Price {

		private String pid;

		private String title;

		/**
		 * Number of months this entry buys; like the other fields it is stored unchecked.
		 */
		private int month;

		private int price;

		/**
		 * 优惠价，大于0时有效
		 */
		private int lowPrice;

		private int promotion;

		private boolean selected;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		/**
		 * A lowPrice of 0, the default, means no discount under the field's rule; nothing in this
		 * class applies that rule.
		 */
		public int getLowPrice() {
			return lowPrice;
		}

		public void setLowPrice(int lowPrice) {
			this.lowPrice = lowPrice;
		}

		public int getPromotion() {
			return promotion;
		}

		public void setPromotion(int promotion) {
			this.promotion = promotion;
		}

		/**
		 * selected is false until set.
		 */
		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

}
