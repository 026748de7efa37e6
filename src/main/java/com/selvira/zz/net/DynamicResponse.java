/*
 * Turns each item element under content into one ready-to-show line of text, keeping the document
 * order.
 */
package com.selvira.zz.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 新鲜事回复：每个 &lt;item nickname time&gt;文本&lt;/item&gt; 为一条，列表中为拼好的显示文本。
 */
public class DynamicResponse {
	private List<String> items = new ArrayList<String>();

	static DynamicResponse parse(XmlNode content) {
		DynamicResponse r = new DynamicResponse();
		List<XmlNode> nodes = content.children("item");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			// Nickname N, text T and time X give N：T, then a newline, then X, with a full-width
			// colon; a missing nickname or time drops that part, and missing text adds the empty
			// default.
			StringBuilder sb = new StringBuilder();
			if (n.get("nickname") != null) {
				sb.append(n.get("nickname")).append("：");
			}
			sb.append(n.text);
			if (n.get("time") != null) {
				sb.append("\n").append(n.get("time"));
			}
			r.items.add(sb.toString());
		}
		return r;
	}

	public List<String> getItems() {
		return items;
	}
}
