/*
 * Requests a note for a word and, when the reply arrives, rebuilds that note locally.
 * getJsonObject sends the word and the type. The uid set beforehand is not sent; result stamps it
 * onto the parsed Note instead. result needs the reply object under MESSAGE_ID to carry a uuid. It
 * then replaces the stored note and the author's labels in DBNote and DBLabel before returning the
 * Note.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.db.DBLabel;
import com.selvira.zz.db.DBNote;
import com.selvira.zz.util.DateUtil;
import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageDisplay extends MessageBase {

	public static final String MESSAGE_ID = "msg.new.display.noteorroot";

	/**
	 * uid and word must be set before result runs, because the Note and its labels copy them from
	 * here rather than reading them from the reply.
	 */
	private String word, uid, type;

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public MessageDisplay() {
		super(MESSAGE_ID);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

			jo.put("word", word);
			jo.put("type", type);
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
	public Note result(String jsoString) {
		Note note = null;
		try {
			JSONObject jsoString_MESSAGE = new JSONObject(jsoString);
			JSONObject zzjson = jsoString_MESSAGE.optJSONObject(MESSAGE_ID);
			// Without a uuid no Note is built, nothing is written to the database and null is
			// returned.
			if (zzjson != null && zzjson.has("uuid")) {
				note = new Note();
				note.setWord(word);
				note.setUid(uid);
				note.setAuthor(zzjson.optString("uuid"));
				// The nickname is a fixed string, not a value taken from the reply.
				note.setNickname("我");

				note.setBad(zzjson.optInt("unfavornum"));
				note.setContent(zzjson.optString("content"));
				note.setId(zzjson.optLong("id"));
				note.setGood(zzjson.optInt("favornum"));
				note.setPictureUrl(zzjson.optString("purl"));
				note.setPicturePath(Util.getHeadPath(note.getUid()));
				note.setDate(DateUtil.format("yyyy-MM-dd", zzjson.optLong("time")));

				// The old note for this uid, word and author is deleted first, and addOrUpdate
				// writes the new one only after the labels are rebuilt.
				DBNote.getInstance().delete(note.getUid(), note.getWord(), note.getAuthor());
				JSONArray wordtags = zzjson.optJSONArray("wordtags");
				// Labels are cleared keyed by author alone, before any of the reply's tags are
				// inserted.
				DBLabel.getInstance().clear(note.getAuthor());
				if (wordtags != null && wordtags.length() > 0) {
					List<Label> labels = new ArrayList<Label>();
					Label label = null;
					for (int i = 0; i < wordtags.length(); i++) {
						JSONObject jsonObject = wordtags.optJSONObject(i);
						label = new Label();
						label.setUid(note.getAuthor());
						label.setWord(note.getWord());
						label.setId(jsonObject.optInt("tagid"));
						label.setLabel(jsonObject.optString("tagname"));
						// contains relies on Label.equals, so a tag repeated in wordtags is listed
						// and inserted once whenever equals treats the copies as equal.
						if (!labels.contains(label)) {
							labels.add(label);
							DBLabel.getInstance().insert(label);
						}
					}
					note.setLabels(labels);
				}
				DBNote.getInstance().addOrUpdate(note);
			}
		} catch (Exception e) {
			// 忽略解析错误
			e.printStackTrace();
		}
		return note;
	}
}
