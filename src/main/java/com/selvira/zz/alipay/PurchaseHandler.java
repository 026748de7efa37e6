package com.selvira.zz.alipay;

import com.selvira.zz.bean.Purchase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 购买商品的回复解析：<node id="msg.purchase.goods"><node pid=".." ret=".." duration=".."
 * etime=".." price=".."/></node> 读成 Purchase(MessageGoodsPurchase.result(InputStream) 使用)。
 */
public class PurchaseHandler extends DefaultHandler {

	private static final String MESSAGE_ID = "msg.purchase.goods";

	private Purchase purchase = null;

	/**
	 * True while inside the msg.purchase.goods node
	 */
	private boolean inMessage = false;

	/**
	 * Depth of node elements below the msg.purchase.goods node
	 */
	private int depth = 0;

	/**
	 * Null when the reply held no purchase node.
	 */
	public Purchase getPurchase() {
		return purchase;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if (!"node".equals(tag)) {
			return;
		}
		if (inMessage) {
			depth++;
		}
		if (MESSAGE_ID.equals(attributes.getValue("id"))) {
			inMessage = true;
			depth = 0;
		} else if (inMessage && attributes.getValue("pid") != null) {
			purchase = new Purchase();
			purchase.setPid(attributes.getValue("pid"));
			// ret 0 success, -2000 payment needed; a missing ret is a failure (-1)
			purchase.setResult(toInt(attributes.getValue("ret"), -1));
			purchase.setDuration(toLong(attributes.getValue("duration")));
			purchase.setEndTime(toLong(attributes.getValue("etime")));
			purchase.setPrice(toInt(attributes.getValue("price"), 0));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if (inMessage && "node".equals(tag)) {
			if (depth == 0) {
				inMessage = false;
			} else {
				depth--;
			}
		}
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
