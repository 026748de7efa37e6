/*
 * Base for background requests that get a Message's JSON response from the network or from a
 * per-message cache. Subclasses build the Message from the execute parameters in getMessage.
 * doInBackground picks cache or network from the refresh flag. network posts the request, stores
 * any non-empty body with a timestamp, and falls back to the stored body when no response results.
 * The task's result is what message.response() returns, or null when every source fails.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.bean.MessageCache;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.message.Message;
import com.selvira.zz.util.StringUtil;
import com.selvira.zz.util.Util;

import java.io.InputStream;

import org.json.JSONObject;

public abstract class MessageAsyncTask extends AsyncTask<String, Void, Object> {
	
	/**
	 * 一天的毫秒数
	 */
	public static long CACHE_TIME = 24 * 60 * 60 * 1000;
	
	/**
	 * When true, each run goes to the network first; when false, a cache entry younger than
	 * CACHE_TIME is tried first. The one-argument constructor sets it to true.
	 */
	private boolean refresh;

	public MessageAsyncTask(Context context, boolean refresh) {
		super(context);
		this.refresh = refresh;
	}
	
	protected MessageAsyncTask(Context context) {
		this(context, true);
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		InputStream inputStream = null;
		try {
			Message message = getMessage(params);
			if (refresh) {// 刷新
				response = network(message);
			} else {
				boolean isNetwork = false;
				MessageCache cache = message.read();
				// For example, an entry written 10 hours ago is 36,000,000 ms old, under the
				// 86,400,000 ms limit, so the cache is tried.
				if (cache != null && System.currentTimeMillis() - cache.getTime() < CACHE_TIME) {
					if (StringUtil.isNotEmpty(cache.getJson())) {
						JSONObject jsonObject = new JSONObject(cache.getJson());
						if (jsonObject != null) {
							// Only the sub-object under the message id is passed to the message.
							// isNetwork becomes true only when the cache produced a response;
							// otherwise the request still goes to the network.
							message.setResponseJSONObject(jsonObject.optJSONObject(message.getMessageId()));
							response = message.response();
						}
						if (response != null) {
							isNetwork = true;
						}
					}
				}
				if (!isNetwork) {
					response = network(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	private Object network(Message message) {
		Object response = null;
		InputStream inputStream = null;
		try {
			HttpReq req = message.request();
			HttpEngine httpEngine = new HttpEngine(null);
			HttpRsp rsp = httpEngine.httpPost(req, Util.isCmwap(getApplicationContext()));
			if (rsp != null) {
				inputStream = rsp.getRspBodyStream();
				if (inputStream != null) {
					String json = Util.getStreamString(inputStream);
					// Any non-empty body is cached with the current time, even if response()
					// returned null for it.
					if (StringUtil.isNotEmpty(json)) {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject != null) {
							message.setResponseJSONObject(jsonObject.optJSONObject(message.getMessageId()));
							response = message.response();
						}
						MessageCache cache = new MessageCache();
						cache.setTime(System.currentTimeMillis());
						cache.setJson(json);
						message.write(cache);
					}
				}
			}
			// When the post fails or gives no response, the stored body is used whatever its age.
			if (response == null) {
				MessageCache cache = message.read();
				if (cache != null) {
					if (StringUtil.isNotEmpty(cache.getJson())) {
						JSONObject jsonObject = new JSONObject(cache.getJson());
						if (jsonObject != null) {
							message.setResponseJSONObject(jsonObject.optJSONObject(message.getMessageId()));
							response = message.response();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	public abstract Message getMessage(String... params);

}
