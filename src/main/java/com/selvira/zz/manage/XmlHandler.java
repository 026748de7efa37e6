/*
 * Builds an Android view tree from a SAX-parsed XML page. Each ly or hy element starts a new
 * vertical or horizontal row in the body layout. The a, lb, in and bt elements add a link text,
 * label, single-line input or ZButton to the current row. Character data is buffered from a start
 * tag to the next end tag and then set as the text of the last label or link, while the f element
 * supplies the page title. After parsing, callers take the layout with getBody and read input or
 * label text by tag with getValue.
 */
package com.selvira.zz.manage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.event.ZOnClickEvent;
import com.selvira.zz.html.Html;
import com.selvira.zz.widget.ZButton;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler{
	/** 内容*/
	private CharArrayWriter content = null;
	/**
	 * The most recently created label or link; endElement writes the buffered text into it, and
	 * other elements leave it pointing at the last one.
	 */
	private TextView view=null;
	/**
	 * Set by an lb with t="1" and cleared at that lb's end tag, so it applies only to that label.
	 */
	private boolean isHtml=false;
	private Context context=null;
	private LinearLayout body=null;
	/**
	 * The current row that a, lb, in and bt add their views to, so those elements must come after
	 * a ly or hy element; before that it is null.
	 */
	private LinearLayout con=null;
	private String title="";

	public XmlHandler(Context context){
		super();
		content = new CharArrayWriter();
		this.context=context;
		body=new LinearLayout(context);
		body.setPadding(0, 0, 0, 0);
		body.setBackgroundColor(0xffffff);
		body.setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if("ly".equals(localName)){
			con=new LinearLayout(context);
			con.setOrientation(LinearLayout.VERTICAL);
			body.addView(con);
		}else if("hy".equals(localName)){
			con=new LinearLayout(context);
			body.addView(con);
			con.setOrientation(LinearLayout.HORIZONTAL);
		}else if("a".equals(localName)){
			String to=attributes.getValue("h");
			// Inflating through the Activity's inflater requires the constructor's context to be
			// an Activity; any other Context fails the cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view=(TextView) inflater.inflate(R.layout.item_pagecon,null);
			view.setOnClickListener(ZOnClickEvent.get());
			con.addView(view);
			view.setClickable(true);
			// The h attribute value is kept as the view's tag, and the same shared click listener
			// is set on every link.
			view.setTag(to);
		}else if("lb".equals(localName)){
			
			String t=attributes.getValue("t");
			String bg=attributes.getValue("bg");
			view=new TextView(context);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			view.setTextColor(0xff333333);
			// A background is applied only for a seven-character value starting with '#', such as
			// "#FFEECC". Such labels also get padding and fill the row width; others keep the
			// default layout params.
			if(bg!=null&&7==bg.length()&&bg.charAt(0)=='#'){
				view.setBackgroundColor(Color.parseColor(bg));
				view.setPadding(8,2,8,2);
				ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				con.addView(view,lp);
			}else{
				con.addView(view);
			}
			if(t!=null&&"1".equals(t))
				isHtml=true;
		}else if("in".equals(localName)){
			String n=attributes.getValue("v");
			String p=attributes.getValue("k");
			EditText editText=new EditText(context);
			editText.setSingleLine();
			editText.setHint(n);
			// The k attribute becomes the tag that getValue looks up to read what the user typed.
			editText.setTag(p);
			LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			con.addView(editText,lp);
		}else if("bt".equals(localName)){
			String n=attributes.getValue("v");
			String b=attributes.getValue("h");
			String p=attributes.getValue("in");
			ZButton button=new ZButton(context,this,b,p);
			button.setText(n);
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			con.addView(button,lp);
		}else if("f".equals(localName)){
			title= attributes.getValue("t");
		}
		// Clearing here means the text read at an end tag is only what arrived after the most
		// recent start tag.
		content.reset();
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		// The null check matters only before the first a or lb element; after that, end tags for
		// lb and a write into whichever view was created last.
		if(view!=null){
			String text = content.toString();
			if("lb".equals(localName)){
				if(text!=null){
					if(isHtml){
						// With HTML on, LinkMovementMethod lets the links in the rendered text
						// respond to taps.
						view.setText(Html.fromHtml(text));
						view.setMovementMethod(LinkMovementMethod.getInstance());
					}else{
						view.setText(text);
					}
				}
				isHtml=false;
			}else if("a".equals(localName)){
				view.setText(text);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// assigned.
		content.write(ch, start, length);
	}
	
	public LinearLayout getBody() {
		return body;
	}
	public String getTitle(){
		return title;
	}
	public String getValue(String p) {
		// findViewWithTag searches the whole body tree for a view whose tag equals p. EditText is
		// a TextView, so inputs and labels both match; the result is null when no TextView carries
		// the tag.
		View vt=body.findViewWithTag(p);
		if(vt instanceof TextView){
			TextView tvt=(TextView) vt;
			return tvt.getText().toString();
		}
		return null;
	}

}
