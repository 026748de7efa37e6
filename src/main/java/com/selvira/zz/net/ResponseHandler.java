/*
 * SAX handler that splits a reply into a flat head and an XmlNode tree for content, then picks the
 * content parser by the head's cmd. startElement and endElement keep a stack of open content
 * elements, and characters gathers the text between tags. Read getResponse or toResponse only
 * after parsing has finished.
 */
package com.selvira.zz.net;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 &lt;zzxml&gt;&lt;head&gt;...&lt;/head&gt;&lt;content&gt;...&lt;/content&gt;&lt;/zzxml&gt;
 * 格式的回复：head 成为 ApiResponse，content 按 head 中的 cmd 解析成对应的内容对象。
 */
public class ResponseHandler extends DefaultHandler {

	private ApiResponse head = null;
	private XmlNode content = null;
	/**
	 * Open content elements, innermost last; the stack is empty outside content.
	 */
	private List<XmlNode> stack = new ArrayList<XmlNode>();
	/**
	 * Cleared at every start and end tag, so it holds only the text since the last tag.
	 */
	private StringBuilder text = new StringBuilder();
	private boolean inHead = false;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		text.setLength(0);
		// A head is taken only at top level and before any content, so a later head element is not
		// treated as head.
		if (stack.isEmpty() && !inHead && content == null && "head".equals(name)) {
			inHead = true;
			head = new ApiResponse();
			return;
		}
		if (inHead) {
			// Tags nested in head are not kept as nodes; endElement turns each one into a flat
			// field.
			return;
		}
		XmlNode node = new XmlNode();
		node.name = name;
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getLocalName(i);
			if (key == null || key.length() == 0) {
				key = attributes.getQName(i);
			}
			node.attrs.put(key, attributes.getValue(i));
		}
		// The root zzxml element is skipped and never pushed.
		if ("zzxml".equals(name) && stack.isEmpty()) {
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).children.add(node);
		} else if ("content".equals(name)) {
			content = node;
		} else {
			// Top-level elements other than content are not pushed and are not kept.
			return;
		}
		stack.add(node);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if (inHead) {
			if ("head".equals(name)) {
				inHead = false;
			} else {
				// Each closing tag inside head stores its text under its own name, so <cmd>x</cmd>
				// sets cmd to x.
				head.set(name, text.toString());
			}
			text.setLength(0);
			return;
		}
		if (!stack.isEmpty()) {
			XmlNode node = stack.get(stack.size() - 1);
			// Only a matching close tag pops, so a stray end tag leaves the stack as it was.
			if (node.name.equals(name)) {
				if (node.children.isEmpty()) {
					// Only leaf elements keep their text, trimmed; a parent's text stays empty.
					node.text = text.toString().trim();
				}
				stack.remove(stack.size() - 1);
			}
		}
		text.setLength(0);
	}

	public ApiResponse getHead() {
		return head;
	}

	/**
	 * 按回复命令解析出的内容，没有 head、没有 content 或命令不认识时返回 null
	 */
	public Object getResponse() {
		if (head == null || head.getCmd() == null || content == null) {
			return null;
		}
		String cmd = head.getCmd();
		// COURSE_LIST and COURSE_QUERY share one parser, and the three ranking commands share
		// another.
		if (cmd.equals(ApiActions.COURSE_LIST) || cmd.equals(ApiActions.COURSE_QUERY)) {
			return CourseListResponse.parse(content);
		} else if (cmd.equals(ApiActions.BARRIER)) {
			return BarrierResponse.parse(content);
		} else if (cmd.equals(ApiActions.GOODS)) {
			return GoodsResponse.parse(content);
		} else if (cmd.equals(ApiActions.QUESTION)) {
			return QuestionResponse.parse(content);
		} else if (cmd.equals(ApiActions.IMAGE_WORDS)) {
			return WordListResult.parse(content);
		} else if (cmd.equals(ApiActions.DAYTOP) || cmd.equals(ApiActions.DAYTOP_SCORE)
				|| cmd.equals(ApiActions.SUBMIT_SCORE)) {
			return TopResponse.parse(content);
		} else if (cmd.equals(ApiActions.DYNAMIC)) {
			return DynamicResponse.parse(content);
		} else if (cmd.equals(ApiActions.RECOMMEND)) {
			return RecommendResponse.parse(content);
		}
		return null;
	}

	/**
	 * 头和内容合成一个 Response；没有解析到头时返回 null
	 */
	public Response toResponse() {
		// Without a head there is no Response at all, even when content was parsed.
		if (head == null) {
			return null;
		}
		return new Response(head, getResponse());
	}
}
