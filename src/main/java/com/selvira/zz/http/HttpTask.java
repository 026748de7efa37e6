/*
 * Runs one HttpReq off the UI thread behind a cancelable, indeterminate progress dialog, and hands
 * the outcome to one of two listener kinds. An HttpTaskCallBack gets the reply body parsed by
 * XmlReader into a RspHandler, delivered on the UI thread. A FileTaskListener gets the raw body
 * stream on the worker thread, plus the connect event through engListener. runing is set in
 * onPreExecute and cleared at the end of onPostExecute.
 */
package com.selvira.zz.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.selvira.zz.html.XmlReader;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.http.req.ReqUploadFile;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

import java.io.IOException;

public class HttpTask extends AsyncTask<HttpReq, Object, RspHandler> {
	private Context context = null;
	private HttpTaskCallBack listener = null;
	private FileTaskListener ftListener = null;

	/**
	 * Every HttpEngine built in doInBackground gets this same instance. Only the file listener
	 * hears the connect event; callback tasks ignore it.
	 */
	private HttpEngineListener engListener = new HttpEngineListener() {
		@Override
		public void connected(HttpReq httpReq) {
			if (ftListener != null) {
				ftListener.connected(httpReq);
			}
		}
	};

	private ProgressDialog dialog = null;

	private String method = "GET";
	private String prompt = null;

	/**
	 * True from onPreExecute until the end of onPostExecute, as reported by isRuning.
	 */
	private boolean runing = false;

	/**
	 * A null prompt leaves the field null, so onPreExecute shows its default message instead.
	 */
	public HttpTask(Context context, HttpTaskCallBack listener, String prompt,
			boolean isPost) {
		this.context = context;
		this.listener = listener;

		if (prompt != null) {
			this.prompt = prompt;
		}
		if (isPost) {
			this.method = "POST";
		}
	}

	public HttpTask(Context context, HttpTaskCallBack listener) {
		this(context, listener, null, false);
	}

	/**
	 * File-task constructors leave listener null and method "GET". doInBackground then skips XML
	 * parsing, and onPostExecute only dismisses the dialog.
	 */
	public HttpTask(Context context, FileTaskListener listener, String prompt) {
		this.context = context;
		this.ftListener = listener;

		if (prompt != null) {
			this.prompt = prompt;
		}
	}

	public HttpTask(Context context, FileTaskListener listener) {
		this(context, listener, null);
	}

	public boolean isRuning() {
		return runing;
	}

	@Override
	protected void onPreExecute() {
		runing = true;
		super.onPreExecute();
		// onPreExecute runs on the UI thread, so the dialog is built and shown here.
		dialog = new ProgressDialog(context);
		dialog.setTitle("提示");
		if (prompt != null && prompt.length() > 0) {
			dialog.setMessage(prompt);
		} else {
			dialog.setMessage("请稍等...");
		}
		dialog.setCancelable(true);
		dialog.setIndeterminate(true);
		dialog.show();
	}

	@Override
	protected RspHandler doInBackground(HttpReq... params) {
		// Only the first request is used; a null one ends the task with a null result.
		if (params[0] == null) {
			return null;
		}
		HttpReq req = params[0];
		HttpRsp resPy = null;
		RspHandler data = null;
		try {
			// Both method branches make the same calls. A ReqUploadFile whose file path is
			// non-null and exists goes through httpPostFile, and any other request goes through
			// httpPost, each given Util.isCmwap(context).
			if (method.equalsIgnoreCase("POST")) {
				if (params[0] instanceof ReqUploadFile) {
					if ((((ReqUploadFile) req).getFilePath() != null)
							&& (FileUtil.exist(((ReqUploadFile) req)
									.getFilePath()))) {
						resPy = (new HttpEngine(engListener)).httpPostFile(
								(ReqUploadFile) req, Util.isCmwap(context));
					} else {
						resPy = (new HttpEngine(engListener)).httpPost(req,
								Util.isCmwap(context));
					}
				} else {
					resPy = (new HttpEngine(engListener)).httpPost(req,
							Util.isCmwap(context));
				}
			} else {
				if ((req instanceof ReqUploadFile)) {
					if ((((ReqUploadFile) req).getFilePath() != null)
							&& (FileUtil.exist(((ReqUploadFile) req)
									.getFilePath()))) {
						resPy = (new HttpEngine(engListener)).httpPostFile(
								(ReqUploadFile) req, Util.isCmwap(context));
					} else {
						resPy = (new HttpEngine(engListener)).httpPost(req,
								Util.isCmwap(context));
					}
				} else {
					resPy = (new HttpEngine(engListener)).httpPost(req,
							Util.isCmwap(context));
				}
			}
			// The body stream is handed to the file listener with formPos and totalLength. The
			// finally block closes it after contentReceived returns, so the listener must finish
			// reading before returning. Without a reply the listener gets no stream.
			if (req instanceof ReqFile && ftListener != null) {
				if (resPy == null)
					resPy = new HttpRsp();
				ftListener.contentReceived(((ReqFile) req).getUrl(),
						resPy.rspBodyStream, resPy.formPos,
						resPy.totalLength);
				return null;
			}
			// With no reply or no callback listener, data stays null. The listener's
			// doInBackground runs on this worker thread before the body is read as a string and
			// parsed into a new RspHandler.
			if ((resPy != null) && (listener != null)) {
				listener.doInBackground(req);
				data = new RspHandler();
				XmlReader.readXml(data,
						Util.getStreamString(resPy.rspBodyStream));
			}
		} catch (Exception ex) {
			// Exceptions are only logged and the result is null. A file request that got no reply
			// still tells its listener, with no stream.
			ex.printStackTrace();
			data = null;
			if (req instanceof ReqFile && ftListener != null && resPy == null)
				ftListener.contentReceived(((ReqFile) req).getUrl(), null, 0, 0);
		}finally{
			// This close covers both paths: after the file listener returns, and after the body
			// was read into a string.
			if (resPy != null && resPy.rspBodyStream != null){
				try {
					resPy.rspBodyStream.close();
				} catch (IOException ex) {
          			ex.printStackTrace();
      	  		}
			}
		}
		return data;
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
	}

	@Override
	protected void onPostExecute(RspHandler result) {
		// If endDismissDialog returns false, the dialog closes before the listener's
		// onPostExecute; if true, it closes after, so it stays up while the result is handled.
		if (listener != null) {
			if (!listener.endDismissDialog()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		if (listener != null) {
			listener.onPostExecute(result);
			if (listener.endDismissDialog()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
		// Cleared last, so isRuning stays true while the listener handles the result.
		runing = false;
	}
}
