/*
 * Holds the reply header fields. set receives each head tag and value: it strips "_rsp" from cmd,
 * parses code as an int, and stores desc or msg as the message. Tags other than these are ignored.
 */
package com.selvira.zz.net;

/**
 * 回复头 &lt;zzxml&gt;&lt;head&gt;：cmd(去掉 "_rsp" 后缀)、code(0 成功，缺省 -1)、desc 说明。
 */
public class ApiResponse {
	private String cmd = null;
	/**
	 * Starts at -1, so a reply with no code is never read as success (0).
	 */
	private int code = -1;
	private String message = null;

	void set(String tag, String value) {
		if ("cmd".equals(tag)) {
			String c = value == null ? null : value.trim();
			if (c != null && c.endsWith("_rsp")) {
				// Example: " zc_barrier_rsp " is trimmed and cut to "zc_barrier", which can be
				// compared directly with ApiActions.BARRIER.
				c = c.substring(0, c.length() - 4);
			}
			cmd = c;
		} else if ("code".equals(tag)) {
			try {
				// A null or non-numeric value throws, and the catch turns it into -1.
				code = Integer.parseInt(value.trim());
			} catch (Exception e) {
				code = -1;
			}
		} else if ("desc".equals(tag) || "msg".equals(tag)) {
			// Both tag names fill the same field, so if both appear, the later one wins.
			message = value;
		}
	}

	public int getCode() {
		return code;
	}

	public String getCmd() {
		return cmd;
	}

	/**
	 * 同 getCmd
	 */
	public String getAction() {
		return cmd;
	}

	public String getMessage() {
		return message;
	}
}
