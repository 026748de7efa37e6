/*
 * Holds one request's command, user id, optional home URL and retry counter, and turns them into
 * the parameter map that HttpEngine sends as a query string or form body. The map mixes fixed
 * values with globals from Common and MDataBase, so what it contains depends on their state when
 * it is built.
 */
package com.selvira.zz.http;

import com.selvira.zz.common.Common;
import com.selvira.zz.manage.MDataBase;
import com.norretro.api.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpReq
{
	/**
	 * Retries stop once reqTimes reaches 3; starting from 0, that allows up to three repeats after
	 * the first attempt.
	 */
	private final int KMaxReqTimes = 3;

	private String cmd = null;

	private String uid = null;

	private int reqTimes = 0;

	private String homeUrl = null;

	public String getHomeUrl()
	{
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl)
	{
		this.homeUrl = homeUrl;
	}

	public HttpReq(String commd)
	{
		this.cmd = commd;
	}

	/**
	 * A null cmd gives a null map, which makes httpGet return null and httpPost send an empty
	 * body. Common.configClient is called first if the client value is empty.
	 */
	public Map<String, String> ConfigParams()
	{
		if (cmd == null)
			return null;
		Map<String, String> params = new HashMap<String, String>();
		if (Common.CLIENT == null || Common.CLIENT.length() <= 0)
			Common.configClient();
		params.put("client", Common.CLIENT);
		params.put("ver", "17");
		params.put("appid", "zz_002");
		params.put("tv", Common.TV + Common.VERSIONCODE);
		params.put("ch", Common.CH);
		if (Common.IMEI != null)
			params.put("imei", Common.IMEI);
		else
			params.put("imei", "");
		if (Common.MAC != null)
			params.put("mac", Common.MAC);
		else
			params.put("mac", "");
		if (cmd != null && cmd.length() > 0)
		{
			params.put("cmd", cmd);
		}
		// An explicitly set uid wins; otherwise the stored email is sent.
		if (uid != null)
			params.put("uid", uid);
		else
			params.put("uid", StrUtil.nvl(MDataBase.EMAIL));
		if (StrUtil.isNotBlank(MDataBase.UID))
		{
			params.put("uuid", MDataBase.UID);
		}
		return params;
	}

	/**
	 * These three return empty strings here; httpPostFile reads them to build the multipart part
	 * header.
	 */
	public String getFileName()
	{
		return "";
	}

	public String getContentType()
	{
		return "";
	}

	public String getFilePath()
	{
		return "";
	}

	public String getCmd()
	{
		return cmd;
	}

	public void setCmd(String cmd)
	{
		this.cmd = cmd;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	/**
	 * HttpEngine increments this on each retry and never resets it, so a reused request object
	 * keeps its count.
	 */
	public int getReqTimes()
	{
		return reqTimes;
	}

	public void setReqTimes(int reqTimes)
	{
		this.reqTimes = reqTimes;
	}

	public int getKMaxReqTimes()
	{
		return KMaxReqTimes;
	}
}
