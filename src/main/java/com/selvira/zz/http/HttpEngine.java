/*
 * Sends HTTP GET, form-encoded POST and multipart file-upload requests over HttpURLConnection,
 * building the query string or body from the request's ConfigParams map. When the cmwap flag is
 * set, the request goes to a fixed proxy address on port 80 and the real host travels in an
 * X-Online-Host header. Each method retries by calling itself and incrementing the request's
 * counter until getKMaxReqTimes is reached, for statuses accepted by needRetry or for success
 * replies that carry a WAP content type. On 200 or 206 the listener is told and an HttpRsp is
 * returned holding the still-open body stream plus length and range fields; otherwise the result
 * is null.
 */
package com.selvira.zz.http;

import android.text.TextUtils;

import com.selvira.zz.common.Common;
import com.selvira.zz.http.req.ReqFile;
import com.selvira.zz.http.req.ReqUploadFile;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.NumUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

public class HttpEngine
{

	public interface UploadFile
	{
		/**
		 * Receives the bytes written so far and the total announced in Content-Length; it is
		 * called once after the part header, once per file chunk and once after the closing
		 * boundary.
		 */
		void upload(long n, long total);
	}

	private static boolean httpOk(int responseCode)
	{
		// 206 counts as success so that replies to the Range headers set below are accepted.
		return HttpURLConnection.HTTP_OK == responseCode
				|| HttpURLConnection.HTTP_PARTIAL == responseCode;
	}

	private static boolean needRetry(int responseCode)
	{
		// True for codes 1 to 399, 503, 504 and anything from 600 up; for example 302 and 503 give
		// true, 404 and 500 give false. Callers test httpOk first, so a 2xx reply here never
		// triggers a retry.
		return (responseCode > 0 && HttpURLConnection.HTTP_BAD_REQUEST > responseCode)
				|| 600 <= responseCode
				|| HttpURLConnection.HTTP_UNAVAILABLE == responseCode
				|| HttpURLConnection.HTTP_GATEWAY_TIMEOUT == responseCode;
	}

	private static boolean isWapPapge(String type)
	{
		// A null Content-Type is never treated as a WAP page.
		if (type != null)
		{
			return (-1 != type.indexOf("text/vnd.wap.wml") || -1 != type
					.indexOf("text/vnd.wap.wmlc")
					|| -1 != type.indexOf("application/vnd.wap.wmlc") || -1 != type
					.indexOf("application/vnd.wap.wmlscriptc"));
		} else
			return false;
	}

	/**
	 * May be null; every use is guarded, and it is only told about successful connections.
	 */
	private HttpEngineListener listener = null;

