/*
 * Turns a small HTML-like markup string into a styled Spanned by acting as the SAX ContentHandler
 * for the given reader. convert starts the parse. startElement puts a zero-length mark span at the
 * builder's current end for each styling tag it opens, and characters appends text with its
 * whitespace collapsed. endElement takes the latest mark of the matching kind, removes it and lays
 * the real span over the text written since. Headings also get paragraph breaks, img inserts a
 * placeholder character and br inserts a newline; after parsing, convert trims paragraph spans
 * that end on a blank line.
 */
package com.selvira.zz.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class HtmlToSpannedConverter implements ContentHandler {
	/**
	 * Relative text sizes for h1 to h6, indexed by HeadingSpanMark.level; h1 is index 0, so it is
	 * drawn at 1.5 times the normal size.
	 */
	private static final float[] HEADING_SIZES = new float[] { 1.5F, 1.4F, 1.3F, 1.2F, 1.1F, 1.0F };
	private ImageSource imageSource;
	private ContentFactory contentFactory;
	private XMLReader reader;
	private SpannableStringBuilder builder;
	private String text;

	public HtmlToSpannedConverter(String source, ImageSource imagesource,
			ContentFactory contentFactory, HtmlXmlReader reader) {
		text = source;
		builder = new SpannableStringBuilder();
		imageSource = imagesource;
		this.contentFactory = contentFactory;
		this.reader = reader;
	}

	/**
	 * Returns the last span of the class that getSpans lists over the whole text, or null when
	 * there is none.
	 */
	private static Object getLastSpan(Spanned spanned, Class spanClass) {
		Object[] spans = spanned.getSpans(0, spanned.length(), spanClass);
		if (spans.length == 0)
			return null;
		else
			return spans[-1 + spans.length];
	}

	/**
	 * Makes the text end in a blank line unless it is empty. No trailing newline adds two, one
	 * adds one, two adds nothing. "Hi" becomes "Hi\n\n", and empty text stays empty, so a heading
	 * at the very start begins at offset 0.
	 */
	private static void appendParagraphBreak(SpannableStringBuilder sb) {
        int length = sb.length();
		if ((length > 0 && sb.charAt(length - 1) == '\n')) {
			if (length >= 2 && sb.charAt(length - 2) == '\n') {
				return;
			} else {
				sb.append("\n");
				return;
			}
		}
		if (length != 0) {
			sb.append("\n\n");
			return;
		}
	}

	/**
	 * Closes a simple tag. The mark's start and the current end bound the new span, and flag 33
	 * (SPAN_EXCLUSIVE_EXCLUSIVE) keeps the span from growing as later text is appended. An empty
	 * range leaves only the removed mark and adds no span.
	 */
	private static void replaceSpan(SpannableStringBuilder sb, Class markClass, Object span) {
		int end = sb.length();
		Object mark = getLastSpan(sb, markClass);
		int start = sb.getSpanStart(mark);
		sb.removeSpan(mark);
		if (start != end)
			sb.setSpan(span, start, end, 33);
	}

	/**
	 * Flag 17 is SPAN_MARK_MARK, so the zero-length mark stays at this offset while text is
	 * appended after it, and the closing tag measures from there.
	 */
	private static void markSpanStart(SpannableStringBuilder sb, Object mark) {
		int length = sb.length();
		sb.setSpan(mark, length, length, 17);
	}

	/**
	 * Works like replaceSpan but first moves the end back over trailing newlines, which
	 * appendParagraphBreak has just added, so the size and bold spans cover only the heading's own
	 * text.
	 */
	private static void applyHeadingStyle(SpannableStringBuilder sb) {
		int end = sb.length();
		Object mark = getLastSpan(sb, HeadingSpanMark.class);
		int start = sb.getSpanStart(mark);
		sb.removeSpan(mark);
		while (end > start && sb.charAt(end - 1) == '\n')
			end--;
		if (start != end) {
			HeadingSpanMark headingMark = (HeadingSpanMark) mark;
			// For h2 the level is 1, so the text is sized at 1.4 times normal.
			sb.setSpan(new RelativeSizeSpan(HEADING_SIZES[headingMark.level]), start, end, 33);
			sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 33);
		}
	}

	/**
	 * Each call parses the source again and appends the result to the same builder.
	 */
	public final Spanned convert() {
		reader.setContentHandler(this);
		try {
			// Parse and I/O errors are rethrown unchecked, so callers see a RuntimeException that
			// wraps the cause.
			reader.parse(new InputSource(new StringReader(text)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		}
		
		// Paragraph spans are set again with flag 51 (SPAN_PARAGRAPH). A span that ends on two
		// newlines has its end pulled back by one so the blank line after it is left out, and a
		// span that ends up empty is removed.
		Object[] paragraphSpans = builder.getSpans(0, builder.length(), ParagraphStyle.class);
		for (int i = 0; i < paragraphSpans.length; i++) {
			int start = builder.getSpanStart(paragraphSpans[i]);
			int end = builder.getSpanEnd(paragraphSpans[i]);
			if ((end - 2 >= 0)
					&& (builder.charAt(end - 1) == '\n')
					&& (builder.charAt(end - 2) == '\n')) {
				end--;
			}
			if (end == start)
				builder.removeSpan(paragraphSpans[i]);
			else
				builder.setSpan(paragraphSpans[i], start, end, 51);
		}
		return builder;
	}

	/**
	 * A space or newline is kept only as a single space, and only when the previous character is
	 * not already a space or newline; that character comes from this chunk or, failing that, from
	 * the end of the builder. At the very start of the text the previous character counts as a
	 * newline, so leading whitespace is dropped. "a \n b" becomes "a b". Tabs and carriage returns
	 * pass through unchanged.
	 */
	public final void characters(char ch[], int start, int length) {
		StringBuilder collapsed = new StringBuilder();
		for (int k = 0; k < length; k++) {
			char c = ch[k + start];
			if (c != ' ' && c != '\n') {
				collapsed.append(c);
				continue;
			}
			// collapse runs of spaces and newlines into a single space
			int collapsedLength = collapsed.length();
			char previous;
			if (collapsedLength == 0)
			{
				int builderLength = builder.length();
				if (builderLength == 0)
					previous = '\n';
				else
					previous = builder.charAt(builderLength - 1);
			} else
			{
				previous = collapsed.charAt(collapsedLength - 1);
			}
			if (previous != ' ' && previous != '\n')
				collapsed.append(' ');
		}
		builder.append(collapsed);
	}

	public final void endDocument() {}

	/**
	 * Tags are matched on localName, ignoring case, and an unknown tag closes nothing. br adds its
	 * newline here, at the end tag.
	 */
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("br"))
			builder.append("\n");
		else
			if (localName.equalsIgnoreCase("b"))
			{
				replaceSpan(builder, BoldSpanMark.class, new BoldStyleSpan(this));
			} else
			{
				if (localName.equalsIgnoreCase("i"))
				{
					replaceSpan(builder, ItalicSpanMark.class, new StyleSpan(Typeface.ITALIC));
					return;
				}
				if (localName.equalsIgnoreCase("s"))
				{
					replaceSpan(builder, StrikeSpanMark.class, new StrikethroughSpan());
					return;
				}
				if (localName.equalsIgnoreCase("size"))
				{
					SpannableStringBuilder sb = builder;
					int end = sb.length();
					Object mark = getLastSpan(sb, SizeSpanMark.class);
					int start = sb.getSpanStart(mark);
					sb.removeSpan(mark);
					if (start != end)
					{
						SizeSpanMark sizeMark = (SizeSpanMark)mark;
						if (sizeMark != null && sizeMark.value != null)
						{
							try
							{
								// A value that Integer.parseInt rejects is caught, and the text
								// then gets no size span.
								sb.setSpan(new AbsoluteSizeSpan(Integer.parseInt(sizeMark.value)), start, end, 33);
							}
							catch (Exception e) { }
						}
					}
					return;
				}
				if (localName.equalsIgnoreCase("color"))
				{
					SpannableStringBuilder sb = builder;
					int end = sb.length();
					Object mark = getLastSpan(sb, ColorSpanMark.class);
					int start = sb.getSpanStart(mark);
					sb.removeSpan(mark);
					if (start != end)
					{
						ColorSpanMark colorMark = (ColorSpanMark)mark;
						if (colorMark != null && colorMark.value != null)
						{
							try
							{
								// Color.parseColor takes forms such as "#RRGGBB" or colour names;
								// a string it cannot read throws, the exception is caught, and the
								// text is left uncoloured.
								sb.setSpan(new ForegroundColorSpan(Color.parseColor(colorMark.value)), start, end, 33);
							}
							catch (Exception e) { }
						}
					}
					return;
				}
				if (localName.equalsIgnoreCase("a"))
				{
					SpannableStringBuilder sb = builder;
					int end = sb.length();
					Object mark = getLastSpan(sb, LinkSpanMark.class);
					int start = sb.getSpanStart(mark);
					sb.removeSpan(mark);
					if (start != end)
					{
						LinkSpanMark linkMark = (LinkSpanMark)mark;
						// The href goes to LinkClickSpan as read, null included.
						sb.setSpan(new com.selvira.zz.widget.LinkClickSpan(linkMark.href), start, end, 33);
					}
					return;
				}
				if (localName.equalsIgnoreCase("u"))
				{
					replaceSpan(builder, UnderlineSpanMark.class, new UnderlineSpan());
					return;
				}
				// Only h1 to h6 qualify: two characters, an 'h' in either case, then a digit from
				// 1 to 6. "h7" and "hr" fall through and are ignored.
				if (localName.length() == 2 && Character.toLowerCase(localName.charAt(0)) == 'h' && localName.charAt(1) >= '1' && localName.charAt(1) <= '6')
				{
					// The break is appended before the style is applied so that applyHeadingStyle
					// can trim it back off the end of the span.
					appendParagraphBreak(builder);
					applyHeadingStyle(builder);
					return;
				}
			}
	}

	public final void endPrefixMapping(String prefix) {}

	public final void ignorableWhitespace(char ch[], int start, int length) {}

	public final void processingInstruction(String target, String data) {}

	public final void setDocumentLocator(Locator locator) {}

	public final void skippedEntity(String name) {}

	public final void startDocument() {}

	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// br has no start action; its newline is added in endElement.
		if (!(localName.equalsIgnoreCase("br"))) {
			if (localName.equalsIgnoreCase("b")) {
				markSpanStart(builder, new BoldSpanMark());
			} else if (localName.equalsIgnoreCase("i")) {
				markSpanStart(builder, new ItalicSpanMark());
			} else if (localName.equalsIgnoreCase("s")) {
				markSpanStart(builder, new StrikeSpanMark());
			} else if (localName.equalsIgnoreCase("size")) {
				SpannableStringBuilder sb = builder;
				// The attribute is looked up with an empty namespace URI, so v must be a plain
				// unprefixed attribute.
				String size = attributes.getValue("", "v");
				int length = sb.length();
				sb.setSpan(new SizeSpanMark(size), length, length, 17);
				return;
			}
				else
				{
					if (localName.equalsIgnoreCase("color"))
					{
						SpannableStringBuilder sb = builder;
						String color = attributes.getValue("", "v");
						int length = sb.length();
						sb.setSpan(new ColorSpanMark(color), length, length, 17);
						return;
					}
					if (localName.equalsIgnoreCase("a"))
					{
						SpannableStringBuilder sb = builder;
						String href = attributes.getValue("", "href");
						int length = sb.length();
						sb.setSpan(new LinkSpanMark(href), length, length, 17);
						return;
					}
					if (localName.equalsIgnoreCase("u"))
					{
						markSpanStart(builder, new UnderlineSpanMark());
						return;
					}
					if (localName.length() == 2 && Character.toLowerCase(localName.charAt(0)) == 'h' && localName.charAt(1) >= '1' && localName.charAt(1) <= '6')
					{
						// A break before the mark puts the heading in its own paragraph, unless
						// the text is empty or already ends in a blank line.
						appendParagraphBreak(builder);
						// The digit's char code minus 49 (the code of '1') gives the level, so h1
						// is 0 and h6 is 5.
						markSpanStart(builder, new HeadingSpanMark(-49 + localName.charAt(1)));
						return;
					}
					if (localName.equalsIgnoreCase("img"))
					{
						SpannableStringBuilder sb = builder;
						ImageSource source = imageSource;
						String src = attributes.getValue("", "src");
						Drawable drawable;
						int start;
						// With no image source the ImageSpan gets a null drawable; src is stored
						// on the span in either case.
						if (source != null)
							drawable = source.getDrawable();
						else
							drawable = null;
						start = sb.length();
						// U+FFFC, the object replacement character, is the single character the
						// image span covers.
						sb.append("\uFFFC");
						sb.setSpan(new ImageSpan(drawable, src), start, sb.length(), 33);
						return;
					}
				}
		}
	}

	public final void startPrefixMapping(String prefix, String uri) {}

	/**
	 * A bold span that also sets fake bold on the paint before StyleSpan applies its bold style,
	 * both when drawing and when measuring.
	 */
	static class BoldStyleSpan extends StyleSpan {

		private HtmlToSpannedConverter converter;

		public BoldStyleSpan(HtmlToSpannedConverter converter) {
			super(Typeface.BOLD);
			this.converter = converter;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setFakeBoldText(true);
			super.updateDrawState(paint);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setFakeBoldText(true);
			super.updateMeasureState(paint);
		}
	}

	/** Zero-length marks placed at a start tag; the end tag swaps the last one for the style span. */
	static class BoldSpanMark {
	}

	static class ItalicSpanMark {
	}

	static class UnderlineSpanMark {
	}

	static class StrikeSpanMark {
	}

	/** size tag: value is the v attribute, a text size in pixels. */
	static class SizeSpanMark {
		final String value;

		SizeSpanMark(String value) {
			this.value = value;
		}
	}

	/** color tag: value is the v attribute, a colour string for Color.parseColor. */
	static class ColorSpanMark {
		final String value;

		ColorSpanMark(String value) {
			this.value = value;
		}
	}

	/** h1 to h6: level 0 to 5. */
	static class HeadingSpanMark {
		final int level;

		HeadingSpanMark(int level) {
			this.level = level;
		}
	}

	/** a tag: href as read, null when absent. */
	static class LinkSpanMark {
		final String href;

		LinkSpanMark(String href) {
			this.href = href;
		}
	}
}
