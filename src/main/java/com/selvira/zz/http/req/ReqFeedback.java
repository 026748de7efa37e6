/*
 * Adds the ct, fb, ft and jntclient fields to the base parameters, URL-encoding each value. A null
 * field is left out, and a null base map returns null.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;

import java.net.URLEncoder;
import java.util.Map;

public class ReqFeedback extends HttpReq{
	public String ct = null;
	public String fb = null;
	public String ft = null;
	public String jntclient = null;
	
	public ReqFeedback() {
		super(HttpCommon.Cmd_Req_Feedback);
	}
	
	@Override
	public Map<String, String> ConfigParams(){
		Map<String,String> results = super.ConfigParams();
		if (results == null){
			return null;
		}
		if (ct !=null){
			results.put("ct", URLEncoder.encode(ct));
		}
		if (fb !=null){
			results.put("fb", URLEncoder.encode(fb));
		}
		if (ft !=null){
			results.put("ft", URLEncoder.encode(ft));
		}
		if (jntclient !=null){
			results.put("jntclient", URLEncoder.encode(jntclient));
		}
		return results;
	}
}
