/*
 * Fetches recommended tags. getJsonObject sends the type given to setType. result turns the tags
 * array under MESSAGE_ID into Label objects carrying tagid and tagname.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageLabel extends MessageBase {
	
	public static final String MESSAGE_ID = "msg.recommended.tag";
	
	private String type;
	
	public MessageLabel() {
		super(MESSAGE_ID);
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
	public List<Label> result(String jsoString) {
		List<Label> result = null;
		
		try {
			JSONObject jo = new JSONObject(jsoString);
			JSONObject msg = jo.optJSONObject(MESSAGE_ID);
			if(msg != null) {
				JSONArray tags = msg.optJSONArray("tags");
				// A missing reply object, a missing tags array and an empty array all give null
				// rather than an empty list.
				if(tags != null && tags.length() > 0) {
					result = new ArrayList<Label>();
					
					JSONObject tag = null;
					Label label = null;
					for(int i = 0; i < tags.length(); i++) {
						// A non-object entry yields null here, so the next call throws and the
						// catch below discards every label read so far.
						tag = tags.optJSONObject(i);
						label = new Label();
						// optInt and optString return 0 and an empty string when tagid or tagname
						// is absent.
						label.setId(tag.optInt("tagid"));
						label.setLabel(tag.optString("tagname"));
						
						result.add(label);
					}
				}
			}
		} catch (Exception e) {
			// 解析失败时不返回部分结果
			result = null;
			e.printStackTrace();
		}
		
		return result;
	}

}
