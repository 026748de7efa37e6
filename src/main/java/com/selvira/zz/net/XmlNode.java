/*
 * A parsed content element whose lookups treat attributes and child elements alike, so a parser
 * can read a field in either form.
 */
package com.selvira.zz.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复 content 部分的一个元素：名字、属性、文本和子元素。
 */
public class XmlNode {
	public String name = null;
	/**
	 * Starts empty and is filled only for leaf elements, so a parent's text reads as empty.
	 */
	public String text = "";
	public Map<String, String> attrs = new HashMap<String, String>();
	public List<XmlNode> children = new ArrayList<XmlNode>();

	public String attr(String key) {
		return attrs.get(key);
	}

	/**
	 * 属性或同名子元素的文本，都没有时返回 null
	 */
	public String get(String key) {
		// Attributes win, so for <x a="1"><a>2</a></x>, get("a") gives 1.
		String v = attrs.get(key);
		if (v == null) {
			// Falls back to the first child with that name.
			XmlNode c = child(key);
			if (c != null) {
				v = c.text;
			}
		}
		return v;
	}

	public int getInt(String key, int def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			// Whitespace is trimmed first, so " 12 " gives 12, while an empty or non-numeric value
			// gives def.
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(String key, long def) {
		String v = get(key);
		if (v == null) {
			return def;
		}
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Returns the first match in document order, or null.
	 */
	public XmlNode child(String childName) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).name.equals(childName)) {
				return children.get(i);
			}
		}
		return null;
	}

	public List<XmlNode> children(String childName) {
		// Returns a new list on each call, empty rather than null when nothing matches.
		List<XmlNode> list = new ArrayList<XmlNode>();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).name.equals(childName)) {
				list.add(children.get(i));
			}
		}
		return list;
	}
}
