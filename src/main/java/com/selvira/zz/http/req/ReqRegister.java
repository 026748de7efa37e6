/*
 * Adds pwd to the base parameters for Cmd_Req_Register when it is set. A null base map returns
 * null.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

import java.util.Map;

public class ReqRegister extends HttpReq {
	public ReqRegister() {
		super(HttpCommon.Cmd_Req_Register);
	}

	public String pwd = null;

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		if (results == null) {
			return null;
		}
		if (pwd != null) {
			results.put("pwd", pwd);
		}
		return results;
	}
}
