/*
 * Collects the three head fields of a reply as RspHandler reports each finished element. Tags
 * other than cmd, code and desc are ignored.
 */
package com.selvira.zz.http.rsp;

/**
 * 回复的头部 &lt;zzxml&gt;&lt;head&gt;：cmd 为回复命令，code 为结果(0 成功)，desc 为说明。
 */
public class RspHead {
	private String cmd = null;

	/**
	 * 没有 code 时为 -1
	 */
	private int code = -1;

	private String desc = null;

	/**
	 * RspHandler 每结束一个 head 下的元素调一次
	 */
	public void SetContent(String tag, String value) {
		if (tag == null) {
			return;
		}
		if (tag.equals("cmd")) {
			cmd = value == null ? null : value.trim();
		} else if (tag.equals("code")) {
			try {
				// A blank, non-numeric or null value resets code to -1; null fails at trim, and
				// the catch handles it.
				code = Integer.parseInt(value.trim());
			} catch (Exception e) {
				code = -1;
			}
		} else if (tag.equals("desc")) {
			desc = value;
		}
	}

	public String getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
