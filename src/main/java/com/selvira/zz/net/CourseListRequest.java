/*
 * Request for the course category list, sent with the ApiActions.COURSE_LIST action.
 */
package com.selvira.zz.net;

/**
 * 取课程分类列表
 */
public class CourseListRequest extends ApiRequest {
	public CourseListRequest() {
		super(ApiActions.COURSE_LIST);
	}
}
