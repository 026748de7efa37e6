/*
 * Holds the command list it is given, without copying it, as the body of a batched request.
 */
package com.selvira.zz.net.response;

import java.util.List;

/**
 * 多命令请求的应答体：发出去的各个命令，已经填好了服务器的结果。
 */
public class ResponseBody {

	private final List commands;

	public ResponseBody(List commands) {
		this.commands = commands;
	}

	public List getCommands() {
		return commands;
	}
}
