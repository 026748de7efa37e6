/*
 * Groups the AnswerItem runs of one course for upload, along with the course id and a state flag
 * that SyncSerializer writes out as is.
 */
package com.selvira.zz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一门课程要上传的学习记录。state 0 为启用，-1 为已移除。
 */
public class CourseRecord {
	public String courseId = null;
	public int state = 0;
	public Course course = null;
	/**
	 * Raw list; getLog casts each element to AnswerItem, so only AnswerItem objects may be stored.
	 */
	private List logs = new ArrayList();

	public void setLogs(List logs) {
		// A null argument becomes an empty list, so getLogs never returns null.
		this.logs = logs != null ? logs : new ArrayList();
	}

	public List getLogs() {
		return logs;
	}

	public void addLog(AnswerItem item) {
		logs.add(item);
	}

	/**
	 * 第 index 条记录，越界时返回 null
	 */
	public AnswerItem getLog(int index) {
		// Example: with 2 logs, index 2 or -1 gives null instead of throwing.
		if (index < 0 || index >= logs.size()) {
			return null;
		}
		return (AnswerItem) logs.get(index);
	}

	/**
	 * 同 getLog
	 */
	public AnswerItem getAnswer(int index) {
		return getLog(index);
	}
}
