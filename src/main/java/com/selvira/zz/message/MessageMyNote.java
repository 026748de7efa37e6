/*
 * Loads one page of the user's own notes and mirrors them into the local note and label tables.
 * Callers set start, size, type, the tag id and uid before sending. getJsonObject sends every
 * field except uid, which is used only when storing the reply. result runs a local delete for the
 * request, then builds, returns and saves each note with its labels, and records the more flag
 * that hasMore reports.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.db.DBLabel;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 我的笔记列表
 */
public class MessageMyNote extends MessageBase {

	/** 消息id，固定 */
	public final static String MESSAGE_ID = "msg.myself.list.noteorroot";
	/**
	 * Owner written onto every parsed note and used as the key for local deletes; it is never sent
	 * to the server.
	 */
	private String uid;
	private String start;
	private String size;
	private String type;
	/**
	 * Tag id, sent as "tagid"; the value "0" selects the wider delete branches in result.
	 */
	private String id;
	private boolean more;

	public MessageMyNote() {
		super(MESSAGE_ID);
	}

	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(String start) {
		this.start = start;
	}

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setContent(String preTagId, String tagId, String content) {
	}

	@Override
	public void startElement(String preTagId, String tagId, Attributes atts) {
	}

	@Override
	public void endElement(String preTagId, String tagId) {
	}

	@Override
	public JSONObject getJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("start", start);
			json.put("size", size);
			json.put("type", type);
			json.put("tagid", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public List<Note> result(String result) {
		List<Note> notes = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.optJSONObject(MESSAGE_ID);
			// more is updated before datas is checked, so hasMore reflects the last reply that
			// contained the message object even when that reply had no list.
			more = obj.optBoolean("more");
			JSONArray datas = obj.optJSONArray("datas");
			if (datas != null) {
				// Deletes run only when datas is present and before any note is stored. Tag id "0"
				// with type "0" calls delete(uid, uid), tag id "0" with any other type calls
				// deleteOthers(uid), and any other tag id calls delete(uid, id).
				if (StringUtil.equals("0", id)) {
					if (StringUtil.equals("0", type)) {
						DBNote.getInstance().delete(uid, uid);
					} else {
						DBNote.getInstance().deleteOthers(uid);
					}
				} else {
					DBNote.getInstance().delete(uid, id);
				}
				notes = new ArrayList<Note>();
				for (int i = 0; i < datas.length(); i++) {
					JSONObject temp = datas.optJSONObject(i);
					Note note = new Note();
					note.setUid(uid);
					note.setAuthor(temp.optString("uuid"));
					note.setWord(temp.optString("word"));
					note.setBad(temp.optInt("unfavornum"));
					note.setContent(temp.optString("content"));
					note.setId(temp.optLong("id"));
					note.setGood(temp.optInt("favornum"));
					// The raw time is passed to DateUtil.format and kept as yyyy-MM-dd; a missing
					// time is read as 0.
					note.setDate(DateUtil.format("yyyy-MM-dd", temp.optLong("time")));
					note.setPictureUrl(temp.optString("purl"));
					JSONArray tags = temp.optJSONArray("tags");
					if (tags != null && tags.length() > 0) {
						// Stored labels for this author and word are cleared only when the reply
						// has tags, so a note returned without tags keeps its earlier labels.
						DBLabel.getInstance().clear(note.getAuthor(), note.getWord());
						List<Label> labels = new ArrayList<Label>();
						for (int j = 0; j < tags.length(); j++) {
							JSONObject jsonObject = tags.optJSONObject(j);
							Label label = new Label();
							label.setUid(note.getAuthor());
							label.setWord(note.getWord());
							label.setId(jsonObject.optInt("tagid"));
							label.setLabel(jsonObject.optString("tagname"));
							labels.add(label);
							DBLabel.getInstance().insert(label);
						}
						note.setLabels(labels);
					}
					notes.add(note);
					DBNote.getInstance().addOrUpdate(note);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notes;
	}

	/**
	 * 是否有更多数据
	 * @return true 有更多数据
	 */
	public boolean hasMore() {
		return more;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
