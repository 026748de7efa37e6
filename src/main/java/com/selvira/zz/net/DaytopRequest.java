package com.selvira.zz.net;

/**
 * 今日排行榜，action 为 ApiActions.DAYTOP 或 DAYTOP_SCORE
 */
public class DaytopRequest extends ApiRequest {
	public DaytopRequest(String action) {
		super(action);
	}
}
