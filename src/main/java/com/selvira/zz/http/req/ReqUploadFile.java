/*
 * Abstract base for file requests. Subclasses give the content type, file name and path that
 * HttpTask uses for its file post.
 */
package com.selvira.zz.http.req;

public abstract class ReqUploadFile extends ReqFile{
	public ReqUploadFile(String cmd) {
		super(cmd);
	}
	
	abstract public String getContentType();
	
	abstract public String getFileName();
	
	abstract public String getFilePath();
}
