/*
 * Requests an advertisement of a given type and parses the reply found under the message id key.
 * For type "0" it builds an Advertisement and stamps it with the current time. When the reply has
 * a url and a picture, it downloads the picture into ADVERTISEPATH and switches the picture field
 * to the local path if the file then exists. For any other type it returns only the url string.
 * Exceptions are printed and give null.
 */
package com.selvira.zz.message;

import com.selvira.zz.bean.Advertisement;
import com.selvira.zz.common.Common;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * 获取广告
 * 
 * 
 */
public class MessageAdvertise extends MessageBase {

	public static final String MESSAGE_ID = "msg.get.advertistment";

	/**
	 * Sent as "type" and also selects how result parses the reply, so it must be set before both
	 * the request and the parse.
	 */
	private String type;

	public MessageAdvertise() {
		super(MESSAGE_ID);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setContent(String ptag, String ntag, String c) {
	}

	@Override
	public void startElement(String ptag, String ntag, Attributes attributes) {
	}

	@Override
	public void endElement(String ptag, String ntag) {
	}

	@Override
	public JSONObject getJsonObject() {

		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("type", type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	@Override
	public JSONArray getJsonArray() {
		return null;
	}

	@Override
	public Object result(String json) {

		try {

			JSONObject object = new JSONObject(json);
			JSONObject obj = object.optJSONObject(MESSAGE_ID);

			if ("0".equals(type)) {

				if (obj != null) {

					// 生成一个新的广告
					Advertisement advertisement = new Advertisement();
					advertisement.setTime(System.currentTimeMillis());
					// Without a url key, the advertisement keeps only its time; name, picture and
					// url stay unset.
					if (obj.has("url")) {

						advertisement.setName(obj.optString("advtext"));
						advertisement.setPicture(obj.optString("pic"));
						advertisement.setUrl(obj.optString("url"));

						// 如果存在图片,则下载
						if (StrUtil.isNotBlank(advertisement.getPicture())) {

							// The file name is the part after the last slash, so ".../img/a.png"
							// gives a.png. A picture address ending in a slash falls back to the
							// current millis plus .png.
							String fileName = StrUtil
									.substringAfterLast(advertisement.getPicture(), "/");
							String path = null;
							if (StrUtil.isNotBlank(fileName)) {
								path = Common.ADVERTISEPATH + "/" + fileName;
							} else {
								path = Common.ADVERTISEPATH + "/"
										+ System.currentTimeMillis() + ".png";
							}

							// 将路径作为图片的完整路径
							File file = new File(path);
							Util.downloadPicture(advertisement.getPicture(),
									path);

							// If no file exists at the path after the download call, the picture
							// field keeps the remote address.
							if (file.exists()) {
								advertisement.setPicture(path);
							}
						}
					}

					return advertisement;
				}

			} else {

				if (obj != null) {
					// optString yields "" when url is absent, so the result is an empty string;
					// null comes only when the whole object is missing.
					return obj.optString("url");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
