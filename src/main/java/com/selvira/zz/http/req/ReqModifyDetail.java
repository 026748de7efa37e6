/*
 * A profile-change request that can also upload an avatar image. ConfigParams starts from the
 * stored password of the current user and adds each non-null new value. getFilePath,
 * getContentType and getFileName describe the avatar for HttpTask's file post. That post happens
 * only when n_avatorPath names an existing file.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.util.ImageUtil;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

import java.net.URLEncoder;
import java.util.Map;

public class ReqModifyDetail extends ReqUploadFile {
	public ReqModifyDetail() {
		super(HttpCommon.Cmd_Req_SetDetail);
	}

	public String pwd = null;

	public String n_nick = null;
	public String n_pwd = null;
	
	/**
	 * Not sent as a parameter. It is used only as the upload path and to choose the content type.
	 */
	public String n_avatorPath = null;
	public String n_sex = null;
	public String n_birth = null;

	public String n_city = null;
	public String n_tel = null;

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		if (results == null) {
			return null;
		}

		// The stored password goes in first, so an explicit pwd field, put afterwards, overrides
		// it.
		if (StrUtil.isNotBlank(MDataBase.UID)) {
			VoUser vo = DBZZUser.getInstance().getUser(MDataBase.UID);
			if (vo != null) {
				results.put("pwd", vo.getPassword());
			}
		}

		if (pwd != null) {
			results.put("pwd", pwd);
		}
		if (n_nick != null) {
			// Only the nickname is URL-encoded. The other values are sent as given.
			results.put("n_nick", URLEncoder.encode(n_nick));
		}
		if (n_pwd != null) {
			results.put("n_pwd", n_pwd);
		}
		if (n_sex != null) {
			results.put("n_sex", n_sex);
		}

		if (n_birth != null) {
			results.put("n_birth", n_birth);

		}
		if (n_city != null) {
			results.put("n_city", n_city);
		}
		if (n_tel != null) {
			// n_tel is sent under the key n_mobile.
			results.put("n_mobile", n_tel);
		}

		return results;
	}

	@Override
	public String getContentType() {
		// The type comes from ImageUtil.getImgType. ".png" maps to image/png and ".gif" to
		// image/gif. Anything else, including an unrecognized extension, is sent as image/jpeg.
		String type = ImageUtil.getImgType(n_avatorPath);
		if (type.equals(".png")) {
			return "image/png";
		} else if (type.equals(".gif")) {
			return "image/gif";
		} else {
			return "image/jpeg";
		}
	}

	@Override
	public String getFileName() {
		// A fixed form field name, not the file's own name.
		return "n_avatar";
	}

	@Override
	public String getFilePath() {
		return n_avatorPath;
	}

}
