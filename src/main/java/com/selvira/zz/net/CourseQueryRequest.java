/*
 * Server request for the courses under a parent id, sending parentId as pid through the base
 * class's put.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 按上级 id 查询课程，参数 pid
 */
public class CourseQueryRequest extends ApiRequest {
	public String parentId = null;

	public CourseQueryRequest() {
		super(ApiActions.COURSE_QUERY);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		put(params, "pid", parentId);
	}
}
