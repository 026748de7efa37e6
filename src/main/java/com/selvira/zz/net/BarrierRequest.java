/*
 * Builds the barrier-detail request by adding course id and type to the common parameters, plus a
 * barrier number and its time when a level has been set.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 取课程的关卡详情。参数 cid、type；设置了关卡时再带 bid(关卡序号)和 seconds(该关用时)。
 */
public class BarrierRequest extends ApiRequest {
	public String courseId = null;
	public int type = 0;
	/**
	 * Stays 0 until setLevel is called, which means no bid or seconds are sent.
	 */
	private int level = 0;
	private int seconds = 0;

	public BarrierRequest() {
		super(ApiActions.BARRIER);
	}

	public void setLevel(int level, int seconds) {
		this.level = level;
		this.seconds = seconds;
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// A null courseId is left out, but type is always sent, as "0" by default.
		put(params, "cid", courseId);
		put(params, "type", type);
		// Example: setLevel(3, 45) adds bid=3 and seconds=45; setLevel(0, 45) adds neither.
		if (level > 0) {
			put(params, "bid", level);
			put(params, "seconds", seconds);
		}
	}
}
