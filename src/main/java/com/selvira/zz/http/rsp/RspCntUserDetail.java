/*
 * Fills a VoUser from a user detail or login response and collects the pid of each good element
 * whose pay attribute is 1. The user object is created when the content element starts, and leaf
 * text is then copied into it by tag name.
 */
package com.selvira.zz.http.rsp;

import com.selvira.zz.html.HTMLDecoder;
import com.selvira.zz.vo.VoUser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 *	用户登录
 */
public class RspCntUserDetail extends RspContent {

	private VoUser user = null;
	private List<String> playGoodlList = null;
	
	public VoUser getUser() {
		return user;
	}
	
	@Override
	public void setContent(String preTag, String m_tag, String content) {
		if( m_tag.equals("uid" ))
		{
			// Each setter needs user to exist, which holds once the content element has started.
			user.setUid(content);	
		}else   if( m_tag.equals("nick" ))
		{
			// Only the nickname is HTML-decoded; the other fields are stored as received.
			user.setUname(HTMLDecoder.decode(content));
			
		}else   if( m_tag.equals("sex" ))
		{
			user.setSex(content);
		}else   if( m_tag.equals("birth" ))
		{
			user.setBirth(content);
		}else   if( m_tag.equals("mobile" ))
		{
			user.setMoblile(content);
		}else  if( m_tag.equals("purl" ))
		{
			user.setPurl(content);
		}

	}
	@Override
	public void endElement(String preTag, String m_tag) {
		
	}
	
	@Override
	public void startElement(String preTag, String m_tag, Attributes attr) {
		if( m_tag.equals("content") )
		{
			user = new VoUser();
		}else if( m_tag.equals("good") ) {
			try{
				// The value is trimmed, so pay=" 1 " counts as paid. A missing pay attribute makes
				// getValue return null and trim throw; that, like non-numeric text, is swallowed
				// and the good is skipped.
				if( 1 == Integer.parseInt(attr.getValue("pay").trim()) )
				{
					if( playGoodlList == null)
					{
						playGoodlList = new ArrayList<String>();
					}
					
					playGoodlList.add(attr.getValue("pid"));
				}
			}catch( Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Returns null when no paid good was found.
	 */
	public List<String> getPlayGoodlList()
	{
		return this.playGoodlList;
	}
}
