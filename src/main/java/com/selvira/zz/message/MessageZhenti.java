/*
 * Requests entries for a word in a page given by start and size. It turns the reply's datas array
 * into Zhenti beans, stores the first one locally and records whether the server reports more.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Zhenti;
import com.selvira.zz.db.DBZhenti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageZhenti extends MessageBase {

//send：{ "msg.real.reading":{"word":"asd","start":0,"size":50} }
//{"msg.real.reading":
//	{"datas":[
//	         {"existword":"Section 1","sentence":"Questions 1-10","memo":""},
//	         {"existword":"Section 2","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 3","sentence":"Questions 1-18","memo":""},
//	         {"existword":"Section 4","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 1","sentence":"Questions 1-10","memo":""},
//	         {"existword":"Section 2","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 3","sentence":"Questions 1-18","memo":""},
//	         {"existword":"Section 4","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 1","sentence":"Questions 1-10","memo":""},
//	         {"existword":"Section 2","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 3","sentence":"Questions 1-18","memo":""},
//	         {"existword":"Section 4","sentence":"Questions 1-20","memo":""},
//	         {"existword":"Section 1","sentence":"Questions 1-10","memo":""}
//	      ],
//	 "more":1}
//}

	public static final String MESSAGE_ID = "msg.real.reading";

	private String word;
	private String start;
	private String size;
	/**
	 * Set only by result when datas is present, from more > 0. Otherwise it keeps its previous
	 * value, which is false on a fresh instance.
	 */
	private boolean more;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public MessageZhenti() {
		super(MESSAGE_ID);
	}

	public void setContent(String prev_tag, String tag, String val) {

	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	/**
	 * All three fields are put as they are, so start and size go out as JSON strings. A null field
	 * is left out by org.json.
	 */
	public JSONObject getJsonObject() {
		JSONObject jb = null;
		try {
			jb = new JSONObject();

			jb.put("word", word);
			jb.put("start", start);
			jb.put("size", size);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jb;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	/**
	 * Returns null when the envelope or datas is missing, or datas is empty. Each element's
	 * existword, sentence and memo become a Zhenti's word, sentence and memo, with "" for missing
	 * keys.
	 */
	public List<Zhenti> result(String json) {
		List<Zhenti> zhentis = null;
		try {
			JSONObject jb = new JSONObject(json);

			jb = jb.optJSONObject(MESSAGE_ID);
			if (jb != null) {
				if (jb.has("datas")) {
					more = jb.optInt("more", 0) > 0 ? true : false;
					
					JSONArray jaDatas = jb.optJSONArray("datas");
					if (jaDatas != null && jaDatas.length() > 0) {
						zhentis = new ArrayList<Zhenti>();
						for (int i = 0; i < jaDatas.length(); i++) {
							// A non-object element leaves jbZheni null, so the next line throws.
							// The catch then returns the list built so far, and no database write
							// happens.
							JSONObject jbZheni = jaDatas.optJSONObject(i);
							Zhenti zhentiz = new Zhenti();
							zhentiz.setWord(jbZheni.optString("existword"));
							zhentiz.setSentence(jbZheni.optString("sentence"));
							zhentiz.setMemo(jbZheni.optString("memo"));
							zhentis.add(zhentiz);
						}

						// Only the first entry is written through addOrUpdate. With the thirteen
						// entries in the sample reply, just the first "Section 1" entry is stored.
						if (!zhentis.isEmpty()) {
							DBZhenti.getInstance().addOrUpdate(zhentis.get(0));
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return zhentis;
	}

	public boolean hasMore() {
		return more;
	}

}
