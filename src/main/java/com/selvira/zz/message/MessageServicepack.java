/*
 * Collects a list of books and serializes it into the JSON array for the "msg.get.wordsets"
 * request, optionally ending it with a {"more":1} marker. result returns null, so the reply is not
 * parsed here.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Book;
import com.selvira.zz.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageServicepack extends MessageBase {

	public static final String MESSAGE_ID = "msg.get.wordsets";

	private List<Book> downloadList = null;
	private boolean isFirst = false;

	/**
	 * b becomes isFirst, which only decides whether getJsonArray appends the more marker.
	 */
	public MessageServicepack(boolean b) {
		super(MESSAGE_ID);
		isFirst = b;
	}

	public List<Book> getDownloadList() {
		return downloadList;
	}

	public void setDownloadList(List<Book> downloadList) {
		this.downloadList = downloadList;
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	public JSONObject getJsonObject() {
		return null;
	}

	/**
	 * Each book becomes {cid, title, date}, with date taken from its service pack. With two books
	 * and isFirst true, the array holds three objects, the last being {"more":1}. A null list
	 * yields only the marker, or an empty array.
	 */
	public JSONArray getJsonArray() {
		JSONArray ja = null;
		try {
			ja = new JSONArray();
			JSONObject j;

			if (downloadList != null) {
				for (Book b : downloadList) {
					j = new JSONObject();
					j.put("cid", b.getCid());
					j.put("title", StringUtil.getString(b.getTitle()));
					j.put("date", b.getServicePack());
					ja.put(j);
				}
			}

			if (isFirst) {
				j = new JSONObject();
				j.put("more", 1);
				ja.put(j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ja;
	}

	public Object result(String json) {
		return null;
	}

	public boolean isFirst() {
		return isFirst;
	}

}