	public HttpEngine(HttpEngineListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 发送get请求
	 */
	public HttpRsp httpGet(HttpReq req,boolean isCmwap) throws IOException
	{
		// Uses isUrl false, so the parameters are always appended to the URL.
		return httpGet(req,false,isCmwap,false);
	}
	
	/**
	 * 发送get请求
	 */
	public HttpRsp httpGet(HttpReq req,boolean isCmwap,boolean isSetHost) throws IOException
	{
		return httpGet(req,false,isCmwap,isSetHost);
	}

	/**
	 * 发送get请求
	 * 
	 * @param isUrl
	 *            为true时不在请求地址后追加参数，且404时抛出异常
	 */
	public HttpRsp httpGet(HttpReq req, boolean isUrl,boolean isCmwap,boolean isSetHost)
			throws IOException
	{

		HttpRsp rsp = null;
		if (req == null)
			return null;
		// A null parameter map returns null without connecting; an empty map gives an empty query,
		// such as "home?".
		Map<String, String> params = req.ConfigParams();
		if (params == null)
			return null;
		StringBuffer p = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext())
		{
			if (p.length() > 0)
			{
				p.append("&");
			}
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// Keys and values are joined as they are, without URL encoding, in the map's iteration
			// order.
			p.append(key).append("=").append(value);
		}
		String surl = null;
		if (req instanceof ReqFile&&!TextUtils.isEmpty(((ReqFile) req).getUrl()))
		{
			surl = ((ReqFile) req).getUrl();
			if (!isUrl)
			{
				if (surl.indexOf("?") >= 0)
					surl += "&";
				else
					surl += "?";
				surl += p.toString();
			}
		} else if (req instanceof HttpReq && req.getHomeUrl() != null)
		{
			// For any non-null req the instanceof test holds, so this branch depends only on
			// whether a home URL is set.
			surl = req.getHomeUrl() + "?" + p.toString();
		} else
			surl = Common.HOME_URL + "?" + p.toString();

		java.net.URL url = new java.net.URL(surl);
		HttpURLConnection con = null;
		final String resolvedIP = "10.0.0.172";
		if (isCmwap)
		{
			int index = surl.indexOf('/', 7);
			if (index > 0 && index < surl.length() - 1)
			{
				url = new java.net.URL("http://" + resolvedIP + ":80"
						+ surl.substring(index));
				con = (HttpURLConnection) url.openConnection();
				con.setRequestProperty("X-Online-Host",
						surl.substring(7, index));
			} else
			{
				con = (HttpURLConnection) url.openConnection();
			}
		} else
		{
			con = (HttpURLConnection) url.openConnection();
		}
		con.setRequestProperty("Accept", "*/*");
		con.setRequestProperty("Connection", "close");
		con.setRequestProperty("charset", "UTF-8");
		con.setRequestMethod("GET");
		con.setRequestProperty("referer", "vocab_word");
		// The host header gets whatever Util.getDomainName returns for the full URL string.
		if (isSetHost)
			con.setRequestProperty("host", Util.getDomainName(surl));
		if (req instanceof ReqFile)
		{
			// fromPos 100 and toPos 199 send "bytes=100-199"; fromPos 100 with toPos 0 sends
			// "bytes=100-". fromPos 0 with toPos 0 sends no Range header.
			if (((ReqFile) req).fromPos >= 0
					&& ((ReqFile) req).toPos > ((ReqFile) req).fromPos)
			{
				con.setRequestProperty("Range",
						"bytes=" + ((ReqFile) req).fromPos + "-"
								+ ((ReqFile) req).toPos);
			} else if (((ReqFile) req).fromPos > 0
					&& ((ReqFile) req).toPos <= 0)
			{
				con.setRequestProperty("Range",
						"bytes=" + ((ReqFile) req).fromPos + "-");
			}
		}

		int responseCode = con.getResponseCode();
		// With isUrl, a 404 is raised before any stream is opened.
		if (isUrl && responseCode == HttpURLConnection.HTTP_NOT_FOUND)
			throw new IOException("404");
		// The error stream is read only for 503, 504 and codes of 600 or more. Other codes of 400
		// or more go to getInputStream, which in the standard HttpURLConnection throws an
		// IOException that reaches the caller.
		InputStream stream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
				&& needRetry(responseCode) ? con.getErrorStream() : con.getInputStream();
		// The attempt counter lives on req and is not reset here, so a reused request starts with
		// its earlier attempts already counted.
		if (!httpOk(responseCode)
				&& req.getReqTimes() < req.getKMaxReqTimes()
				&& needRetry(responseCode))
		{
			if (stream != null)
				try
				{
					stream.close();
				} catch (Exception e)
				{
				}
			req.setReqTimes(req.getReqTimes() + 1);
			return httpGet(req, isUrl, isCmwap, isSetHost);
		} else
		{
			String contentType = con.getHeaderField("Content-Type");
			// A success reply whose type matches isWapPapge is thrown away and the request is sent
			// again, within the same attempt limit.
			if (httpOk(responseCode) && isWapPapge(contentType)
					&& req.getReqTimes() < req.getKMaxReqTimes())
			{
				if (stream != null)
					try
					{
						stream.close();
					} catch (Exception e)
					{
					}
				req.setReqTimes(req.getReqTimes() + 1);
				return httpGet(req, isUrl, isCmwap, isSetHost);
			} else
			{
				// On success neither the stream nor the connection is closed; the caller owns
				// rspBodyStream and must close it.
				if (httpOk(responseCode))
				{
					if (listener != null)
						listener.connected(req);
					rsp = new HttpRsp();
					rsp.rspBodyStream = stream;
					rsp.contentType = contentType;
					rsp.contentLength = con.getContentLength();
					rsp.contentRange = StrUtil
							.nvl(con.getHeaderField("Content-Range"));
					// For "bytes 100-199/1000", totalLength parses "1000", rang is " 100-199"
					// (leading space kept), formPos parses " 100" and toPos parses "199".
					if (StrUtil.isNotBlank(rsp.contentRange))
					{
						rsp.totalLength = NumUtil.toInt(StrUtil
								.nvl(StrUtil.substringAfter(rsp.contentRange,
										"/")));
						String rang = StrUtil.nvl(StrUtil.substringBefore(
								StrUtil.substringAfter(rsp.contentRange, "bytes"),
								"/"));
						rsp.formPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringBefore(rang, "-")));
						rsp.toPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringAfter(rang, "-")));
					} else
					{
						// Without Content-Range the total is the Content-Length, which
						// HttpURLConnection reports as -1 when the header is absent.
						rsp.totalLength = rsp.contentLength;
					}
				} else
				{
					// A failure that is not retried closes everything and returns null.
					if (stream != null)
						try
						{
							stream.close();
						} catch (Exception e)
						{
						}
					con.disconnect();
				}
				return rsp;
			}
		}
	}
	
	/**
	 * 发送post请求
	 */
	public HttpRsp httpPost(HttpReq req, boolean isCmwap) throws IOException
	{
		// Uses isSetHost false.
		return httpPost(req,isCmwap,false);
	}

	/**
	 * 发送post请求
	 */
	public HttpRsp httpPost(HttpReq req, boolean isCmwap,boolean isSetHost) throws IOException
	{

		HttpRsp rsp = null;
		if (req == null)
			return null;
		HttpURLConnection con = null;
		try
		{
			// The target is the ReqFile URL when set, otherwise Common.HOME_URL; getHomeUrl is not
			// consulted, and the parameters go in the body rather than the query.
			String surl = Common.HOME_URL;
			if (req instanceof ReqFile&&!TextUtils.isEmpty(((ReqFile) req).getUrl()))
			{
				surl = ((ReqFile) req).getUrl();
			}
			StringBuffer sb = new StringBuffer();
			Map<String, String> params = req.ConfigParams();
			if (params != null)
			{
				Iterator<Map.Entry<String, String>> it = params.entrySet()
						.iterator();
				while (it.hasNext())
				{
					if (sb.length() > 0)
					{
						sb.append("&");
					}
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					sb.append(key).append("=").append(value);
				}
			}
			// The platform default charset is used, which on Android is UTF-8 and matches the
			// declared charset. Content-Length below counts these bytes, not characters.
			byte[] data = sb.toString().getBytes();

			java.net.URL url = new java.net.URL(surl);

			final String resolvedIP = "10.0.0.172";
			if (isCmwap)
			{
				int index = surl.indexOf('/', 7);
				if (index > 0 && index < surl.length() - 1)
				{
					url = new java.net.URL("http://" + resolvedIP + ":80"
							+ surl.substring(index));
					con = (HttpURLConnection) url.openConnection();
					con.setRequestProperty("X-Online-Host",
							surl.substring(7, index));
				} else
				{
					con = (HttpURLConnection) url.openConnection();
				}
			} else
			{
				con = (HttpURLConnection) url.openConnection();
			}
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=utf-8");
			con.setRequestProperty("charset", "UTF-8");
			con.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			con.setRequestProperty("referer", "vocab_word");
			if (isSetHost)
				con.setRequestProperty("host", Util.getDomainName(surl));
			
			if (req instanceof ReqFile)
			{
				if (((ReqFile) req).fromPos >= 0
						&& ((ReqFile) req).toPos > ((ReqFile) req).fromPos)
				{
					con.setRequestProperty("Range",
							"bytes=" + ((ReqFile) req).fromPos + "-"
									+ ((ReqFile) req).toPos);
				} else if (((ReqFile) req).fromPos >= 0
						&& ((ReqFile) req).toPos <= 0)
				{
					con.setRequestProperty("Range",
							"bytes=" + ((ReqFile) req).fromPos + "-");
				}
			}

			DataOutputStream outputStream = new DataOutputStream(
					con.getOutputStream());
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e)
		{
			if (con != null)
				con.disconnect();
			return rsp;
		}
		// Reading the status after the body is written may still throw an IOException to the
		// caller.
		int responseCode = con.getResponseCode();
		InputStream stream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
				&& needRetry(responseCode) ? con.getErrorStream() : con.getInputStream();
		if (!httpOk(responseCode)
				&& req.getReqTimes() < req.getKMaxReqTimes()
				&& needRetry(responseCode))
		{
			if (stream != null)
				try
				{
					stream.close();
				} catch (Exception e)
				{
				}
			req.setReqTimes(req.getReqTimes() + 1);
			// Retries go through the two-argument overload, so isSetHost is false on every retry.
			return httpPost(req,isCmwap);
		} else
		{
			String contentType = con.getHeaderField("Content-Type");
			if (httpOk(responseCode) && isWapPapge(contentType)
					&& req.getReqTimes() < req.getKMaxReqTimes())
			{
				if (stream != null)
					try
					{
						stream.close();
					} catch (Exception e)
					{
					}
				req.setReqTimes(req.getReqTimes() + 1);
				return httpPost(req,isCmwap);
			} else
			{
				if (httpOk(responseCode))
				{
					if (listener != null)
						listener.connected(req);
					rsp = new HttpRsp();
					rsp.rspBodyStream = stream;
					rsp.contentType = contentType;
					rsp.contentLength = con.getContentLength();
					rsp.contentRange = StrUtil
							.nvl(con.getHeaderField("Content-Range"));
					if (StrUtil.isNotBlank(rsp.contentRange))
					{
						rsp.totalLength = NumUtil.toInt(StrUtil
								.nvl(StrUtil.substringAfter(rsp.contentRange,
										"/")));
						String rang = StrUtil.nvl(StrUtil.substringBefore(
								StrUtil.substringAfter(rsp.contentRange, "bytes"),
								"/"));
						rsp.formPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringBefore(rang, "-")));
						rsp.toPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringAfter(rang, "-")));
					} else
					{
						rsp.totalLength = rsp.contentLength;
					}
				} else
				{
					if (stream != null)
						try
						{
							stream.close();
						} catch (Exception e)
						{
						}
					con.disconnect();
				}
				return rsp;
			}
		}
	}

	/**
	 * 发送post上传文件请求
	 */
	public HttpRsp httpPostFile(ReqUploadFile req,boolean isCmwap) throws IOException
	{
		return httpPostFile(req, isCmwap, null);
	}

	/**
	 * 发送post上传文件请求
	 */
	public HttpRsp httpPostFile(ReqUploadFile req,boolean isCmwap, UploadFile uploadfile) throws IOException
	{
		HttpRsp rsp = null;
		// Returns null without connecting when there is no request or FileUtil.exist rejects the
		// path.
		if (req == null || !FileUtil.exist(req.getFilePath()))
			return null;

		HttpURLConnection con = null;

		String lineEnd = "\r\n";
		String hyphens = "--";
		// The body is "--" + boundary, a Content-Disposition line, an optional Content-Type line,
		// a blank line, the raw file bytes, then CRLF, "--" + boundary + "--", CRLF.
		String boundary = "-------------------------7dbda1c1d0570";
		// The file is copied in chunks of at most 50 KB.
		int maxBufferSize = 50 * 1024, bytesRead;
		byte[] buffer;
		byte[] end_data = (lineEnd + hyphens + boundary + hyphens + lineEnd)
				.getBytes();// 数据结束标志
		File file = null;

		try
		{
			StringBuffer p = new StringBuffer();
			Map<String, String> params = req.ConfigParams();
			if (params != null)
			{
				Iterator<Map.Entry<String, String>> it = params.entrySet()
						.iterator();
				while (it.hasNext())
				{
					if (p.length() > 0)
					{
						p.append("&");
					}
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					p.append(key).append("=").append(value);
				}
			}
			String surl;
			// Builds the URL the same way as httpGet with isUrl false; getHomeUrl is not used
			// here.
			if (req instanceof ReqFile&&!TextUtils.isEmpty(req.getUrl()))
			{
				surl = req.getUrl();
				if (surl.indexOf("?") >= 0)
					surl += "&";
				else
					surl += "?";
				surl += p.toString();
			} else
				surl = Common.HOME_URL + "?" + p.toString();

			StringBuffer sb = new StringBuffer();
			String fileName = req.getFileName();
			String filePath = req.getFilePath();
			String contentType = req.getContentType();
			// If either name is null the part header stays empty and file stays null, so the
			// length sum below throws and the outer catch returns null.
			if (fileName != null && filePath != null)
			{
				sb.append(hyphens + boundary + lineEnd);
				// fileName becomes the form field name and the full filePath is sent as the
				// filename.
				sb = sb.append("Content-Disposition: form-data; name=\""
						+ fileName + "\"; filename=\"" + filePath + "\""
						+ lineEnd);
				if (contentType != null)
					sb = sb.append("Content-Type: " + contentType + lineEnd);
				sb.append(lineEnd);
				file = new File(filePath);
			}
			byte[] data = sb.toString().getBytes();

			java.net.URL url = new java.net.URL(surl);
			final String resolvedIP = "10.0.0.172";
			if (isCmwap)
			{
				int index = surl.indexOf('/', 7);
				if (index > 0 && index < surl.length() - 1)
				{
					url = new java.net.URL("http://" + resolvedIP + ":80"
							+ surl.substring(index));
					con = (HttpURLConnection) url.openConnection();
					con.setRequestProperty("X-Online-Host",
							surl.substring(7, index));
				} else
				{
					con = (HttpURLConnection) url.openConnection();
				}
			} else
			{
				con = (HttpURLConnection) url.openConnection();
			}
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Accept", "*/*");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// Declared length is header + file + trailer; for a 200-byte header and a 1000-byte
			// file it is 1200 plus the trailer bytes, which the progress total also uses.
			long totaldata = data.length + file.length() + end_data.length;
			con.setRequestProperty("Content-Length", String.valueOf(totaldata));

			DataOutputStream outputStream = new DataOutputStream(
					con.getOutputStream());
			outputStream.write(data);
			long uploaddata = data.length;
			if (uploadfile != null)
				uploadfile.upload(uploaddata, totaldata);
			FileInputStream fileInputStream = null;
			try
			{
				// If the file cannot be opened, the output is closed and null is returned without
				// reading any response.
				fileInputStream = new FileInputStream(new File(filePath));
			} catch (Exception e)
			{
				e.printStackTrace();
				outputStream.close();
				return null;
			}
			buffer = new byte[maxBufferSize];
			try
			{
				bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
				// read returns -1 at end of file, which ends the loop; a 120 KB file is sent as
				// chunks of 50, 50 and 20 KB, with one progress call after each.
				while (bytesRead > 0)
				{
					outputStream.write(buffer, 0, bytesRead);
					if (uploadfile != null)
						uploadfile.upload(uploaddata += bytesRead, totaldata);
					bytesRead = fileInputStream.read(buffer, 0, maxBufferSize);
				}
			} finally
			{
				fileInputStream.close();
			}
			outputStream.write(end_data);
			if (uploadfile != null)
				uploadfile.upload(uploaddata += end_data.length, totaldata);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		int responseCode = con.getResponseCode();
		InputStream stream = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
				&& needRetry(responseCode) ? con.getErrorStream() : con.getInputStream();
		if (!httpOk(responseCode)
				&& req.getReqTimes() < req.getKMaxReqTimes()
				&& needRetry(responseCode))
		{
			if (stream != null)
				try
				{
					stream.close();
				} catch (Exception e)
				{
				}
			req.setReqTimes(req.getReqTimes() + 1);

			// The two-argument overload passes a null callback, so a retry resends the whole file
			// without progress reports.
			return httpPostFile(req,isCmwap);
		} else
		{
			String contentType = con.getHeaderField("Content-Type");
			if (httpOk(responseCode) && isWapPapge(contentType)
					&& req.getReqTimes() < req.getKMaxReqTimes())
			{
				if (stream != null)
					try
					{
						stream.close();
					} catch (Exception e)
					{
					}
				req.setReqTimes(req.getReqTimes() + 1);

				// The same applies to the WAP-page retry.
				return httpPostFile(req,isCmwap);
			} else
			{
				if (httpOk(responseCode))
				{
					if (listener != null)
						listener.connected(req);
					rsp = new HttpRsp();
					rsp.rspBodyStream = stream;
					rsp.contentType = contentType;
					rsp.contentLength = con.getContentLength();
					rsp.contentRange = StrUtil
							.nvl(con.getHeaderField("Content-Range"));
					if (StrUtil.isNotBlank(rsp.contentRange))
					{
						rsp.totalLength = NumUtil.toInt(StrUtil
								.nvl(StrUtil.substringAfter(rsp.contentRange,
										"/")));
						String rang = StrUtil.nvl(StrUtil.substringBefore(
								StrUtil.substringAfter(rsp.contentRange, "bytes"),
								"/"));
						rsp.formPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringBefore(rang, "-")));
						rsp.toPos = NumUtil.toInt(StrUtil.nvl(StrUtil
								.substringAfter(rang, "-")));
					} else
					{
						rsp.totalLength = rsp.contentLength;
					}
				} else
				{
					if (stream != null)
						try
						{
							stream.close();
						} catch (Exception e)
						{
						}
					con.disconnect();
				}
			}
		}
		return rsp;
	}

}
