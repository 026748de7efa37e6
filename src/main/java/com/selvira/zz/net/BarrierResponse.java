/*
 * Turns the content node of a barrier-detail reply into a course id, a level count, the reached
 * level, and one Barrier for each barrier child node.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.Barrier;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡详情回复：&lt;content cid levels level&gt; 下每个 &lt;barrier id time seconds price paid/&gt;
 * 为一关。
 */
public class BarrierResponse {
	public String courseId = null;
	public int levelCount = 0;
	/**
	 * Defaults to 0 here, while BarrierData starts at 1, so a caller copying this value over must
	 * allow for 0.
	 */
	public int currentLevel = 0;
	private List<Barrier> barriers = new ArrayList<Barrier>();

	static BarrierResponse parse(XmlNode content) {
		BarrierResponse r = new BarrierResponse();
		r.courseId = content.get("cid");
		r.levelCount = content.getInt("levels", 0);
		r.currentLevel = content.getInt("level", 0);
		// Barriers are added in the order the children appear in the reply.
		List<XmlNode> nodes = content.children("barrier");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			Barrier b = new Barrier();
			b.setId(n.getInt("id", 0));
			// Each barrier takes its course id from the content node, not from its own attributes.
			b.setCourseId(r.courseId);
			b.setTime(n.getInt("time", 0));
			b.setSeconds(n.getInt("seconds", 0));
			b.setPrice(n.getInt("price", 0));
			b.setPaid(n.getInt("paid", 0));
			r.barriers.add(b);
		}
		return r;
	}

	public List<Barrier> getBarriers() {
		return barriers;
	}
}
