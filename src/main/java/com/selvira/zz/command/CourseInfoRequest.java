/*
 * Asks the server for one course by id and turns the reply into a WordBook. toJson wraps the id in
 * a one-element array. parse clears the last result, then takes the first array entry with a
 * non-empty cid. That cid becomes both id and code, and title becomes both name and title.
 */
package com.selvira.zz.command;

import com.selvira.zz.net.Commands;
import com.selvira.zz.vo.WordBook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取一个课程的详情：请求 [{"cid":课程 id}]，结果 [{"cid","title","words"}]。
 */
public class CourseInfoRequest extends Command {

	private String courseId;
	private WordBook wordBook;

	public CourseInfoRequest() {
		super(Commands.GET_COURSE);
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * 服务器返回的课程，没有时为 null
	 */
	public WordBook getWordBook() {
		return wordBook;
	}

	@Override
	public Object toJson() throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("cid", courseId);
		array.put(json);
		return array;
	}

	@Override
	public void parse(Object result) throws JSONException {
		// Reset first, so a reply with no usable entry, or one that is not an array, leaves null
		// instead of a book from an earlier call.
		wordBook = null;
		if (result instanceof JSONArray) {
			JSONArray array = (JSONArray) result;
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null && json.optString("cid", "").length() > 0) {
					WordBook book = new WordBook();
					book.setId(json.optString("cid"));
					book.setCode(json.optString("cid"));
					book.setName(json.optString("title"));
					book.setTitle(json.optString("title"));
					wordBook = book;
					return;
				}
			}
		}
	}
}
