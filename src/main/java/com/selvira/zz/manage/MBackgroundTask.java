/*
 * Runs two network steps in order on a background thread: it reports the installation once per
 * version, then fetches version and membership data and stores the parsed result in
 * MyApplication.MSGVER. MyApplication.BACKGROUND_RUNNING is true for the duration. A failing
 * request in either step is caught within that step, so checkVer still runs and the flag is
 * cleared.
 */
package com.selvira.zz.manage;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.Common;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.html.XmlReader;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqInstall;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.http.rsp.RspHead;
import com.selvira.zz.message.MessageMember;
import com.selvira.zz.message.MessageVersion;
import com.selvira.zz.sp.SPSystem;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 后台更新任务
 */
public class MBackgroundTask extends Thread {
	@Override
	public void run() {
		MyApplication.BACKGROUND_RUNNING = true;
		// 第一步：上报安装数据
		repInstall();
		// 检测版本
		checkVer();
		MyApplication.BACKGROUND_RUNNING = false;
	}

	/**
	 * 上报安装信息
	 */
	private void repInstall() {
		// 此两个条件相等不用上报安装
		if (CommonStatic.install && CommonStatic.tv.equals(Common.TV + Common.VERSIONCODE)) {
			return;
		}
		InputStream inputStream = null;
		try {
			ReqInstall reqInstall = new ReqInstall();
			HttpEngine httpEngine = new HttpEngine(null);
			boolean isCmwap=Util.isCmwap(MyApplication.MYAPPLICATION);
			HttpRsp httpRsp = httpEngine.httpPost(reqInstall,isCmwap);
			if (httpRsp != null) {
				inputStream = httpRsp.getRspBodyStream();
				RspHandler rspHandler = new RspHandler();
				XmlReader.readXml(rspHandler, Util.getStreamString(inputStream));
				if (rspHandler.getRspHead() != null) {
					RspHead rspHead = rspHandler.getRspHead();
					String cmd = rspHead.getCmd();
					if (cmd != null && cmd.equals(HttpCommon.Cmd_Rsp_Install)) {
						// Only code 0 records the install and tag and persists them with saveInfo;
						// any other outcome leaves them unchanged, so the next run reports again.
						if (rspHead.getCode() == 0) {// 安装成功
							CommonStatic.install = true;
							CommonStatic.tv = Common.TV + Common.VERSIONCODE;
							SPSystem.get(MyApplication.MYAPPLICATION).saveInfo();
						}
					}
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

	/**
	 * 检测客户端版本和会员信息
	 */
	private void checkVer() {
		if (MyApplication.MYAPPLICATION != null) {
			InputStream inputStream = null;
			try {
				// One request carries both the version and member messages, and parseVerAndMember
				// reads both from the single JSON reply.
				ReqMessage reqMessage = new ReqMessage(true);
				reqMessage.addMessage(new MessageVersion());
				reqMessage.addMessage(new MessageMember());
				HttpEngine httpEngine = new HttpEngine(null);
				boolean isCmwap=Util.isCmwap(MyApplication.MYAPPLICATION);
				HttpRsp httpRsp = httpEngine.httpPost(reqMessage,isCmwap);
				if (httpRsp != null) {
					inputStream = httpRsp.getRspBodyStream();
					// 处理送回的body消息
					String json = Util.getStreamString(inputStream);
					if (StrUtil.isNotBlank(json)) {
						MessageVersion msgVersion = new MessageVersion();
						MessageMember.parseVerAndMember(json, msgVersion);
						// MSGVER is replaced only for a non-blank body; otherwise its previous
						// value stays.
						MyApplication.MSGVER = msgVersion;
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
	}
}
