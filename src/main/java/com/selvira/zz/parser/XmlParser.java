/*
 * Runs a SAX handler over an XML string held in memory; the handler gathers its result from the
 * callbacks.
 */
package com.selvira.zz.parser;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 用 SAX 解析一段 XML 文本
 */
public class XmlParser {

	public static void parse(DefaultHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, handlers get localName filled in, and handlers here use
		// qName only when it is empty.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		parser.parse(new InputSource(new StringReader(xml)), handler);
	}
}
