/*
 * Collects the message entries of a response into a list, one MessageBase per cmd element. The cmd
 * text picks the message type through CommonMessage.createMsg, and the tags that follow are
 * forwarded to that message until its message element closes. The content and message wrapper tags
 * are never forwarded.
 */
package com.selvira.zz.http.rsp;

import com.selvira.zz.common.CommonMessage;
import com.selvira.zz.message.MessageBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class RspCntMessage extends RspContent {

	private MessageBase msg = null;
	/**
	 * Stays null until the first cmd is read, so a response with no messages returns null from
	 * getMsgList rather than an empty list.
	 */
	private List<MessageBase> msgList = null;
	
	public List<MessageBase> getMsgList()
	{
		return msgList;
	}
	
	@Override
	public void setContent(String preTag, String m_tag, String content) {
		if(  m_tag.equals("content") ||  m_tag.equals("message") )
		{
			return;
		}else if( m_tag.equals("cmd") )
		{
			// setContent runs at the end of an element, so the cmd text is complete here; tags
			// that come before cmd inside a message find msg null and are dropped.
			msg = CommonMessage.createMsg(content);
			if( msgList == null)
			{
				msgList = new ArrayList<MessageBase>();
			}
			msgList.add(msg);
		} else if( msg != null)
		{
			msg.setContent(preTag, m_tag, content);
		}
		
	}
	@Override
	public void endElement(String preTag, String m_tag) {
		if(  m_tag.equals("message") )
		{
			// Clearing the current message keeps tags between messages from reaching the previous
			// one.
			msg = null;
		}
		else if( msg != null)
		{
			msg.endElement(preTag, m_tag);
		}
	}
	@Override
	public void startElement(String preTag, String m_tag, Attributes attr) {
		if(  m_tag.equals("content") ||  m_tag.equals("message") || m_tag.equals("cmd"))
		{
			return;
		} else if( msg != null)
		{
			msg.startElement(preTag, m_tag, attr);
		}
		
	}
}
