/*
 * Builds Good objects from the good elements under content, in document order, each with its own
 * GoodItem list.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.Good;
import com.selvira.zz.model.GoodItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品回复：每个 &lt;good id name brief price status&gt; 下可有若干 &lt;item id name/&gt;。
 */
public class GoodsResponse {
	private List<Good> goods = new ArrayList<Good>();

	static GoodsResponse parse(XmlNode content) {
		GoodsResponse r = new GoodsResponse();
		List<XmlNode> nodes = content.children("good");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			Good g = new Good();
			g.id = n.get("id");
			g.name = n.get("name");
			g.brief = n.get("brief");
			// price and status fall back to 0 when missing or not an integer, so a real 0 looks
			// the same as an absent value.
			g.price = n.getInt("price", 0);
			g.status = n.getInt("status", 0);
			List<XmlNode> items = n.children("item");
			for (int j = 0; j < items.size(); j++) {
				GoodItem item = new GoodItem();
				// Each item takes its parent good's id, which is null when the good has no id.
				item.goodId = g.id;
				item.id = items.get(j).get("id");
				item.name = items.get(j).get("name");
				g.items.add(item);
			}
			r.goods.add(g);
		}
		return r;
	}

	public List<Good> getGoods() {
		return goods;
	}
}
