/*
 * Builds the request for a page of notes on one word and parses the reply into Note objects
 * without storing them. Callers set word, start, size, order and type. word and uid are copied
 * onto each parsed note rather than read from the reply. result skips parsing when the reply's
 * object has a "ret" key; otherwise it also updates the more flag that hasMore reports.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Label;
import com.selvira.zz.bean.Note;
import com.selvira.zz.util.DateUtil;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 笔记列表：消息ID（msg.new.list.noteorroot）, 用于获取列表最新笔记或者相关热门笔记
 */
public class MessageNote extends MessageBase {
	/** 消息id，固定 */
	public final static String MESSAGE_ID = "msg.new.list.noteorroot";
	/* 笔记列表需要用到的参数 */
	private String word;// 笔记归属单词
	private String start;// 笔记从那条开始
	private String size;
	private String order;
	/**
	 * Owner stamped on each parsed note; it is not sent in the request.
	 */
	private String uid;
	private String type;
	private boolean more;// 服务器是否还有更多数据

	public MessageNote() {
		super(MESSAGE_ID);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	 * @return the word
	 */
	public String getWord() {
		return word;
	}

	/**
	 * @param word the word to set
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * @param order the order to set
	 */
	public void setOrder(String order) {
		this.order = order;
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
			json.put("word", word);// 笔记归属单词
			json.put("order", order);
			json.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * 是否存在更多的笔记
	 * @return true存在更多数据
	 */
	public boolean hasMore() {
		return more;
	}

	@Override
	public List<Note> result(String result) {
		List<Note> notes = null;
		try {
			JSONObject json = new JSONObject(result);
			if (json != null) {
				JSONObject obj = json.optJSONObject(MESSAGE_ID);
				// When the object carries "ret", nothing is parsed, null is returned and more
				// keeps its earlier value.
				if (obj != null && !obj.has("ret")) {
					JSONArray array = obj.optJSONArray("datas");
					// An empty datas array leaves notes null, not an empty list.
					if (array != null && array.length() > 0) {
						notes = new ArrayList<Note>();
						for (int i = 0; i < array.length(); i++) {
							// getJSONObject throws on a non-object entry; the catch prints the
							// error and the notes parsed so far are still returned.
							JSONObject tempObj = array.getJSONObject(i);
							Note note = new Note();
							note.setWord(word);// 单词
							note.setUid(uid);
							note.setAuthor(tempObj.optString("uuid"));
							String nickname=tempObj.optString("nickname");
							// A blank nickname is replaced by a fixed prefix followed by the
							// author id, so every note has a name to show.
							if(StrUtil.isBlank(nickname)){
								nickname="\u8bcd\u53cb"+note.getAuthor();
							}
							note.setNickname(nickname);
							note.setBad(tempObj.optInt("unfavornum"));
							note.setContent(tempObj.optString("content"));
							note.setId(tempObj.optLong("id"));
							note.setGood(tempObj.optInt("favornum"));
							note.setDate(DateUtil.format("yyyy-MM-dd", tempObj.optLong("time")));
							note.setPictureUrl(tempObj.optString("purl"));
							JSONArray tags = tempObj.optJSONArray("tags");
							if (tags != null && tags.length() > 0) {
								List<Label> labels = new ArrayList<Label>();
								for (int j = 0; j < tags.length(); j++) {
									JSONObject jsonObject = tags.optJSONObject(j);
									Label label = new Label();
									label.setUid(note.getAuthor());
									label.setWord(note.getWord());
									label.setId(jsonObject.optInt("tagid"));
									label.setLabel(jsonObject.optString("tagname"));
									// Duplicate tags are dropped. contains relies on Label's
									// equals, so that method decides what counts as a duplicate.
									if (!labels.contains(label)) {
										labels.add(label);
									}
								}
								note.setLabels(labels);
							}
							notes.add(note);
						}
					}
					// more is true only for a positive number: 1 gives true, while 0 or a missing
					// key gives false.
					more = obj.optInt("more") > 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notes;
	}
}
