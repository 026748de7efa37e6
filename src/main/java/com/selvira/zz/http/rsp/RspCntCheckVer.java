/*
 * Parses the content section of a version-check response into the shared MyApplication.MSGVER
 * object. The start of the content element replaces that object with a fresh MessageVersion, and
 * each later leaf element's text is copied into one of its fields by tag name. Tags other than
 * url, ver, title and memo are ignored.
 */
package com.selvira.zz.http.rsp;

import com.selvira.zz.MyApplication;
import com.selvira.zz.html.HTMLDecoder;
import com.selvira.zz.message.MessageVersion;

import org.xml.sax.Attributes;

public class RspCntCheckVer extends RspContent {

	
	@Override
	public void setContent(String preTag, String m_tag, String content) {
		// The url text is stored as received, while title and memo are passed through HTMLDecoder
		// first.
		if( m_tag.equals("url") ) 
		{
			if (MyApplication.MSGVER!=null){
				MyApplication.MSGVER.setUpdateUrl(content);
			}
		} else if( m_tag.equals("ver" ))
		{
			if (MyApplication.MSGVER!=null){
				try{
					// Text that is not an integer, such as an empty ver element, makes parseInt
					// throw; the trace is printed and the previous version code is kept.
					MyApplication.MSGVER.setVercode(Integer.parseInt(content));
				}catch( Exception e )
				{
				e.printStackTrace();
			   }
			}
		}else if( m_tag.equals("title" ))
		{
			if (MyApplication.MSGVER!=null){
				MyApplication.MSGVER.setTitle(HTMLDecoder.decode(content));
			}
		}else if( m_tag.equals("memo" ))
		{
			if (MyApplication.MSGVER!=null){
				MyApplication.MSGVER.setVerDetail(HTMLDecoder.decode(content));
			}
		}

	}
	@Override
	public void endElement(String preTag, String m_tag) {
		
	}
	
	@Override
	public void startElement(String preTag, String m_tag, Attributes attr) {
		// RspHandler forwards the start of the content element itself, so each response begins
		// from an empty MessageVersion rather than merging into the previous one.
		if( m_tag.equals("content") )
		{
			MyApplication.MSGVER = new MessageVersion();
		}
	}
}
