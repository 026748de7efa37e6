/*
 * Feeds a whole XML string through a namespace-aware SAX parser, with the handler receiving both
 * content events and parse errors. Failures are printed and swallowed, so callers must judge
 * success from what the handler collected.
 */
package com.selvira.zz.html;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用SAX解析服务器返回的xml文本，事件交给handler。
 */
public class XmlReader {

	private XmlReader() {
	}

	/**
	 * 解析xml交给handler。xml为null时什么也不做；解析出错只打印，handler保留出错前读到的内容。
	 * 按命名空间解析，handler的startElement/endElement能得到localName。
	 */
	public static void readXml(DefaultHandler handler, String xml) {
		if (handler == null || xml == null) {
			return;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// 禁止解析外部实体
			try {
				// If the parser rejects either feature, the failure is only printed and parsing
				// still goes ahead.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
