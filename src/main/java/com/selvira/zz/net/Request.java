/*
 * Base of the JSON message requests. Subclasses supply the command name, the reqparam JSON, the
 * parsing of the reply body and whether to retry. ConfigParams adds reqparam to the base form
 * parameters.
 */
package com.selvira.zz.net;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学词版的一个服务器请求：与主程序的其它请求一样以表单 POST 到 Common.HOME_URL，
 * cmd=message.json，reqparam 是以消息 id 为键的 JSON。
 */
public abstract class Request extends HttpReq {

	protected Request() {
		super(HttpCommon.Cmd_Req_Message_json);
	}

	/**
	 * 应答头里的命令名，一般是主要的那个消息 id
	 */
	public abstract String getCommand();

	/**
	 * reqparam 的内容
	 */
	public abstract JSONObject buildParams() throws JSONException;

	/**
	 * 由服务器的应答(以消息 id 为键)得出应答体，没有时返回 null
	 */
	public Object parseBody(JSONObject reply) throws JSONException {
		// Default for requests whose reply has no body object.
		return null;
	}

	/**
	 * 失败后是否可以再试(最多 getKMaxReqTimes 次)
	 */
	public boolean isRetryable() {
		return false;
	}

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> params = super.ConfigParams();
		// When the base class gives no map, null is returned and HttpClient sends an empty form.
		if (params == null) {
			return null;
		}
		try {
			JSONObject json = buildParams();
			if (json != null) {
				params.put("reqparam", json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
