/*
 * Request for the Cmd_Req_Forget command. It adds email as given when non-null, and a null base
 * map returns null.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

import java.util.Map;

public class ReqForgetPassword extends HttpReq {

	public ReqForgetPassword() {
		super(HttpCommon.Cmd_Req_Forget);
	}
	public String email = null;
	
	public Map<String,String> ConfigParams(){
		Map<String,String> results = super.ConfigParams();
		if (results == null){
			return null;
		}
		if (email != null){
			results.put("email", email);
		}
		return results;
	}
}
