/*
 * Requests the words for one cid and turns the reply into ZhentiWord items, each with four answer
 * options. result looks up each word's base in the local word-status table by uid, cid and word.
 * On a miss it posts a separate add-word request and stores what comes back, so later lookups find
 * it locally. Both uid and cid are read by result and getWord, so set them before calling result.
 */
package com.selvira.zz.message;

import com.selvira.zz.MyApplication;
import com.selvira.zz.bean.Word;
import com.selvira.zz.bean.ZhentiWord;
import com.selvira.zz.db.DBWordExample;
import com.selvira.zz.db.DBWordStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageZhentiExperience extends MessageBase {

	/**
	 * Sent as the message name and also used as the key of the reply's array in result.
	 */
	public static final String MESSAGE_ID = "msg.zhenti.experience";
	/**
	 * Only cid goes into the request; cid and uid together key the local word lookups and are
	 * stamped onto words fetched over the network.
	 */
	private String cid;
	private String uid;
	
	public MessageZhentiExperience(){
		super(MESSAGE_ID);
	}
	
	@Override
	public void setContent(String uri, String localName, String value) {
		
	}

	@Override
	public void startElement(String uri, String localName, Attributes attributes) {
		
	}

	@Override
	public void endElement(String uri, String localName) {
		
	}

	@Override
	public JSONObject getJsonObject() {
		// With org.json, putting a null cid removes the key, so an unset cid yields an empty
		// object rather than a null value.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("cid", cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public List<ZhentiWord> result(String rspString) {
		// Stays null, not an empty list, when the array is missing or empty or the reply is not
		// valid JSON; an exception partway through also returns null and drops the items already
		// parsed.
		List<ZhentiWord> zhentiWords = null;
		try {
			JSONObject jsono = new JSONObject(rspString);
			JSONArray jsonArray = jsono.optJSONArray(MESSAGE_ID);
			if(jsonArray != null && jsonArray.length() > 0){
				zhentiWords = new ArrayList<ZhentiWord>();
				JSONObject wordO;
				ZhentiWord zhentiWord;
				ZhentiWord.Option option;
				List<ZhentiWord.Option> options;
				Word word;
				String _word;
				String base;
				for(int i=0; i < jsonArray.length(); i++){
					wordO = jsonArray.optJSONObject(i);
					zhentiWord = new ZhentiWord();
					zhentiWord.setWord(wordO.optString("word"));
					zhentiWord.setEnglish(wordO.optString("english"));
					zhentiWord.setChinese(wordO.optString("chinese"));
					zhentiWord.setRemark(wordO.optString("remark"));
					zhentiWord.setAnswer(wordO.optInt("answer"));
					options = new ArrayList<ZhentiWord.Option>();
					// Each item always gets exactly four options, read from word_0/base_0 through
					// word_3/base_3; for example j=2 reads word_2 and base_2, and optString turns
					// a missing key into an empty string.
					for(int j = 0; j < 4; j++){
						_word = "word_"+j;
						base = "base_"+j;
						option = new ZhentiWord.Option();
						option.setWord(wordO.optString(_word));
						option.setBase(wordO.optString(base));
						options.add(option);
					}
					// The local table is tried first, so the network call in getWord runs only for
					// words not yet stored under this uid and cid.
					word = DBWordStatus.getInstance().getWord(uid, cid, zhentiWord.getWord());
					if(word == null){
						word = getWord(zhentiWord.getWord());
					}
					// If both lookups fail, the item keeps no base but is still added.
					if(word != null){
						zhentiWord.setBase(word.getBase());
					}
					zhentiWord.setOptions(options);
					zhentiWords.add(zhentiWord);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zhentiWords;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Posts a one-word add-word request, keeps only the first parsed word, stamps it with uid and
	 * cid and saves it and its example sentence. This lets the next lookup for the same word
	 * succeed from the database; an empty or unparsable reply throws, and the catch returns null.
	 */
	private Word getWord(String many) {
		Word word = null;
		try {
			MessageAddWord messageAddWord = new MessageAddWord();
			messageAddWord.addWord(many);
			
			ReqMessage reqMessage = new ReqMessage(true);
			reqMessage.addMessage(messageAddWord);
			
			HttpEngine httpEngine = new HttpEngine(null);
			// The cmwap check on the application context decides how the POST is sent.
			HttpRsp httpRsp = httpEngine.httpPost(reqMessage, Util.isCmwap(MyApplication.MYAPPLICATION));
			if(httpRsp != null && httpRsp.getRspBodyStream() != null){
				String rspString = Util.getStreamString(httpRsp.getRspBodyStream());
				List<Word> words = messageAddWord.result(rspString);
				word = words.get(0);
				word.setUid(uid);
				word.setCid(cid);
				DBWordStatus.getInstance().addOrUpdate(word);
				DBWordExample.getInstance().addOrUpdate(word.getSentence());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return word;
	}
}
