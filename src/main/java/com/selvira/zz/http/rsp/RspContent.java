/*
 * Callbacks through which RspHandler hands the parsed content section to a command-specific
 * parser.
 */
package com.selvira.zz.http.rsp;

import org.xml.sax.Attributes;

public abstract class RspContent {
	
	/**
	 * preTag is the dot-joined path of the enclosing elements, such as zzxml.content, and m_tag is
	 * the current element's local name.
	 */
	public abstract void setContent(String preTag, String m_tag, String content);
	
	public abstract void endElement(String preTag, String m_tag);
	
	public abstract void startElement(String preTag, String m_tag, Attributes attr);
}
