/*
 * Runs one update check on AsyncTask's background thread. It reads the current user's books from
 * DBBookStatus, posts them in a MessageServicepack request through HttpEngine, parses the reply
 * with MJson and keeps the service packs marked as newer or upgradable. Progress text reaches the
 * listener through publishProgress on the UI thread. onPostExecute only signals the end, leaving
 * the caller to read the list with get().
 */
package com.selvira.zz.sync;

import android.os.AsyncTask;

import com.selvira.zz.MyApplication;
import com.selvira.zz.bean.Book;
import com.selvira.zz.db.DBBookStatus;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.manage.MJson;
import com.selvira.zz.message.MessageServicepack;
import com.selvira.zz.util.Util;
import com.selvira.zz.vo.VoServicepack;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据同步：把当前用户已有的词库和各自的服务包日期报给服务器(msg.get.wordsets)，
 * 结果是服务器上有更新、需要下载的服务包(VoServicepack)列表。出错时结果为空列表。
 */
public class SyncTask extends AsyncTask<Void, Object[], List> {

	private final boolean first;
	private final OnSyncListener listener;

	/**
	 * first 为 true 时请求里带上"更多词库"的标记，服务器会一并列出可以下载的新词库
	 */
	public SyncTask(boolean first, OnSyncListener listener) {
		this.first = first;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onSyncPrepare();
			// Both start callbacks fire together, before the background work begins.
			listener.onSyncStart();
		}
	}

	@Override
	protected List doInBackground(Void... params) {
		List result = new ArrayList();
		String uid = MDataBase.UID;
		publishProgress(new Object[] { "正在检查词库更新..." });
		try {
			List<Book> books = DBBookStatus.getInstance().getBooks(uid);
			ReqMessage reqMessage = new ReqMessage(true);
			MessageServicepack message = new MessageServicepack(first);
			// A user with no books still sends the request, with an empty list.
			message.setDownloadList(books != null ? books : new ArrayList<Book>());
			reqMessage.addMessage(message);
			HttpRsp httpRsp = new HttpEngine(null).httpPost(reqMessage,
					Util.isCmwap(MyApplication.MYAPPLICATION));
			// After a cancel during the request, the reply is not parsed and an empty list is
			// returned.
			if (isCancelled()) {
				return result;
			}
			if (httpRsp == null || httpRsp.getRspBodyStream() == null) {
				publishProgress(new Object[] { "网络异常，同步失败" });
				return result;
			}
			List<VoServicepack> packs = MJson.getServicepacks(Util.getStreamString(httpRsp.getRspBodyStream()));
			if (packs != null) {
				int n = packs.size();
				for (int i = 0; i < n; i++) {
					VoServicepack pack = packs.get(i);
					// Counts are 1-based, so with 3 packs the listener sees 1/3, 2/3 and 3/3.
					publishProgress(new Object[] { "正在检查词库更新:", Long.valueOf(i + 1), Long.valueOf(n) });
					// status "1" 表示服务器上的服务包比本地的新
					if (pack != null && ("1".equals(pack.getStatus()) || pack.isUpgrade())) {
						result.add(pack);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishProgress(new Object[] { "同步失败" });
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object[]... values) {
		if (listener != null && values != null && values.length > 0) {
			listener.onSyncProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(List result) {
		if (listener != null) {
			listener.onSyncFinish();
		}
	}
}
