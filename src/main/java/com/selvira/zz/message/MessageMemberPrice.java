/*
 * Requests the member price list with version 1 under the shared pid. It turns the reply's
 * "msg.mb.price" object into a Member holding text, an advertisement from "buyed_ad" and a list of
 * prices. result creates the Member and then calls the two private helpers, each of which catches
 * its own errors.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员价格协议
 */
public class MessageMemberPrice extends MessageMemberCenter {

	public static final String MESSAGE_ID = "msg.mb.price";
	public static final int VERSION = 1;

	public MessageMemberPrice() {
		super(MESSAGE_ID);
	}

	@Override
	public void put(JSONObject json) throws Exception {
		json.put("ver", VERSION);
	}

	@Override
	public Member result(String result) {
		Member member = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.optJSONObject(MESSAGE_ID);
			// The Member is created before any field is read, so a reply without the object prints
			// the exception and returns an empty Member rather than null.
			member = new Member();
			member.setText(obj.optString("ad"));
			member.setAdvertisement(getAdvertisement(obj));
			member.setPrices(getPrices(obj));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return member;
	}

	/**
	 * 获取广告
	 * @param obj
	 * @return
	 */
	private Member.Advertisement getAdvertisement(JSONObject obj) {
		Member.Advertisement advertisement = null;
		try {
			JSONObject buyedAd = obj.optJSONObject("buyed_ad");
			// The same pattern applies here: a missing "buyed_ad" gives an Advertisement with no
			// text or url, not null.
			advertisement = new Member.Advertisement();
			advertisement.setText(buyedAd.optString("txt"));
			advertisement.setUrl(buyedAd.optString("url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisement;
	}

	/**
	 * 获取价格列表
	 * @param obj
	 * @return
	 */
	private List<Member.Price> getPrices(JSONObject obj) {
		List<Member.Price> prices = null;
		try {
			JSONArray array = obj.optJSONArray("datas");
			// A missing "datas" array gives an empty list; each price carries the fixed
			// member-centre pid from getPid.
			prices = new ArrayList<Member.Price>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.optJSONObject(i);
				Member.Price price = new Member.Price();
				price.setPid(getPid());
				price.setTitle(temp.optString("title"));
				price.setMonth(temp.optInt("months"));
				price.setPrice(temp.optInt("price"));
				price.setLowPrice(temp.optInt("lprice"));
				price.setPromotion(temp.optInt("promotion"));
				prices.add(price);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prices;
	}
}
