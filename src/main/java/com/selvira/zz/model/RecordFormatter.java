/*
 * Turns one course's records into JSON text shaped like a single entry of the SyncSerializer
 * "courses" array. A null record or a JSON error gives "".
 */
package com.selvira.zz.model;

import org.json.JSONException;

/**
 * 把一门课程的闯关记录写成提交成绩用的 JSON 文本(格式同 SyncSerializer 中的一门课程)。
 * 记录为空或写不出时返回空串。
 */
public class RecordFormatter {

	public static String format(CourseRecord record) {
		if (record == null) {
			return "";
		}
		try {
			// Same object that SyncSerializer puts in its "courses" array, written out on its own
			// without the wrapper.
			return SyncSerializer.toJson(record).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
