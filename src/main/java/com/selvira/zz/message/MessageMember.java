/*
 * Reads member time from a combined reply. parseVerAndMember is static and takes the raw reply. It
 * saves the membership found under msg.mb.time for the logged-in user, then passes the same parsed
 * object to the given MessageVersion.
 */
package com.selvira.zz.message;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.norretro.api.util.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageMember extends MessageBase {

	public MessageMember() {
		super("msg.mb.time");
	}

	public static void parseVerAndMember(String jsostring, MessageVersion mv) {
		if (StrUtil.isNotBlank(jsostring)) {

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsostring);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != jsonObject) {
				JSONObject jojo = jsonObject.optJSONObject("msg.mb.time");
				if (null != jojo) {
					long duration = jojo.optLong("duration");
					long etime = jojo.optLong("etime");
					String pid = jojo.optString("pid");
					// A missing duration reads as 0 and still passes. A negative duration, a blank
					// pid or no logged-in MDataBase.UID skips the save. For example, duration 30
					// with pid "m1" for a logged-in user stores (UID, "m1", 30, etime).
					if (StrUtil.isNotBlank(MDataBase.UID)
							&& DBZZUser.getInstance().isLogin(MDataBase.UID)
							&& duration >= 0 && StrUtil.isNotBlank(pid)) {
						DBZZUser.getInstance().saveOrUpdateMemberTime(
								MDataBase.UID, pid, duration, etime);
					}
				}
				// 处理版本号
				if (null != mv) {
					// Runs whether or not msg.mb.time was present, but not when the reply failed
					// to parse.
					mv.parseVer(jsonObject);
				}
			}
		}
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
		return null;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public Object result(String jsoString) {
		return null;
	}

}
