/*
 * Performs one HTTP request on whatever thread runs it, parses the response body as XML into an
 * RspHandler and hands that to the RunListener. run sends a file upload when the request is a
 * ReqUploadFile whose file path exists, and a plain post otherwise, passing the result of
 * Util.isCmwap for the application.
 */
package com.selvira.zz.http;

import com.selvira.zz.MyApplication;
import com.selvira.zz.html.XmlReader;
import com.selvira.zz.http.req.ReqUploadFile;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;

public class HttpBackTask implements Runnable{

	private HttpReq req = null;
	/**
	 * True only while run is executing.
	 */
	private boolean runing = false;
	private RunListener listener = null;
	private HttpRsp rsp = null;
	private String method = "GET";
	
	public HttpBackTask(RunListener listener,HttpReq param,boolean isPost){
		this.req = param;
		this.listener = listener;
		if(isPost){
			method = "POST";
		}
	}
	
	public boolean isRuning(){
		return runing;
	}
	
	public void run() {
		runing = true;
		if(req != null){
			try{
				if(method.equalsIgnoreCase("POST")){
					if(req instanceof ReqUploadFile && ((ReqUploadFile)req).getFilePath() != null && FileUtil.exist(((ReqUploadFile)req).getFilePath())){
						rsp = new HttpEngine(null).httpPostFile((ReqUploadFile)req,Util.isCmwap(MyApplication.MYAPPLICATION));
					}else{
						rsp = new HttpEngine(null).httpPost(req,Util.isCmwap(MyApplication.MYAPPLICATION));
					}
				}else{
					if(req instanceof ReqUploadFile && ((ReqUploadFile)req).getFilePath() != null && FileUtil.exist(((ReqUploadFile)req).getFilePath())){
						rsp = new HttpEngine(null).httpPostFile((ReqUploadFile)req,Util.isCmwap(MyApplication.MYAPPLICATION));
					}else{
						rsp = new HttpEngine(null).httpPost(req,Util.isCmwap(MyApplication.MYAPPLICATION));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception leaves rsp null, so the body is not parsed and the listener is not
			// called.
			if(rsp != null && rsp.rspBodyStream != null){
				RspHandler rspHandler = new RspHandler();
				XmlReader.readXml(rspHandler, Util.getStreamString(rsp.rspBodyStream));
				if(listener != null){
					listener.run(rspHandler);
				}
			}
		}
		runing = false;
	}
	
	
	public interface RunListener{
		public void run(RspHandler data);
	}

}
