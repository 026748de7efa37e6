/*
 * A file transfer request that carries its own target URL and local path alongside the byte range.
 * Its parameters depend on whether a command was given.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件请求：带下载地址、本地保存路径和请求的字节范围(fromPos..toPos)。
 * HttpEngine 用 url 代替默认地址，并按 fromPos/toPos 发送 Range 头。
 */
public class ReqFile extends HttpReq {
	/**
	 * 起始位置，0 表示从头开始
	 */
	public int fromPos = 0;

	/**
	 * 结束位置，<=0 表示一直到文件末尾
	 */
	public int toPos = 0;

	private String url = null;

	private String path = null;

	/**
	 * 纯文件下载，没有命令
	 */
	public ReqFile() {
		super(null);
	}

	public ReqFile(String cmd) {
		super(cmd);
	}

	/**
	 * 没有命令的文件下载不带公共参数，返回空表(不能返回null，否则HttpEngine不发请求)；
	 * 有命令时(如上传)带上公共参数。
	 */
	@Override
	public Map<String, String> ConfigParams() {
		// A plain download (no-arg constructor, cmd null) gets a fresh empty map on each call, so
		// what one caller adds does not reach the next.
		if (getCmd() == null) {
			return new HashMap<String, String>();
		}
		return super.ConfigParams();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
