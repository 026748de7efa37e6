/*
 * Request that submits a level score and sends the record text as one parameter.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 提交闯关成绩，参数 record 为 RecordFormatter 写出的文本
 */
public class SubmitScoreRequest extends ApiRequest {
	public String record = null;

	public SubmitScoreRequest() {
		super(ApiActions.SUBMIT_SCORE);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		put(params, "record", record);
	}
}
