/*
 * Checks whether the cached course list file needs refreshing and, after a reply, saves the
 * returned stream over it; request and response must use the same path.
 */
package com.selvira.zz.task;

import com.selvira.zz.bean.Entity;
import com.selvira.zz.common.Common;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageCourseList;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.FileUtil;

import java.io.File;

/**
 * 获取课程列表
 * 
 *
 */
public class CourseListTask extends RequestMessageTask {

	@Override
	public MessageBase[] request() {
		MessageCourseList ml = null;
		String filename = Common.COURSEPATH + "/courselist.json";
		File file = new File(filename);
		// A missing file keeps zero, so it counts as older than today and a message is built.
		long lastModifiedTime = 0;
		if (file.exists())
			lastModifiedTime = file.lastModified();
		if (lastModifiedTime < DateUtil.getTodayCalendar().getTimeInMillis()) {
			ml = new MessageCourseList();
		}
		// When no request is needed this holds one null element, not an empty array.
		return new MessageBase[] { ml };
	}

	@Override
	public void response(Entity entity) throws Exception {
		String filename = Common.COURSEPATH + "/courselist.json";
		FileUtil.saveFile(filename, entity.getInputStream());
	}
}
