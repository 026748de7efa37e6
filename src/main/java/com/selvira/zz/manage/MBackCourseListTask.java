/*
 * Fetches the course list on its own thread and writes the response body to courselist.json under
 * Common.COURSEPATH. MyApplication.BACKGROUND_COURSELIST is true while it runs and is reset at the
 * end, also after a failed request, because exceptions are caught inside.
 */
package com.selvira.zz.manage;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.message.MessageCourseList;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * 后台更新课程列表任务
 */
public class MBackCourseListTask extends Thread {
	@Override
	public void run() {
		MyApplication.BACKGROUND_COURSELIST = true;
		if (MyApplication.MYAPPLICATION != null) {
			InputStream inputStream = null;
			try {
				ReqMessage reqMessage = new ReqMessage(true);
				reqMessage.addMessage(new MessageCourseList());
				HttpEngine httpEngine = new HttpEngine(null);
				boolean isCmwap=Util.isCmwap(MyApplication.MYAPPLICATION);
				HttpRsp httpRsp = httpEngine.httpPost(reqMessage,isCmwap);
				if (httpRsp != null) {
					inputStream = httpRsp.getRspBodyStream();
					if (inputStream != null) {
						// Nothing is written when there is no response or body stream.
						FileUtil.saveFile(Common.COURSEPATH + "/courselist.json", inputStream);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MyApplication.BACKGROUND_COURSELIST = false;
	}
}
