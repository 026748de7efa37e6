package com.selvira.zz.message;

import android.util.Log;

import com.selvira.zz.manage.MDataBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 消息
 * 
 * 
 */
public abstract class MessageBase {

	/**
	 * 用户ID
	 */
	public static final String UID = MDataBase.UID;

	/**
	 * 消息Id
	 */
	private String messageId = "";

	/**
	 * 消息基类
	 * 
	 * @param messageId
	 */
	public MessageBase(String messageId) {
		// Subclasses parse XML through the start, content and end hooks, send either a JSON object
		// or a JSON array, and return null for the kind they don't use.
		this.messageId = messageId;
	}

	/**
	 * 消息Id
	 * 
	 * @return
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * XML元素内容
	 * 
	 * @param ptag
	 *            父元素
	 * @param ntag
	 *            当前元素
	 * @param c
	 *            文本
	 */
	public abstract void setContent(String ptag, String ntag, String c);

	/**
	 * XML开始元素
	 * 
	 * @param ptag
	 *            父元素
	 * @param ntag
	 *            当前元素
	 */
	public abstract void startElement(String ptag, String ntag,
			Attributes attributes);

	/**
	 * XML结束元素
	 * 
	 * @param ptag
	 * @param ntag
	 */
	public abstract void endElement(String ptag, String ntag);

	/**
	 * JSONObject
	 * 
	 * @return
	 */
	public abstract JSONObject getJsonObject();

	/**
	 * JSONArray
	 * 
	 * @return
	 */
	public abstract JSONArray getJsonArray();

	/**
	 * 对响应内容进行解析
	 * 
	 * @param json
	 */
	public abstract Object result(String json);

	public void log(String msg) {
		// All messages log at verbose level under one tag.
		Log.v("ciguanjia", msg);
	}
}
