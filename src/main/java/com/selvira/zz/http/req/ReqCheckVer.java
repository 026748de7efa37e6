/*
 * Sends only the base parameters for the Cmd_Req_CheckVer command.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

public class ReqCheckVer extends HttpReq{
	public ReqCheckVer() {
		super(HttpCommon.Cmd_Req_CheckVer);
	}
}
