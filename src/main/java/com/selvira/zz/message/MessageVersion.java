/*
 * Holds the server's upgrade information for the app. Values arrive either tag by tag through
 * setContent, or all at once from a JSON reply through parseVer. hasNewVer then compares the
 * stored version code with the app's own. The class builds no request body and parses no result of
 * its own, and newVerPop is a plain flag for callers to read and set.
 */
package com.selvira.zz.message;

import com.selvira.zz.common.Common;
import com.selvira.zz.html.HTMLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessageVersion extends MessageBase {

	private int vercode = 0;
	private String vername = "";
	private String title = "";
	private String updateUrl = "";
	private String verDetail = "";
	/**
	 * Starts as null, unlike the other strings, until parseVer or setSvUrl assigns it.
	 */
	private String svUrl;
	private boolean newVerPop = false;	// 新版已弹出提示对话框

	public MessageVersion() {
		super("msg.soft.upgrade");
	}

	/**
	 * Unknown tags are ignored, and neither title nor svUrl is ever filled here. A vercode that
	 * fails to parse keeps its old value and only prints the stack trace. memo is HTML-decoded
	 * here but stored as given by parseVer.
	 */
	public void setContent(String prev_tag, String tag, String val) {
		if (tag == null || val == null)
			return;

		if (tag.equals("vername")) {
			vername = val;
			return;
		}

		if (tag.equals("vercode")) {

			try {
				vercode = Integer.parseInt(val);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		if (tag.equals("url")) {
			updateUrl = val;
			return;
		}

		if (tag.equals("memo")) {
			verDetail = HTMLDecoder.decode(val);
			return;
		}
	}

	/**
	 * Reads from the object under the msg.soft.upgrade key, and changes nothing if that key is
	 * absent. If the key is present, every field it lacks is overwritten with optString's empty
	 * string or optInt's 0, while title is left untouched.
	 */
	public void parseVer(JSONObject jo) {
		if (jo == null)
			return;

		jo = jo.optJSONObject("msg.soft.upgrade");
		if (jo != null) {
			updateUrl = jo.optString("url");
			vercode = jo.optInt("vercode");
			verDetail = jo.optString("memo");
			vername = jo.optString("vername");
			svUrl = jo.optString("svurl");
		}
	}

	public String getSvUrl() {
		return svUrl;
	}

	public void setSvUrl(String svUrl) {
		this.svUrl = svUrl;
	}

	public void startElement(String prev_tag, String tag, Attributes attributes) {

	}

	public void endElement(String prev_tag, String tag) {

	}

	public JSONObject getJsonObject() {
		return null;
	}

	public JSONArray getJsonArray() {
		return null;
	}

	public Object result(String json) {
		return null;
	}

	public int getVercode() { return vercode; }
	public void setVercode(int vercode) { this.vercode = vercode; }

	public String getVername() { return vername; }
	public void setVername(String vername) { this.vername = vername; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getUpdateUrl() { return updateUrl; }
	public void setUpdateUrl(String url) { this.updateUrl = url; }

	public String getVerDetail() { return verDetail; }
	public void setVerDetail(String verDesc) { this.verDetail = verDesc; }

	/**
	 * True only when the server code is strictly greater. For example, vercode 12 against
	 * Common.VERSIONCODE 12 gives false. Before any parse vercode is 0, so the result is false
	 * unless VERSIONCODE is negative.
	 */
	public boolean hasNewVer() {

		return (vercode > Common.VERSIONCODE);
	}

	public boolean isNewVerPop() {
		return newVerPop;
	}

	public void setNewVerPop(boolean newVerPop) {
		this.newVerPop = newVerPop;
	}
}
