/*
 * Builds VoWord objects from a word-detail reply through element callbacks. startElement opens a
 * new word or appends a blank example entry. setContent fills the newest open entry from each
 * tag's text. endElement attaches the gathered examples to the word and adds it to the finished
 * list. Examples are kept in two lists, picture examples and common ones, and the picexample flag
 * picks which list value, base and url text goes to. getJsonArray then wraps each collected word
 * in its own JSON object.
 */
package com.selvira.zz.message;

import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.html.HTMLDecoder;
import com.selvira.zz.vo.VoExample;
import com.selvira.zz.vo.VoWord;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageWordDetails extends MessageBase {

	public static final String MESSAGE_ID = "msg.word.detail";
	
	private static final String TAG_WORD = "word";
	private static final String TAG_VALUE = "value";
	private static final String TAG_BASE = "base";
	private static final String TAG_PHONETIC = "phonetic";
	private static final String TAG_PRON = "pron";
	private static final String TAG_URL = "url";
	private static final String TAG_DEGREE = "degree";
	private static final String TAG_TXT = "txt";
	private static final String TAG_PIC = "pic";
	private static final String TAG_EXAMPLE = "example";
	private static final String TAG_PICEXAMPLE = "picexample";
	

	/**
	 * True from the start of a picexample element until its end or its own text, routing value,
	 * base and url text to picexamples.
	 */
	private boolean picexample = false;
	/**
	 * Only stored and returned through setWord and getWordValue; parsing never reads it.
	 */
	private List<String> wordValues = null;

	public MessageWordDetails() {
		super(MESSAGE_ID);
	}
	
	/**
	 * words holds finished words and word the one being parsed. examples, picexamples and
	 * comexamples are per-word lists that are cleared when each word ends.
	 */
	private List<VoWord> words = null;
	private VoWord word = null;
	private List<VoExample> examples = null;
	private List<VoExample> picexamples = null;
	private List<VoExample> comexamples = null;

	public List<String> getWordValue() {
		return wordValues;
	}
	
	public List<VoWord> getWord() {
		return words;
	}

	public void setWord(List<String> values) {
		this.wordValues = values;
	}

	/**
	 * Outside picture examples, the ending of prev_tag decides the target: a prev_tag longer than
	 * and ending in word fills the word, and one ending in example fills the newest common
	 * example. Text arriving before any matching start element is dropped by the null and size
	 * checks.
	 */
	public void setContent(String prev_tag, String tag, String val) {
		if (tag.equals(TAG_VALUE)) {
			if(picexample){
				if(picexamples != null){
					int pes = picexamples.size();
					if(pes>0){
						VoExample e = picexamples.get(pes-1);
						// setEnglish must run first, because the audio file name is derived from
						// the decoded English text. The example's word is copied from the current
						// word, so it is only set when the word's value came earlier.
						e.setEnglish(HTMLDecoder.decode(val.toString()));
						e.setPronpath(CommonStatic.getExampleAudioFilename(e.getEnglish()));
						if(word != null){
							e.setWord(word.getWord());
						}
					}
				}
			}else{
				if(4 < prev_tag.length() && prev_tag.substring(prev_tag.length()-4).equals(TAG_WORD)){
					if(word != null){
						word.setWord(HTMLDecoder.decode(val.toString()));
					}
				}else if(7 < prev_tag.length() && prev_tag.substring(prev_tag.length()-7).equals(TAG_EXAMPLE)){
					if(comexamples != null){
						int ces = comexamples.size();
						if(ces>0){
							VoExample e = comexamples.get(ces-1);
							e.setEnglish(HTMLDecoder.decode(val.toString()));
							e.setPronpath(CommonStatic.getExampleAudioFilename(e.getEnglish()));
							if(word != null){
								e.setWord(word.getWord());
							}
						}
					}
				}
			}
		}else if(tag.equals(TAG_PICEXAMPLE)){
			// Text carried by the picexample element itself also ends picture-example routing.
			picexample = false;
		}else if(tag.equals(TAG_BASE)){
			if(picexample){
				if(picexamples != null){
					int pes = picexamples.size();
					if(pes>0){
						VoExample e = picexamples.get(pes-1);
						e.setChinese(HTMLDecoder.decode(val.toString()));
					}
				}
			}else{
				if(4 < prev_tag.length() && prev_tag.substring(prev_tag.length()-4).equals(TAG_WORD)){
					if(word != null){
						word.setBase(HTMLDecoder.decode(val.toString()));
					}
				}else if(7 < prev_tag.length() && prev_tag.substring(prev_tag.length()-7).equals(TAG_EXAMPLE)){
					if(comexamples != null){
						int ces = comexamples.size();
						if(ces>0){
							comexamples.get(ces-1).setChinese(HTMLDecoder.decode(val.toString()));
						}
					}
				}
			}
		}else if(tag.equals(TAG_URL)){
			if(picexample){
				if(picexamples != null){
					int pes = picexamples.size();
					if(pes>0){
						// Uses the one-argument URLDecoder.decode, which decodes with the
						// platform's default encoding.
						picexamples.get(pes-1).setPron(URLDecoder.decode(val.toString()));
					}
				}
			}else{
				// A url under the word itself is not stored; only examples take a pronunciation
				// url.
				if(7 < prev_tag.length() && prev_tag.substring(prev_tag.length()-7).equals(TAG_EXAMPLE)){
					if(comexamples != null){
						int ces = comexamples.size();
						if(ces>0){
							comexamples.get(ces-1).setPron(URLDecoder.decode(val.toString()));
						}
					}
				}
			}
		}else if(tag.equals(TAG_PHONETIC)){
			if(word != null){
				word.setPhonetic(HTMLDecoder.decode(val.toString()));
			}
		}else if(tag.equals(TAG_TXT)){
			if(word != null){
				word.setHelptxt(HTMLDecoder.decode(val.toString()));
			}
		}else if(tag.equals(TAG_PIC)){
			if(word != null){
				word.setHelppic(val.toString());
			}
		}else if(tag.equals(TAG_DEGREE)){
			// A degree that does not parse as an integer is skipped silently, leaving the previous
			// value.
			if(word != null){
				try{
					word.setDegree(Integer.parseInt(val.toString()));
				}catch(Exception e){
				}
			}
		}
	}

	/**
	 * A new word element replaces the current word without adding it; it only reaches words in
	 * endElement. Each example element appends a blank entry for later text to fill.
	 */
	public void startElement(String prev_tag, String tag, Attributes attributes) {
		if (tag.equals(TAG_WORD)) {
			word = new VoWord();
		}else if(tag.equals(TAG_EXAMPLE)){
			if(comexamples == null){
				comexamples = new ArrayList<VoExample>();
			}
			comexamples.add(new VoExample());
		}else if(tag.equals(TAG_PICEXAMPLE)){
			if(picexamples == null){
				picexamples = new ArrayList<VoExample>();
			}
			picexamples.add(new VoExample());
			picexample = true;
		}
	}

	/**
	 * Picture examples go first in the combined list, then common ones. For example, 2 picexamples
	 * and 3 examples give 5 entries, with the picture ones at indexes 0 and 1. With no examples,
	 * setExamples is not called.
	 */
	public void endElement(String prev_tag, String tag) {
		if (tag.equals(TAG_WORD)) {
			if (picexamples != null) {
				if (examples == null) {
					examples = new ArrayList<VoExample>();
				}
				examples.addAll(picexamples);
			}
			if (comexamples != null) {
				if (examples == null) {
					examples = new ArrayList<VoExample>();
				}
				examples.addAll(comexamples);
			}

			if(word != null){
				if(words == null){
					words = new ArrayList<VoWord>();
				}
				words.add(word);
				if (examples != null) {
					word.setExamples(examples);
				}
			}
			// Clearing the lists makes the next word start with no examples.
			examples = null;
			picexamples = null;
			comexamples = null;
		}else if(tag.equals(TAG_PICEXAMPLE)){
			picexample = false;
		}
	}

	/**
	 * No request body is built as an object for this message.
	 */
	public JSONObject getJsonObject() {
		return null;
	}

	/**
	 * Gives an empty array when no words were parsed. On an exception, the stack trace is printed
	 * and the entries added so far are returned.
	 */
	public JSONArray getJsonArray() {
		JSONArray ja = null;
		try {
			ja = new JSONArray();
			
			if (words != null) {
				int ws = words.size();
				for(int i=0;i<ws;i++){
					JSONObject jb = new JSONObject();
					jb.put("word", words.get(i));
					ja.put(jb);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ja;
	}

	/**
	 * No reply parsing is done here; results come through the element callbacks.
	 */
	public Object result(String json) {
		return null;
	}
}
