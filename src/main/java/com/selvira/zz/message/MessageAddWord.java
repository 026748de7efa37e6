/*
 * Sends a list of words to add and turns the reply into Word objects. Words collected with addWord
 * or addWords go out as a JSON array of strings from getJsonArray. result reads the array stored
 * under the message id key and builds one Word per entry, attaching its first example sentence if
 * there is one. The XML callbacks do nothing here.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Sentence;
import com.selvira.zz.bean.Word;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 添加单词
 * 
 * 
 */
public class MessageAddWord extends MessageBase {

	public static final String MESSAGE_ID = "msg.add.word";

	/**
	 * Words queued for the request, kept in insertion order; duplicates and nulls are kept as
	 * given.
	 */
	private List<String> list = new ArrayList<String>();

	public MessageAddWord() {
		super(MESSAGE_ID);
	}

	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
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

		JSONArray array = null;
		try {
			array = new JSONArray();

			if (list != null) {
				
				for (int i = 0; i < list.size(); i++) {
					array.put(list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	@Override
	public List<Word> result(String json) {

		List<Word> words = null;

		try {

			JSONObject object = new JSONObject(json);
			// The reply is expected as {"msg.add.word":[...]}; a missing or empty array leaves
			// words null rather than an empty list.
			JSONArray array = object.optJSONArray(MESSAGE_ID);
			if (array != null && array.length() > 0) {
				words = new ArrayList<Word>();

				for (int i = 0; i < array.length(); i++) {

					JSONObject obj = array.optJSONObject(i);

					// 生成一个新的Word
					Word word = new Word();
					// Each new word gets status false and synchronize 1, regardless of the reply.
					word.setStatus(false);
					word.setWord(obj.optString("w"));
					word.setBase(obj.optString("b"));
					word.setPhonetic(obj.optString("pt"));
					word.setHelpText(obj.optString("htxt"));
					word.setSynchronize(1);

					JSONArray jsonArray = obj.optJSONArray("ex");
					if (jsonArray != null && jsonArray.length() > 0) {

						// Only the first example sentence is used; later entries in ex are
						// ignored.
						JSONObject o = jsonArray.optJSONObject(0);
						Sentence sentence = new Sentence();
						sentence.setWord(word.getWord());
						sentence.setEnglish(o.optString("en"));
						sentence.setChinese(o.optString("cn"));
						sentence.setUrl(o.optString("ep"));

						word.setSentence(sentence);
					}

					words.add(word);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the reply holds no words or is not valid JSON.
		return words;
	}

	public void addWord(String word) {
		list.add(word);
	}

	public void addWords(String... words) {
		if (words != null && words.length > 0) {
			for (String word : words) {
				list.add(word);
			}
		}
	}

	public List<String> getList() {
		return list;
	}
}
