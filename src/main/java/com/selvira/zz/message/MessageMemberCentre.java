/*
 * Parses a member-centre JSON reply into a VoMemberJson that holds price plans and privileges, and
 * stores the member time for the logged-in user as a side effect. getMemberJson is the static
 * entry point. It parses the text and hands the object to parseMemberJson, which fills the service
 * list from "msg.mb.price" and the privileges through parsePrivilege. It then reads "msg.mb.time".
 * The MessageBase overrides are empty or return null, so an instance carries only the message id.
 */
package com.selvira.zz.message;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoMemberJson;
import com.selvira.zz.vo.VoMemberservices;
import com.selvira.zz.vo.VoPrivilege;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 会员中心
 */
public class MessageMemberCentre extends MessageBase {

	public MessageMemberCentre() {
		super("member_centre");
	}

	/**
	 * Returns null for blank input or for text that is not a JSON object; the parse error is
	 * printed, not thrown.
	 */
	public static VoMemberJson getMemberJson(String result) {
		VoMemberJson memberJson = null;
		JSONObject jsonObject = null;
		if (StrUtil.isNotBlank(result)) {
			try {
				jsonObject = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				memberJson = parseMemberJson(jsonObject);
				JSONObject timeObj = jsonObject.optJSONObject("msg.mb.time");
				if (timeObj != null) {
					long duration = timeObj.optLong("duration");
					long etime = timeObj.optLong("etime");
					String pid = timeObj.optString("pid");
					// The time is written only when a user id is set, that user is logged in,
					// duration is not negative and pid is present. optLong gives 0 for a missing
					// duration, so a reply without one still passes this test.
					if (StrUtil.isNotBlank(MDataBase.UID)
							&& DBZZUser.getInstance().isLogin(MDataBase.UID)
							&& duration >= 0L && StrUtil.isNotBlank(pid)) {
						DBZZUser.getInstance().saveOrUpdateMemberTime(
								MDataBase.UID, pid, duration, etime);
					}
				}
			}
		}
		return memberJson;
	}

	private static VoMemberJson parseMemberJson(JSONObject json) {
		VoMemberJson memberJson = null;
		if (json != null) {
			JSONArray mbPriceArr = json.optJSONArray("msg.mb.price");
			int length = mbPriceArr.length();
			if (length > 0) {
				List<VoMemberservices> list = new ArrayList<VoMemberservices>();
				for (int i = 0; i < length; i++) {
					JSONObject jb = (JSONObject) mbPriceArr.opt(i);
					// Null entries are skipped, so the list can be shorter than the array.
					if (jb != null) {
						int months = jb.optInt("months");
						String title = jb.optString("title");
						int price = jb.optInt("price");
						int lprice = jb.optInt("lprice");
						String promotion = jb.optString("promotion");
						// Missing numeric fields become 0 and missing text fields become an empty
						// string, as optInt and optString return.
						VoMemberservices mbservices = new VoMemberservices(
								months, title, price, lprice, promotion);
						list.add(mbservices);
					}
				}
				if (memberJson == null) {
					memberJson = new VoMemberJson();
				}
				memberJson.setMemberServices(list);
			}

			JSONArray privilege = json.optJSONArray("msg.mb.privilege");
			ArrayList<VoPrivilege> l = parsePrivilege(privilege);
			memberJson.setPrivilege(l);
		}
		return memberJson;
	}

	/**
	 * Returns null when the array is absent or empty; otherwise returns one VoPrivilege per object
	 * entry and skips the others.
	 */
	private static ArrayList<VoPrivilege> parsePrivilege(JSONArray privilege) {
		if (privilege != null) {
			int length = privilege.length();
			if (length > 0) {
				ArrayList<VoPrivilege> list = new ArrayList<VoPrivilege>();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = privilege.optJSONObject(i);
					if (jsonObject != null) {
						VoPrivilege vp = new VoPrivilege();
						// The object is added before its fields are set; the list holds the same
						// reference, so it sees the filled values.
						list.add(vp);
						vp.setResid(jsonObject.optString("id"));
						vp.setTitle(jsonObject.optString("title"));
						vp.setRule(jsonObject.optString("rule"));
						vp.setNote(jsonObject.optString("note"));
						ArrayList<VoPrivilege.Limit> lis = null;
						JSONArray limitsArray = jsonObject
								.optJSONArray("limits");
						if (limitsArray != null) {
							int len = limitsArray.length();
							// A limits list is set only when the array has at least one element;
							// if none of those elements is an object, an empty list is still set.
							if (len > 0) {
								lis = new ArrayList<VoPrivilege.Limit>();
								for (int k = 0; k < len; k++) {
									JSONObject object = limitsArray
											.optJSONObject(k);
									if (object != null) {
										lis.add(new VoPrivilege.Limit(object
												.optString("months"), object
												.optString("times")));
									}
								}
							}
						}
						if (lis != null) {
							vp.setLimits(lis);
						}
					}
				}
				return list;
			}
		}
		return null;
	}

	@Override
	public void setContent(String preTagId, String tagId, String content) {
	}

	@Override
	public void startElement(String preTagId, String tagId, Attributes atts) {
	}

	@Override
	public void endElement(String preTagId, String tagId) {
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
	public Object result(String result) {
		return null;
	}
}
