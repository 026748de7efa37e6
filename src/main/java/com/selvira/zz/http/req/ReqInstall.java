/*
 * Adds fields from Common. UA is URL-encoded, while SR and OS are put in as they are.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

import java.net.URLEncoder;
import java.util.Map;

public class ReqInstall extends HttpReq {

	public ReqInstall() {
		super(HttpCommon.Cmd_Req_Install);
	}
	
	@Override
	public Map<String, String> ConfigParams(){
		Map<String,String> results = super.ConfigParams();
		if (results == null){
			return null;
		}
		// Common.UA must be set before this runs, because URLEncoder.encode throws on null and
		// nothing here catches it.
		results.put("ua", URLEncoder.encode(Common.UA));
		results.put("sr", Common.SR);
		results.put("os", Common.OS);
		return results;
	}
}
