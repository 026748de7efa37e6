/*
 * Collects the goods catalogue from an XML reply through SAX-style events. Each node start creates
 * a VoGood from its pid, price, promotion and pay attributes and appends it to goods. The text
 * callbacks that follow fill the most recent VoGood with its title, its usable text and its it
 * entries. JSON serialization and result return null, so getGoods is the way to read the parsed
 * list, and it stays null until a node element has been seen.
 */
package com.selvira.zz.message;

import android.text.TextUtils;

import com.selvira.zz.html.HTMLDecoder;
import com.selvira.zz.vo.VoGood;
import com.norretro.api.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

//		<node id="msg.list.goods">
//			<node>
//				<title>Android</title>
//				<it>a1</it>
//				<it>a2</it>
//				<it>a3</it>
//				<usable>a4</usable>
//			</node>
//			<node>
//				<title>IOS</title>
//				<it>b1</it>
//				<it>b2</it>
//			</node>
//		</node>

public class MessageGoodsList extends MessageBase {

	private static final String TAG_NODE = "node";
	private static final String TAG_TITLE = "title";
	private static final String TAG_USABLE = "usable";
	private static final String TAG_PID = "pid";
	private static final String TAG_PRICE = "price";
	private static final String TAG_PROMOTION = "promotion";
	private static final String TAG_PAY = "pay";
	private static final String TAG_IT = "it";

	private List<VoGood> goods = null;
	/**
	 * good always points at the last node started, and any text that arrives later is attached to
	 * it.
	 */
	private VoGood good = null;

	public MessageGoodsList() {
		super("msg.list.goods");
	}

	public List<VoGood> getGoods() {
		return this.goods;
	}

	@Override
	public void setContent(String preNode, String currentNode, String content) {
		// Text that comes before the first node, and blank text, is ignored.
		if (null != good && !TextUtils.isEmpty(currentNode) && !TextUtils.isEmpty(content)) {
			if (currentNode.equals(TAG_TITLE)) {
				good.setTitle(HTMLDecoder.decode(content));
			} else if (currentNode.equals(TAG_USABLE)) {
				good.setUsable(HTMLDecoder.decode(content));
			} else if (currentNode.equals(TAG_IT)) {
				// it values are added raw, while title and usable are HTML-decoded first.
				good.add(content);

			}
		}
	}

	@Override
	public void startElement(String preNode, String currentNode, Attributes attributes) {
		if (currentNode.equals(TAG_NODE)) {
			if (null == this.goods) {
				goods = new ArrayList<VoGood>();
			}
			good = new VoGood();
			String pid = attributes.getValue(TAG_PID);
			if (StrUtil.isNotBlank(pid)) {
				good.setGid(pid);
			}
			String value = attributes.getValue(TAG_PRICE);
			if (StrUtil.isNotBlank(value)) {
				try {
					// An attribute of price="120" becomes 120; a non-integer value is printed and
					// the price keeps its default.
					int price = Integer.parseInt(value);
					good.setPrice(price);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			value = attributes.getValue(TAG_PROMOTION);
			if (StrUtil.isNotBlank(value)) {
				try {
					int promotion = Integer.parseInt(value);
					good.setPromotion(promotion);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			value = attributes.getValue(TAG_PAY);
			if (StrUtil.isNotBlank(value)) {
				try {
					int ispay = Integer.parseInt(value);
					// pay="1" marks the good as paid, and any other integer clears that flag.
					good.setIsplay(ispay == 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(null != this.goods) {
				this.goods.add(good);
			}
		}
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
