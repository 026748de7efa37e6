/*
 * Runs one Request on a background thread while a progress dialog is shown, and retries failed
 * attempts when that is allowed. onPreExecute shows the dialog. doInBackground sends the request
 * through HttpClient and parses the reply with Response.parse. onPostExecute closes the dialog and
 * passes the result, or null, to the listener.
 */
package com.selvira.zz.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selvira.zz.net.response.Response;
import com.selvira.zz.net.response.ResponseListener;

/**
 * 在后台发出一个请求，期间显示等待对话框，结果交给 ResponseListener。
 * 网络或解析出错时交给 listener 的是 null。
 */
public class LoadingTask extends AsyncTask<Request, Void, Response> {

	private final Context context;
	private final ResponseListener listener;
	private final String message;
	private final boolean cancelable;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	public LoadingTask(Context context, ResponseListener listener) {
		this(context, listener, "请稍等...", true);
	}

	public LoadingTask(Context context, ResponseListener listener, String message, boolean cancelable) {
		this.context = context;
		this.listener = listener;
		this.message = message;
		this.cancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("提示");
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		if (cancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling interrupts the background work and the listener gets onCancel;
					// AsyncTask then skips onPostExecute, so onResponse is not called.
					LoadingTask.this.cancel(true);
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		}
		progressDialog.show();
	}

	@Override
	protected Response doInBackground(Request... params) {
		if (params == null || params.length == 0 || params[0] == null) {
			return null;
		}
		Request request = params[0];
		HttpClient client = new HttpClient(context);
		// Retries happen when either the request or the listener allows them.
		boolean retry = request.isRetryable() || (listener != null && listener.allowRetry());
		while (!isCancelled()) {
			// The count is stored on the request, so a reused request carries on from its earlier
			// count.
			request.setReqTimes(request.getReqTimes() + 1);
			try {
				HttpResponse response = client.execute(request);
				// Any status other than 200, and any exception from sending or parsing, counts as
				// a failed attempt.
				if (response != null && response.getStatusCode() == 200) {
					return Response.parse(request, response.getText());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With retries on and a maximum of 3, the loop ends when the third attempt fails; with
			// retries off, the first failure ends it.
			if (!retry || request.getReqTimes() >= request.getKMaxReqTimes()) {
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (listener != null) {
			listener.onResponse(result);
		}
	}
}
