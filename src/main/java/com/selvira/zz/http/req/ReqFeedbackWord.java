/*
 * Adds cid unchanged and word URL-encoded on top of the feedback parameters. Having no constructor
 * of its own, it keeps ReqFeedback's command.
 */
package com.selvira.zz.http.req;

import java.net.URLEncoder;
import java.util.Map;

public class ReqFeedbackWord extends ReqFeedback{
	public String cid = null;
	public String word = null;
	
	public Map<String,String> ConfigParams(){
		Map<String,String> results = super.ConfigParams();
		if (results == null){
			return null;
		}
		if (cid !=null){
			results.put("cid", cid);
		}
		if (word !=null){
			results.put("word", URLEncoder.encode(word));
		}
		return results;
	}
}
