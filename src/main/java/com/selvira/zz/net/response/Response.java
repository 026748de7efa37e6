package com.selvira.zz.net.response;

import com.selvira.zz.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器的应答：头和体。a()、b() 是 getHeader()、getBody() 的短名。
 */
public class Response {

	private final ResponseHeader header;
	private final Object body;

	public Response(ResponseHeader header, Object body) {
		this.header = header;
		this.body = body;
	}

	/**
	 * 由 message.json 的应答文本得出。结果码取该命令结果里的 ret(或 error_code)，
	 * 提示取 msg(或 error)；没有这个命令的结果时结果码为 -1。
	 */
	public static Response parse(Request request, String text) throws JSONException {
		JSONObject reply = new JSONObject(text);
		String command = request.getCommand();
		int code = -1;
		String message = null;
		Object result = reply.opt(command);
		if (result instanceof JSONObject) {
			JSONObject r = (JSONObject) result;
			if (r.has("ret")) {
				code = r.optInt("ret", -1);
			} else {
				code = r.optInt("error_code", 0);
			}
			message = r.has("msg") ? r.optString("msg") : r.optString("error", null);
		} else if (result != null) {
			code = 0;
		}
		return new Response(new ResponseHeader(command, code, message), request.parseBody(reply));
	}

	public ResponseHeader getHeader() {
		return header;
	}

	public Object getBody() {
		return body;
	}
}
