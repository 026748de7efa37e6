/*
 * Handles buying a product. getJsonArray sends the chosen product id, plus a month count when one
 * was set. The reply is read in one of two ways. startElement records pid, ret and coin from a
 * node element. result(InputStream) hands the XML to a PurchaseHandler and returns its Purchase.
 * result(String) always returns null.
 */
package com.selvira.zz.message;

import com.selvira.zz.alipay.PurchaseHandler;
import com.selvira.zz.bean.Purchase;
import com.norretro.api.util.StrUtil;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

//		<node id="msg.purchase.goods">
//			<node pid="product" ret="0" ></node>
//		</node>

public class MessageGoodsPurchase extends MessageBase {

	public static final String MESSAGE_ID = "msg.purchase.goods";

	/**
	 * ret stays -1 until a node carries a parsable ret attribute; a month of -1 means no month
	 * count was set.
	 */
	private int ret = -1;
	private double coin = 0;
	private String gid = null;
	private int month = -1;

	public MessageGoodsPurchase() {
		super(MESSAGE_ID);
	}

	@Override
	public void setContent(String preNode, String currentNode, String content) {

	}

	@Override
	public void startElement(String preNode, String currentNode, Attributes attributes) {
		if (currentNode.equals("node")) {
			// gid is overwritten even when the pid attribute is absent, in which case getValue
			// returns null.
			this.gid = attributes.getValue("pid");
			String value = attributes.getValue("ret");
			if (StrUtil.isNotBlank(value)) {
				try {
					ret = Integer.parseInt(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				coin = Double.parseDouble(attributes.getValue("coin"));
			} catch (Exception e) {
				// 没有或无效的coin属性时保留原值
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
		JSONArray ja = null;

		try {
			ja = new JSONArray();
			// With a blank gid the array is sent empty.
			if (StrUtil.isNotBlank(this.gid)) {
				JSONObject jo = new JSONObject();
				jo.put("pid", this.gid);
				// For gid "p1" and month 3 this gives [{"pid":"p1","months":3}]; with month left
				// at -1 the months key is left out.
				if (this.month > 0) {
					jo.put("months", this.month);
				}

				ja.put(jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ja;
	}

	@Override
	public Purchase result(String jsoString) {
		return null;
	}
	
	public Purchase result(InputStream input) {
		Purchase purchase = null;
		try {
			SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
			// 获取文档解析器
			SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
			// 禁止解析外部实体
			try {
				// A parser that rejects these features only prints the error, and parsing still
				// goes ahead.
				localSAXParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
				localSAXParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 创建listHandle对象，以便进行监听事件，回调元素
			PurchaseHandler listHandle = new PurchaseHandler();
			// 开始解析Xml
			localSAXParser.parse(input, listHandle);
			// 获取解析结果
			purchase = listHandle.getPurchase();
		} catch (Exception e) {
			// Any failure in the parser or the handler makes this method return null.
			e.printStackTrace();
		}

		return purchase;
	}

	public double getCoin() {
		return coin;
	}

	public int getRet() {
		return ret;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
