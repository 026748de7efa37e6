/*
 * Pages through the user's feedback list. getJsonObject sends the start offset and the page size.
 * result reads the reply under MESSAGE_ID into Feedback objects, each stamped with the current
 * MDataBase.UID. As a side effect it updates more, so the caller can tell whether another page
 * exists.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Feedback;
import com.selvira.zz.manage.MDataBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/*
 * 获取反馈列表
 */
public class MessageFeedback extends MessageBase {

	public static final String MESSAGE_ID = "msg.get.feedback";

	/**
	 * size defaults to 20; start is the offset of the first entry and stays 0 until setStart is
	 * called.
	 */
	private int start, size = 20;
	private boolean more;

	public MessageFeedback() {
		super(MESSAGE_ID);
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void setContent(String preNode, String currentNode, String content) {

	}

	@Override
	public void startElement(String preNode, String currentNode, Attributes attributes) {

	}

	@Override
	public void endElement(String preNode, String currentNode) {

	}

	@Override
	public JSONObject getJsonObject() {
		JSONObject jo = null;

		try {
			jo = new JSONObject();

			jo.put("start", start);
			jo.put("size", size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public List<Feedback> result(String jsoString) {
		List<Feedback> list = null;
		try {
			String uid = MDataBase.UID;
			JSONObject jojo = new JSONObject(jsoString);
			jojo = jojo.optJSONObject(MESSAGE_ID);
			JSONArray datas = jojo.optJSONArray("datas");
			// more is true only when the reply's more equals 1; a missing field reads as 0 and so
			// gives false.
			more = jojo.optInt("more") == 1;
			// An absent or empty datas array leaves list null, so callers see null rather than an
			// empty list.
			if (datas != null && datas.length() > 0) {
				list = new ArrayList<Feedback>();
				for (int i = 0; i < datas.length(); i++) {
					jojo = datas.getJSONObject(i);
					Feedback feedback = new Feedback();
					feedback.setUid(uid);
					// getString throws on a missing msg, date or reply. Because list was created
					// before the loop, the catch then returns the entries already added.
					feedback.setMessage(jojo.getString("msg"));
					feedback.setDate(jojo.getString("date"));
					feedback.setReply(jojo.getString("reply"));
					list.add(feedback);
				}
			}
		} catch (Exception e) {
			// 忽略解析错误
			e.printStackTrace();
		}
		return list;
	}
}
