/*
 * Result of a goods purchase reply: result code, product id, membership duration and end time, and
 * the price still to pay.
 */
package com.selvira.zz.bean;

/**
 * 购买结果
 */
public class Purchase {

	/**
	 * 0成功，-2000需要支付
	 */
	private int result;

	private String pid;

	/**
	 * 会员时长
	 */
	private long duration;

	/**
	 * 会员到期时间
	 */
	private long endTime;

	/**
	 * 需支付的价格（角）
	 */
	private int price;

	/**
	 * A new Purchase has result 0, which reads as success; PurchaseHandler sets -1 when the reply
	 * has no ret.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

}
