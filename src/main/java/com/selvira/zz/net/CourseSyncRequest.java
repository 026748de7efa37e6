/*
 * Upload request for my courses and study records; it always passes content and adds uid only when
 * uid is set.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 上传我的课程和学习记录，content 为 SyncSerializer 写出的文本
 */
public class CourseSyncRequest extends ApiRequest {
	public String uid = null;
	public String content = null;

	public CourseSyncRequest() {
		super(ApiActions.COURSE_SYNC);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// A null or empty uid is left out of the map entirely instead of going through put.
		if (uid != null && uid.length() > 0) {
			params.put("uid", uid);
		}
		put(params, "content", content);
	}
}
