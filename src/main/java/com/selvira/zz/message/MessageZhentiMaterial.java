/*
 * Asks the server for the materials of every cid gathered through addMaterial and parses the reply
 * into Data items. The cids are sent together in one request as a single JSON array, so add all of
 * them before the request body is built.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageZhentiMaterial extends MessageBase {

	public static final String MESSAGE_ID = "msg.zhenti.materials";
	
	/**
	 * Kept in the order added; duplicates are not removed.
	 */
	private List<String> cids = new ArrayList<String>();
	
	public MessageZhentiMaterial(){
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
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// With no cids added the request still carries "cid" with the value "[]".
			if(!cids.isEmpty()){
				for(int i = 0; i < cids.size(); i++){
					jsonArray.put(i, cids.get(i));
				}
			}
			// The array goes in as its string form, so the cid field holds JSON text such as
			// ["a","b"] rather than a nested array.
			jsonObject.put("cid", jsonArray.toString());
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
	public List<Data> result(String rspString) {
		// Stays null when the reply has no entries for this message or cannot be parsed.
		List<Data> datas = null;
		try {
			JSONObject jsonObject = new JSONObject(rspString);
			JSONArray jsonArray = jsonObject.optJSONArray(MESSAGE_ID);
			if(jsonArray != null && jsonArray.length() > 0){
				datas = new ArrayList<Data>();
				JSONObject data_O;
				Data data;
				for(int i = 0; i < jsonArray.length(); i++){
					data_O = jsonArray.optJSONObject(i);
					data = new Data();
					data.setCid(data_O.optString("cid"));
					// The reply's memo field is stored as the item's information.
					data.setInformation(data_O.optString("memo"));
					data.setTitle(data_O.optString("title"));
					data.setPrice(data_O.optString("price"));
					data.setVipPrice(data_O.optString("vip_price"));
					data.setPromotion(data_O.optString("promotion"));
					data.setUrl(data_O.optString("url"));
					datas.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Must be called before getJsonObject, which reads the list when it builds the request.
	 */
	public void addMaterial(String cid){
		cids.add(cid);
	}
}
