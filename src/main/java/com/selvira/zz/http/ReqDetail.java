/*
 * Adds fid when it is non-empty. When MDataBase.UID is set and DBZZUser finds that user, it also
 * adds the stored password as pwd.
 */
package com.selvira.zz.http;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.util.Map;

public class ReqDetail extends HttpReq {
	public String fid = null;

	public ReqDetail() {
		super(HttpCommon.Cmd_Req_Detail);
	}

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		// A null base map is passed back unchanged.
		if (results == null) {
			return null;
		}
		if (fid != null && fid.length() > 0) {
			results.put("fid", fid);
		}
		if (StrUtil.isNotBlank(MDataBase.UID)) {
			VoUser vo = DBZZUser.getInstance().getUser(MDataBase.UID);
			if (vo != null) {
				results.put("pwd", vo.getPassword());
			}
		}
		return results;
	}
}
