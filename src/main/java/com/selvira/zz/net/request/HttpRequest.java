/*
 * Request that batches several Command objects into one message. buildParams keys each command's
 * JSON by its name, and parseBody gives each command its part of the reply. A MemberInfoParser,
 * when set, gives the command name if no commands were added, and it takes over buildParams.
 */
package com.selvira.zz.net.request;

import com.selvira.zz.command.Command;
import com.selvira.zz.net.Request;
import com.selvira.zz.net.response.ResponseBody;
import com.selvira.zz.parser.MemberInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装几个命令一起发出的请求。设了解析器(MemberInfoParser)时由它给出请求内容。
 * 应答头的命令名是第一个命令的名字，应答体是填好结果的命令(ResponseBody)。
 */
public class HttpRequest extends Request {

	private final boolean retryable;
	private final List commands = new ArrayList();
	private MemberInfoParser parser;

	/**
	 * retryable 为 true 时失败后再试，最多 getKMaxReqTimes 次
	 */
	public HttpRequest(boolean retryable) {
		this.retryable = retryable;
	}

	public void addCommand(Command command) {
		// Null commands are ignored.
		if (command != null) {
			commands.add(command);
		}
	}

	public void setParser(MemberInfoParser parser) {
		this.parser = parser;
	}

	@Override
	public boolean isRetryable() {
		return retryable;
	}

	@Override
	public String getCommand() {
		if (!commands.isEmpty()) {
			return ((Command) commands.get(0)).getName();
		}
		// Falls back to the parser only when no command was added, and gives null when neither is
		// set.
		return parser != null ? parser.getCommand() : null;
	}

	@Override
	public JSONObject buildParams() throws JSONException {
		// A set parser replaces the commands' JSON entirely.
		if (parser != null) {
			return parser.buildParams();
		}
		JSONObject json = new JSONObject();
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.get(i);
			json.put(command.getName(), command.toJson());
		}
		return json;
	}

	@Override
	public Object parseBody(JSONObject reply) throws JSONException {
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.get(i);
			// A command whose name is missing from the reply gets null.
			command.parse(reply.opt(command.getName()));
		}
		// The body wraps this same list, so its commands are the ones added here, now filled in.
		return new ResponseBody(commands);
	}
}
