/*
 * Carries a successful response from HttpEngine: the open body stream plus length and range values
 * parsed from the headers.
 */
package com.selvira.zz.http;

import java.io.IOException;
import java.io.InputStream;

public class HttpRsp
{
	InputStream rspBodyStream = null;
	
	int totalLength = 0; 
	
	int formPos = 0; 
	
	int toPos = 0; 
	
	String contentType;
	
	int contentLength = 0; 
	
	String contentRange;
	

	public InputStream getRspBodyStream()
	{
		return rspBodyStream;
	}
	public int getTotalLength()
	{
		return totalLength;
	}
	public int getFormPos()
	{
		return formPos;
	}
	/**
	 * Nulls the field after closing it, so a second call does nothing.
	 */
	public void closeSteam()
	{
		try
		{
			if (rspBodyStream != null)
			{
				rspBodyStream.close();
				rspBodyStream = null;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
