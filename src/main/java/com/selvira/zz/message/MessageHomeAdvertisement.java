/*
 * Parses the msg.cy.admsg reply into a single Advertisement. Unlike the other messages here it
 * extends Message, receives the reply already as a JSONObject and sends no parameters. isValid
 * accepts any reply that holds a datas key.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Advertisement;
import com.selvira.zz.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHomeAdvertisement extends Message {

	@Override
	public String getMessageId() {
		return "msg.cy.admsg";
	}

	@Override
	public void setParams(JSONObject params) throws Exception {

	}

	@Override
	public Advertisement result(JSONObject result) throws Exception {
		Advertisement ad = null;

		JSONArray adArr = result.optJSONArray("datas");
		if (adArr != null && adArr.length() > 0) {
			JSONObject adJson = null;
			int type = 0;
			long starttime = 0, endtime = 0;

			for (int i = 0; i < adArr.length(); i++) {
				adJson = adArr.optJSONObject(i);
				type = adJson.optInt("type");
				// Entries of other types are skipped; if no entry has type 1 or 2, null is
				// returned.
				if (type == 1 || type == 2) {
					if (ad == null) {
						ad = new Advertisement();
					}

					starttime = DateUtil.dateToMillis(adJson.optString("starttime"));
					// An entry replaces the kept one when its start time is not earlier than the
					// stored one. So when two start times are equal, the later entry in datas
					// wins.
					if (starttime >= ad.getStartTime()) {
						ad.setStartTime(starttime);
						endtime = DateUtil.dateToMillis(adJson.optString("endtime"));
						ad.setEndTime(endtime);
						ad.setPicture(adJson.optString("pic"));
						ad.setUrl(adJson.optString("url"));
						ad.setMessage(adJson.optString("message"));
					}
				}
			}
		}

		return ad;
	}

	@Override
	public boolean isValid(JSONObject result) throws Exception {
		return result.has("datas");
	}

}
