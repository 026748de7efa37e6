/*
 * Builds a ranking from content: an optional own entry from mine and one TopStat for each top row,
 * in document order.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.TopStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜回复：&lt;mine rank timelen words score/&gt; 为自己的名次，每个
 * &lt;top uid nickname rank timelen words score/&gt; 为榜上一行。
 */
public class TopResponse {
	private TopStat mine = null;
	private List<TopStat> list = new ArrayList<TopStat>();

	/**
	 * Shared by mine and top rows; a missing field gives null for text or 0 for numbers.
	 */
	static TopStat parseStat(XmlNode n) {
		TopStat s = new TopStat();
		s.setUserId(n.get("uid"));
		s.setNickname(n.get("nickname"));
		s.setRank(n.getInt("rank", 0));
		s.setTimeLen(n.getInt("timelen", 0));
		s.setWords(n.getInt("words", 0));
		s.setScore(n.getInt("score", 0));
		return s;
	}

	static TopResponse parse(XmlNode content) {
		TopResponse r = new TopResponse();
		XmlNode mine = content.child("mine");
		// mine stays null when the reply has no entry of one's own.
		if (mine != null) {
			r.mine = parseStat(mine);
		}
		List<XmlNode> nodes = content.children("top");
		for (int i = 0; i < nodes.size(); i++) {
			r.list.add(parseStat(nodes.get(i)));
		}
		return r;
	}

	public TopStat getMine() {
		return mine;
	}

	public List<TopStat> getList() {
		return list;
	}
}
