/*
 * Request message that asks the server to reset the words of one cid for a user. getJsonObject
 * builds a request body holding only cid. result reads the server's reply and, on success, runs
 * local word-status, learning-record and book-status updates for the stored uid and cid.
 */
package com.selvira.zz.message;

import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.db.DBLearningRecord;
import com.selvira.zz.db.DBWordStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageResetWord extends MessageBase {

	public static final String MESSAGE_ID = "msg.reset.words";
	private String cid;
	private String uid;
	
	public MessageResetWord() {
		super(MESSAGE_ID);
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	/**
	 * Sends only cid. If put throws, the stack trace is printed and the already created object is
	 * returned without the key.
	 */
	public JSONObject getJsonObject() {
		JSONObject jb = null;
		try {
			jb = new JSONObject();
			jb.put("cid", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	public Boolean result(String json) {
		boolean brlt = false;
		try {
			JSONObject jb = new JSONObject(json);
			jb = jb.optJSONObject(MESSAGE_ID);
			// A missing "ret" counts as -1 (failure). Only a ret of 0 counts as success,
			// as in MessageZhentiDelete. A reply without the message object
			// throws, is caught, and yields false.
			int ret = jb.optInt("ret", -1);
			brlt = ret == 0 ? true : false;
			
			// The local updates run only after a success reply, and the book-status update for uid
			// comes last. An exception from any of them is caught below and makes the result
			// false, even if earlier calls already ran.
			if (brlt) {
				DBWordStatus.getInstance().deleteFromVocabulary(uid, cid);
				DBLearningRecord.getInstance().deleteFromVocabulary(uid, cid);
				DBWordStatus.getInstance().resetWords(uid, cid);
				DBBookStatus.getInstance().updateBookStatus(uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
			brlt = false;
		}

		return brlt;
	}

	/**
	 * uid is never put in the request; only result uses it for the local updates, so it must be
	 * set before result runs.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	

}
