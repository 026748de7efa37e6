/*
 * Builds the upload JSON from SyncData by nesting three levels: courses, then each course's
 * AnswerItem logs, then each log's WordLog entries. toJson handles one course and is shared with
 * RecordFormatter, while serialize wraps the results under "courses". Null strings are written as
 * "" and null list entries are skipped.
 */
package com.selvira.zz.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 把课程记录写成上传用的 JSON 文本：
 * {"courses":[{"cid":..,"state":..,"logs":[{"id":..,"bid":..,"time":..,"new":..,"review":..,
 * "count":..,"date":..,"words":[{"word":..,"right":..,"time":..}]}]}]}
 */
public class SyncSerializer {

	public static String serialize(SyncData data) {
		JSONObject root = new JSONObject();
		try {
			JSONArray courses = new JSONArray();
			// Null data still gives {"courses":[]}.
			if (data != null) {
				List<CourseRecord> records = data.getRecords();
				for (int i = 0; i < records.size(); i++) {
					courses.put(toJson(records.get(i)));
				}
			}
			// Added only after every course is built, so if toJson throws, the catch leaves root
			// empty and the result is "{}".
			root.put("courses", courses);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Package-private and throws JSONException to its caller, which lets RecordFormatter and
	 * serialize each handle failure their own way.
	 */
	static JSONObject toJson(CourseRecord record) throws JSONException {
		JSONObject obj = new JSONObject();
		// A null course id or date becomes "", so the key is always present.
		obj.put("cid", record.courseId == null ? "" : record.courseId);
		obj.put("state", record.state);
		JSONArray logs = new JSONArray();
		List list = record.getLogs();
		for (int i = 0; i < list.size(); i++) {
			// The cast requires that every non-null entry in the logs list is an AnswerItem.
			AnswerItem item = (AnswerItem) list.get(i);
			// Null logs are skipped, so the output array can be shorter than the list.
			if (item == null) {
				continue;
			}
			JSONObject log = new JSONObject();
			log.put("id", item.id);
			log.put("bid", item.barrierId);
			log.put("time", item.timeLength);
			log.put("new", item.newWords);
			log.put("review", item.reviewWords);
			log.put("count", item.wordCount);
			log.put("date", item.date == null ? "" : item.date);
			JSONArray words = new JSONArray();
			List wl = item.getWordLogs();
			for (int j = 0; j < wl.size(); j++) {
				// Null word entries are skipped the same way as null logs.
				WordLog w = (WordLog) wl.get(j);
				if (w == null) {
					continue;
				}
				JSONObject wo = new JSONObject();
				wo.put("word", w.word == null ? "" : w.word);
				wo.put("right", w.right);
				wo.put("time", w.time);
				words.put(wo);
			}
			log.put("words", words);
			logs.put(log);
		}
		obj.put("logs", logs);
		return obj;
	}
}
