/*
 * Plain holder for the command name, result code and message; each short getter returns the same
 * field as its long form.
 */
package com.selvira.zz.net.response;

/**
 * 应答头：命令名、结果码(0 为成功)和服务器给的提示。
 * a()、b()、c() 是 getCommand()、getCode()、getMessage() 的短名，两种写法的调用处都有。
 */
public class ResponseHeader {

	private String command;
	/**
	 * Response.parse sets this to -1 when the reply lacks the command.
	 */
	private int code;
	private String message;

	public ResponseHeader(String command, int code, String message) {
		this.command = command;
		this.code = code;
		this.message = message;
	}

	public String getCommand() {
		return command;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String a() {
		return command;
	}

	public int b() {
		return code;
	}

	public String c() {
		return message;
	}
}
