/*
 * A TagSoup SAX parser subclass that adds no behavior and only gives the reader this name.
 */
package com.selvira.zz.util;

import org.ccil.cowan.tagsoup.Parser;

/**
 * 能读HTML(标签不闭合、大小写混用也可以)的SAX XMLReader，基于平台自带的TagSoup。
 * 按命名空间解析，ContentHandler得到的localName是标签名。
 */
public class HtmlXmlReader extends Parser {

	public HtmlXmlReader() {
		super();
	}
}
