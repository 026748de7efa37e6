package com.selvira.zz.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selvira.zz.http.HttpReq;
import com.selvira.zz.parser.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 在后台发送一个 ApiRequest(GET 或 POST 表单，参数同主程序)，把 &lt;zzxml&gt; 回复解析成 Response
 * 后在界面线程交给 ResponseListener。不是静默的任务显示进度框。
 */
public class ApiTask extends AsyncTask<ApiRequest, Void, Response> {

	private Context context = null;
	private ResponseListener listener = null;
	private String method = "POST";
	private boolean silent = false;
	private String prompt = null;
	private ProgressDialog dialog = null;

	public ApiTask(Context context, ResponseListener listener) {
		this(context, listener, "POST", false, null);
	}

	public ApiTask(Context context, ResponseListener listener, String prompt) {
		this(context, listener, "POST", false, prompt);
	}

	/**
	 * @param silent 为 true 时不显示进度框
	 */
	public ApiTask(Context context, ResponseListener listener, String method, boolean silent) {
		this(context, listener, method, silent, null);
	}

	public ApiTask(Context context, ResponseListener listener, String method, boolean silent, String prompt) {
		this.context = context;
		this.listener = listener;
		if (method != null) {
			this.method = method;
		}
		this.silent = silent;
		this.prompt = prompt;
	}

	@Override
	protected void onPreExecute() {
		if (!silent && context != null) {
			try {
				dialog = new ProgressDialog(context);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("提示");
				dialog.setMessage(prompt != null ? prompt : "正在加载，请稍候...");
				boolean cancelable = listener != null && listener.isCancelable();
				dialog.setCancelable(cancelable);
				if (cancelable) {
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							if (listener != null) {
								listener.onCancel();
							}
						}
					});
				}
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
				dialog = null;
			}
		}
	}

	@Override
	protected Response doInBackground(ApiRequest... requests) {
		if (requests == null || requests.length == 0 || requests[0] == null) {
			return null;
		}
		try {
			return send(requests[0], method);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response result) {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
		if (listener != null) {
			listener.onResponse(result);
		}
	}

	/**
	 * 发送请求并解析回复。连接或解析失败时抛出异常，回复不是 200 时返回 null。
	 */
	public static Response send(ApiRequest request, String method) throws Exception {
		HttpResponse response = request(request, request.getUrl(), method);
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		ResponseHandler handler = new ResponseHandler();
		XmlParser.parse(handler, response.getText());
		return handler.toResponse();
	}

	/**
	 * 把 request 的参数以 GET 或 POST 表单发到 surl，返回状态码和应答内容(出错的应答读错误流)。
	 * 连不上或读写出错时抛出 IOException。
	 */
	static HttpResponse request(HttpReq request, String surl, String method) throws IOException {
		StringBuilder query = new StringBuilder();
		Map<String, String> params = request.ConfigParams();
		if (params != null) {
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (query.length() > 0) {
					query.append("&");
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		boolean post = !"GET".equalsIgnoreCase(method);
		if (!post) {
			surl = surl + (surl.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(surl).openConnection();
		try {
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("charset", "UTF-8");
			con.setRequestProperty("referer", "vocab_word");
			if (post) {
				byte[] data = query.toString().getBytes("UTF-8");
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=utf-8");
				con.setRequestProperty("Content-Length", String.valueOf(data.length));
				OutputStream out = con.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			} else {
				con.setRequestMethod("GET");
			}
			int code = con.getResponseCode();
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bos.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpResponse(code, bos.toByteArray());
		} finally {
			con.disconnect();
		}
	}
}
