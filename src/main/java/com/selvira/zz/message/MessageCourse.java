/*
 * Parses one course element from a SAX-driven XML reply into a VoWordBook. When a course tag
 * starts, it creates a new word book and copies cid, title and the word count from the tag's
 * attributes. A later course tag replaces the previous book, so getWordBook returns the last one
 * seen. The JSON methods and result return null, and the cid set through setCid is only stored.
 */
package com.selvira.zz.message;

import android.text.TextUtils;

import com.selvira.zz.vo.VoWordBook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 获取单词课程
 * 
 * <msg.get.course>
 * <course title="网络语言" cid="iphone_word_net_language" words="180" />
 * </msg.get.course>
 * 
 * 
 */
public class MessageCourse extends MessageBase {

	private static final String KEY_COURSE = "course";
	private static final String KEY_TITLE = "title";
	private static final String KEY_CID = "cid";
	private static final String KEY_WORDS = "words";

	/**
	 * 单词书
	 */
	private VoWordBook wordBook = null;
	
	private String cid = null;

	/**
	 * 获取单词课程信息
	 */
	public MessageCourse() {
		super("msg.get.course");
	}

	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
		if (ntag != null) {

			if (ntag.equals(KEY_COURSE)) {
				// 实例化一个新的课程
				wordBook = new VoWordBook();

				if (attributes != null && attributes.getLength() > 0) {

					// The loop has no bound of its own; it ends when getQName returns null for an
					// index past the last attribute.
					for (int i = 0;; i++) {
						String qName = attributes.getQName(i);
						if (qName == null) {
							break;
						}

						String value = attributes.getValue(i);
						// Empty values are skipped, so they never overwrite what the word book
						// already holds.
						if (TextUtils.isEmpty(value)) {
							continue;
						}

						if (qName.equals(KEY_CID)) {
							wordBook.setCid(value);
						} else if (qName.equals(KEY_TITLE)) {
							wordBook.setTitle(value);
						} else if (qName.equals(KEY_WORDS)) {
							// A non-numeric words value such as "abc" is printed and leaves the
							// size unset.
							try {
								wordBook.setSize(Integer.parseInt(value));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}// end for
				}
			}

		}// end ntag
	}

	@Override
	public void endElement(String ptag, String ntag) {
	}

	@Override
	public JSONObject getJsonObject() {
		return null;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public Object result(String json) {
		
		return null;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public VoWordBook getWordBook() {
		return wordBook;
	}
}
