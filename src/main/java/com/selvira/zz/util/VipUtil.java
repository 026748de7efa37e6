/*
 * Gates features behind membership and fetches member-centre data. alert shows a two-button dialog
 * whose positive button calls buyVip, which opens VipActivity, and whose negative button only
 * dismisses. getNetMemberJson builds a ReqMessage carrying a MessageMemberCentre, posts it through
 * HttpEngine, and parses the body text with MessageMemberCentre.getMemberJson. isVip needs no
 * network: it asks the local DBZZUser store.
 */
package com.selvira.zz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvira.zz.MyApplication;
import com.selvira.zz.activity.VipActivity;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.message.MessageMemberCentre;
import com.selvira.zz.vo.VoMemberJson;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;

public class VipUtil {
	
	public static void alert(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("亲,这是vip特权喔!~");
		builder.setPositiveButton("马上开通会员", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buyVip(activity);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	
	public static void buyVip(Activity activity){
		Intent intent = new Intent(activity, VipActivity.class);
		// REORDER_TO_FRONT brings an existing VipActivity in the task to the front rather than
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
	
	
	/**
	 * Returns null when the response is null, its body is blank, or any step throws; the finally
	 * block closes the stream on every path that opened it.
	 */
	public static VoMemberJson getNetMemberJson() {
		InputStream stream = null;
		VoMemberJson json = null;
		try{
			ReqMessage reqMessage = new ReqMessage(true);
			reqMessage.addMessage(new MessageMemberCentre());
			HttpEngine engine = new HttpEngine(null); 
			HttpRsp rsp = engine.httpPost(reqMessage, Util.isCmwap(MyApplication.MYAPPLICATION));
			if (rsp != null) {
				stream = rsp.getRspBodyStream();
				String write = Util.getStreamString(stream);
				if (StrUtil.isNotBlank(write)) {
					json = MessageMemberCentre.getMemberJson(write);		
				}
			}
		}catch(Exception e){
			// 请求或解析失败时返回已得到的结果
		}finally{
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}
	
	/**
	 * Either flag is enough; hasBuyHelper is queried only when isMember returns false.
	 */
	public static boolean isVip(String uid){
		return DBZZUser.getInstance().isMember(uid) || DBZZUser.getInstance().hasBuyHelper(uid);
	}
	
}
