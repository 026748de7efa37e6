/*
 * Turns a JSON reply into a list of Privilege beans, fetching each one's picture along the way.
 * The XML parsing callbacks do nothing and both JSON getters return null, so result(String) does
 * the work. For each array entry it fills the text fields and then calls getBitmap. getBitmap
 * reads a cached file named from the picture URL, or downloads the picture over HTTP and saves it
 * first.
 */
package com.selvira.zz.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvira.zz.bean.Privilege;
import com.selvira.zz.common.Common;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class MessagePrivilege extends MessageBase {

	/**
	 * Passed to the base constructor and also used in result as the JSON key that holds the
	 * privilege array.
	 */
	public final static String MESSAGE_ID = "msg.mbservice.privilege";// 消息id，固定

	public MessagePrivilege() {
		super(MESSAGE_ID);
	}

	@Override
	public void setContent(String preTagId, String tagId, String content) {
	}

	@Override
	public void startElement(String preTagId, String tagId, Attributes atts) {
	}

	@Override
	public void endElement(String preTagId, String tagId) {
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
	public List<Privilege> result(String result) {
		// Stays null, not an empty list, when the key is missing, the array is empty or parsing
		// throws.
		List<Privilege> privileges = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.optJSONArray(MESSAGE_ID);
			if (jsonArray != null && jsonArray.length() > 0) {
				privileges = new ArrayList<Privilege>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					Privilege privilege = new Privilege();
					privilege.setTitle(obj.optString("title"));
					privilege.setMessage(obj.optString("note"));
					privilege.setUsage(obj.optString("applicable"));
					privilege.setUrl(obj.optString("pic"));
					// The download runs inline, so result blocks until each picture is read or has
					// failed.
					privilege.setPicture(getBitmap(privilege.getUrl()));
					privileges.add(privilege);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privileges;
	}

	/**
	 * 获取特权图片，优先读取本地缓存，否则下载后保存
	 * @param url
	 */
	private synchronized Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// The file name is the md5 of the URL, so equal URLs share one cached file;
			// synchronized keeps calls on one instance from writing it at the same time.
			String filePath = Common.PICTUREPATH + "/vip/" + Util.md5file(url);
			if (FileUtil.exist(filePath)) {
				bitmap = BitmapFactory.decodeFile(filePath);
			} else {
				HttpClient httpClient = new DefaultHttpClient();
				try {
				HttpGet httpGet = new HttpGet(url);
				HttpResponse resp = httpClient.execute(httpGet);
				if (resp != null) {
					HttpEntity entity = resp.getEntity();
					if (entity != null) {
						// The bitmap is decoded from the saved file rather than the stream, so a
						// failed save leaves it null.
						boolean isSuccess = FileUtil.saveFile(filePath, entity.getContent());
						if (isSuccess) {
							bitmap = BitmapFactory.decodeFile(filePath);
						}
					}
				}
				} finally {
					// Runs in finally, so the client's connections are released even when the
					// request throws.
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
