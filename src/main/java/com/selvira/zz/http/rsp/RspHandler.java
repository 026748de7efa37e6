/*
 * SAX handler for a zzxml response with a head section and a content section. It tracks the
 * current element's ancestry as a dotted path, sends leaf text from the head into an RspHead, and
 * uses the command read from the head to choose an RspContent that receives the content section's
 * events. The head therefore has to precede the content in the document. Callers read both results
 * through the getters after parsing.
 */
package com.selvira.zz.http.rsp;

import com.selvira.zz.http.HttpCommon;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RspHandler extends DefaultHandler {

	private static final String TAG_ZZXML = "zzxml";
	private static final String TAG_HEAD = "head";
	private static final String TAG_CONTENT = "content";
	private static final String PRETAG_HEAD = "zzxml.head";
	private static final String PRETAG_CONTENT = "zzxml.content";
	/**
	 * Dot-joined names of the ancestors of the current element, without the element itself, which
	 * is held in tag.
	 */
	private String prevTag = "";
	private String tag = "";
	private RspHead head = null;
	private RspContent content = null;
	/**
	 * Holds the characters read since the most recent start tag, so a leaf element's end sees
	 * exactly its own text.
	 */
	private CharArrayWriter value = null;

	public RspHandler() {
		
		value = new CharArrayWriter();
	}

	public RspHead getRspHead() {
		return head;
	}

	public RspContent getRspContent() {
		return content;
	}

	/**
	 * An unknown or null command leaves content null, and the content section is then skipped.
	 */
	private void createRspContent(String rspCmd) {
		if (rspCmd != null) {
			if( rspCmd.equals(HttpCommon.Cmd_Rsp_Message) )
			{
				content = new RspCntMessage();
			} else if( rspCmd.equals(HttpCommon.Cmd_Rsp_Detail) ||
					rspCmd.equals(HttpCommon.Cmd_Rsp_Login) )
			{
				content = new RspCntUserDetail();
			}else if (rspCmd.equals(HttpCommon.Cmd_Rsp_CheckVer)){
				content = new RspCntCheckVer();
			} 
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Pushes the old current tag onto the path. For <zzxml><head><cmd>, the path goes from ""
		// to "zzxml" to "zzxml.head", while tag becomes zzxml, head, then cmd.
		if( prevTag.length()>0)
		{
			prevTag = prevTag + ".";
		}
		prevTag = prevTag+tag;
		tag = localName;
		if (prevTag.equals(TAG_ZZXML) && localName.equals(TAG_HEAD)) {
			head = new RspHead();
		} else if (prevTag.equals(TAG_ZZXML)
				&& localName.equals(TAG_CONTENT)) {

			createRspContent(head.getCmd());
		}
		
		// Once content exists it sees every later start, including the content element itself with
		// preTag zzxml.
		if( content!=null){
		content.startElement(prevTag, localName, attributes);
		}
		
		value.reset();
		
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		value.write(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// This is a substring match, so head text is routed at any depth below zzxml.head.
		if( prevTag.indexOf(PRETAG_HEAD)>=0 && head!=null ) {
			head.SetContent(localName, value.toString());
		} else if (prevTag.indexOf(PRETAG_CONTENT)>=0 ) {
			
			if (content != null) {
				content.setContent(prevTag, localName, value.toString());
				content.endElement(prevTag, localName);
			}
			
			
			
		}
		
		// 返回上一层
		int pos = prevTag.lastIndexOf(".");
		if( pos>=0)
		{
			tag = prevTag.substring(pos+1);
			prevTag = prevTag.substring(0,pos);
		}else
		{
			tag = prevTag;
			prevTag = "";
		}
	}

}
