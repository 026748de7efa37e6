/*
 * Builds the member page request and turns its reply into a MemberInfo. buildParams asks for
 * privileges and prices in one message. parse reads the privileges array and the price list, which
 * may come as an array or inside an object's datas. HttpRequest uses getCommand and buildParams
 * when this parser is set on it.
 */
package com.selvira.zz.parser;

import com.selvira.zz.net.Commands;
import com.selvira.zz.vo.LimitItem;
import com.selvira.zz.vo.MemberInfo;
import com.selvira.zz.vo.MemberItem;
import com.selvira.zz.vo.Privilege;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员页的数据：一次请求会员特权(msg.mb.privilege)和会员价格(msg.mb.price)，
 * 再把应答解析成 MemberInfo。
 */
public class MemberInfoParser {

	/**
	 * 会员商品 id
	 */
	private static final String MEMBER_PID = "6001";

	public String getCommand() {
		// HttpRequest may use this as the reply command, and then the header code comes from the
		// privilege entry.
		return Commands.MEMBER_PRIVILEGE;
	}

	/**
	 * 请求内容
	 */
	public JSONObject buildParams() throws JSONException {
		// Both entries carry the same member good id.
		JSONObject json = new JSONObject();
		JSONObject privilege = new JSONObject();
		privilege.put("pid", MEMBER_PID);
		json.put(Commands.MEMBER_PRIVILEGE, privilege);
		JSONObject price = new JSONObject();
		price.put("pid", MEMBER_PID);
		json.put(Commands.MEMBER_PRICE, price);
		return json;
	}

	/**
	 * 解析应答文本，不是这种应答时返回 null
	 */
	public static MemberInfo parse(String content) {
		try {
			JSONObject reply = new JSONObject(content);
			// A reply with neither entry is taken as some other message and gives null.
			if (!reply.has(Commands.MEMBER_PRIVILEGE) && !reply.has(Commands.MEMBER_PRICE)) {
				return null;
			}
			MemberInfo info = new MemberInfo();
			// A privilege value that is not an array gives an empty list.
			info.setPrivilegeItems(parsePrivileges(reply.optJSONArray(Commands.MEMBER_PRIVILEGE)));
			// 价格可能是列表，也可能是带 datas 列表的对象
			JSONArray prices = reply.optJSONArray(Commands.MEMBER_PRICE);
			if (prices == null) {
				JSONObject obj = reply.optJSONObject(Commands.MEMBER_PRICE);
				if (obj != null) {
					prices = obj.optJSONArray("datas");
				}
			}
			// Missing or unusable price data gives an empty list, not null.
			info.setAddableItems(parseMembers(prices));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ArrayList<Privilege> parsePrivileges(JSONArray array) {
		ArrayList<Privilege> list = new ArrayList<Privilege>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// Non-object entries are skipped, so list positions may not match the reply.
			if (json == null) {
				continue;
			}
			Privilege p = new Privilege();
			p.setCode(json.optString("id"));
			// Name and title are both taken from title.
			p.setName(json.optString("title"));
			p.setTitle(json.optString("title"));
			p.setNote(json.optString("note"));
			p.setRule(json.optString("rule"));
			p.setIcon(json.optString("pic", ""));
			ArrayList<LimitItem> limits = new ArrayList<LimitItem>();
			JSONArray ls = json.optJSONArray("limits");
			if (ls != null) {
				for (int j = 0; j < ls.length(); j++) {
					JSONObject l = ls.optJSONObject(j);
					if (l != null) {
						LimitItem item = new LimitItem();
						// label falls back to title when it is absent.
						item.setLabel(l.optString("label", l.optString("title")));
						item.setValue(l.optString("value"));
						limits.add(item);
					}
				}
			}
			p.setLimits(limits);
			list.add(p);
		}
		return list;
	}

	private static ArrayList<MemberItem> parseMembers(JSONArray array) {
		ArrayList<MemberItem> list = new ArrayList<MemberItem>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			MemberItem item = new MemberItem();
			item.setId(json.optString("pid"));
			item.setName(json.optString("title"));
			String promotion = json.optString("promotion", "");
			// 折扣只在有低价时才有意义
			int price = json.optInt("price", 0);
			int low = json.optInt("lprice", 0);
			item.setPrice(price);
			// With price 30, lprice 20 and promotion 8, this gives discount price 20 and promotion
			// 8 with the discount suffix; with lprice 0 or 30, it gives 0 and an empty promotion.
			item.setDiscountPrice(low > 0 && low < price ? low : 0);
			item.setPromotion(low > 0 && low < price && promotion.length() > 0 ? promotion + "折" : "");
			// months defaults to 0 when it is missing.
			item.setMonths(json.optInt("months", 0));
			list.add(item);
		}
		return list;
	}
}
