package com.selvira.zz.net.response;

/**
 * 应答头：命令名、结果码(0 为成功)和服务器给的提示。
 */
public class ResponseHeader {

	private String command;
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
}
