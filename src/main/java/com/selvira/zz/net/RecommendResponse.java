/*
 * Maps each app element under content to an AppInfo, in document order; categories and apps are
 * read the same way.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐回复：每个 &lt;app id name version author detail icon url/&gt; 为一项(分类或软件)
 */
public class RecommendResponse {
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

	static RecommendResponse parse(XmlNode content) {
		RecommendResponse r = new RecommendResponse();
		List<XmlNode> nodes = content.children("app");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			AppInfo app = new AppInfo();
			// id is parsed as a long and falls back to 0 when it is missing or not a number.
			app.setId(n.getLong("id", 0));
			app.setName(n.get("name"));
			app.setVersion(n.get("version"));
			app.setAuthor(n.get("author"));
			app.setDetail(n.get("detail"));
			app.setIconUrl(n.get("icon"));
			// The icon and download URLs are stored as given, or null when absent.
			app.setDownloadUrl(n.get("url"));
			r.apps.add(app);
		}
		return r;
	}

	public ArrayList<AppInfo> getApps() {
		return apps;
	}
}
