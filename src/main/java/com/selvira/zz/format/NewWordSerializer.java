/*
 * Converts a word list to and from a small XML form that holds spelling, phonetic and definition;
 * sound and image are not written. serialize skips words without a spelling and writes empty
 * strings for a missing phonetic or definition. parse keeps only word elements with a non-empty
 * value. Both methods catch exceptions and return whatever they produced so far.
 */
package com.selvira.zz.format;

import android.util.Xml;

import com.selvira.zz.model.Word;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 生词本的 XML 格式：
 * &lt;newwords&gt;&lt;word value=".." phonetic=".." definition=".." /&gt;...&lt;/newwords&gt;
 */
public class NewWordSerializer {

	public static String serialize(List words) {
		StringWriter writer = new StringWriter();
		try {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(writer);
			xml.startDocument("UTF-8", true);
			xml.startTag(null, "newwords");
			if (words != null) {
				for (int i = 0; i < words.size(); i++) {
					Word w = (Word) words.get(i);
					if (w == null || w.getWord() == null) {
						continue;
					}
					xml.startTag(null, "word");
					xml.attribute(null, "value", w.getWord());
					// An empty string is written instead of null, so a null phonetic reads back as
					// "" rather than null.
					xml.attribute(null, "phonetic", w.getPhonetic() != null ? w.getPhonetic() : "");
					xml.attribute(null, "definition", w.getDefinition() != null ? w.getDefinition() : "");
					xml.endTag(null, "word");
				}
			}
			xml.endTag(null, "newwords");
			xml.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception this returns the partial text, which may lack closing tags.
		return writer.toString();
	}

	/**
	 * 读出 serialize 写的格式，出错时返回已读到的部分
	 */
	public static List parse(InputStream input) {
		List result = new ArrayList();
		if (input == null) {
			return result;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// UTF-8 matches the encoding that serialize declares.
			parser.setInput(input, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// word elements are matched by name anywhere in the document; the root element is
				// not checked.
				if (event == XmlPullParser.START_TAG && "word".equals(parser.getName())) {
					String value = parser.getAttributeValue(null, "value");
					if (value != null && value.length() > 0) {
						Word w = new Word();
						w.setWord(value);
						// An absent attribute yields null here, unlike the empty strings that
						// serialize writes.
						w.setPhonetic(parser.getAttributeValue(null, "phonetic"));
						w.setDefinition(parser.getAttributeValue(null, "definition"));
						result.add(w);
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
