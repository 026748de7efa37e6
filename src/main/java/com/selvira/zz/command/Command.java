package com.selvira.zz.command;

import org.json.JSONException;

/**
 * 多命令请求(HttpRequest)里的一个命令：名字是消息 id，参数和结果都是 JSON。
 */
public abstract class Command {

	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 这个命令在 reqparam 里的值(JSONObject 或 JSONArray)
	 */
	public abstract Object toJson() throws JSONException;

	/**
	 * 读入服务器对这个命令的结果，没有结果时 result 为 null
	 */
	public abstract void parse(Object result) throws JSONException;
}
