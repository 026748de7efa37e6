/*
 * Carries no request body: both getJsonObject and getJsonArray return null, so only the message
 * name is sent. result reads the reply's array under the message name and maps each entry to a
 * UserZhenti with its ids, title, memo and two timestamps. No entries, or a reply that cannot be
 * parsed, gives null instead of an empty list.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.UserZhenti;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageZhentiUser extends MessageBase {

	public static final String MESSAGE_ID = "msg.zhenti.user";
	
	public MessageZhentiUser(){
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
		return null;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public List<UserZhenti> result(String rspString) {
		// Stays null unless the array exists and has at least one entry.
		List<UserZhenti> userZhentis = null;
		try {
			JSONObject jsonObject = new JSONObject(rspString);
			JSONArray jsonArray = jsonObject.optJSONArray(MESSAGE_ID);
			if(jsonArray != null && jsonArray.length() > 0){
				userZhentis = new ArrayList<UserZhenti>();
				JSONObject data_O;
				UserZhenti userZhenti;
				for(int i = 0; i < jsonArray.length(); i++){
					data_O = jsonArray.optJSONObject(i);
					userZhenti = new UserZhenti();
					// The reply's uuid field becomes the item's uid.
					userZhenti.setUid(data_O.optString("uuid"));
					userZhenti.setCid(data_O.optString("cid"));
					userZhenti.setTitle(data_O.optString("title"));
					userZhenti.setInformation(data_O.optString("memo"));
					// Both times fall back to 0 when the field is missing or not a number.
					userZhenti.setCurrentTime(data_O.optLong("current_time", 0));
					userZhenti.setEndTime(data_O.optLong("end_time", 0));
					
					userZhentis.add(userZhenti);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userZhentis;
	}

}
