/*
 * An upload request under the JSON message command that carries either a file, typed as a zip, or
 * an inline JSON string. ConfigParams builds reqparam from a random sid and the file name. These
 * go under msg.upload.words when isSyn is set, and under msg.logs otherwise. The string
 * constructor also adds the string, encoded, as the json parameter. HttpTask uploads the file only
 * when filePath names an existing file.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.util.Util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ReqMessageJsonLog extends ReqUploadFile {
	private String filePath = null;
	private boolean isSyn = false;
	private String jsonString = null;
	private boolean isnet = false;
	
	/**
	 * Leaves filePath null, so getFileName returns "" and HttpTask sends a plain post.
	 */
	public ReqMessageJsonLog(String jsonString) {
		super(HttpCommon.Cmd_Req_Message_json);
		isnet = true;
		this.jsonString = jsonString;
	}
	
	
	public ReqMessageJsonLog(String filePath,boolean isSyn) {
		super(HttpCommon.Cmd_Req_Message_json);
		this.filePath = filePath;
		this.isSyn = isSyn;
	}

	@Override
	public String getContentType() {
		return "application/x-zip-compressed";
	}

	@Override
	public String getFileName() {
		if (filePath != null) {
			int i = filePath.lastIndexOf('/');
			// Requires a slash that is neither the first nor the last character. For example,
			// "/sdcard/a.zip" gives "a.zip", while "a.zip" (i = -1) and "/sdcard/" both give "".
			if (i > 0 && i < filePath.length() - 1) {
				return filePath.substring(i + 1);
			}
		}
		return "";
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		if (results == null) {
			return null;
		}

		try {
			JSONObject js = new JSONObject();
			JSONObject json = new JSONObject();
			// The sid is an MD5 of a random UUID plus the current milliseconds, so every
			// ConfigParams call produces a new value.
			js.put(
					"sid",
					Util.MD5(UUID.randomUUID().toString()
							+ String.valueOf(System.currentTimeMillis())));
			js.put("file", getFileName());
			if (isSyn) {
				json.put("msg.upload.words", js);
			} else {
				json.put("msg.logs", js);
			}
			results.put("reqparam", URLEncoder.encode(json.toString()));
			// isnet is set only by the string constructor. If jsonString is null, encode throws,
			// and the empty catch returns the map with reqparam but without json.
			if(isnet) {
				results.put("json", URLEncoder.encode(jsonString));
			}
		} catch (Exception e) {

		}
		return results;
	}
}
