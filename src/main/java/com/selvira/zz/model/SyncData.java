/*
 * Collects the CourseRecord objects that SyncSerializer.serialize writes out, kept in the order
 * they were added.
 */
package com.selvira.zz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步我的课程时上传的全部课程记录
 */
public class SyncData {
	/**
	 * Starts empty, so serialize writes an empty courses array when nothing was added.
	 */
	private List<CourseRecord> records = new ArrayList<CourseRecord>();

	public void addRecord(CourseRecord record) {
		records.add(record);
	}

	public List<CourseRecord> getRecords() {
		return records;
	}
}
