package com.selvira.zz.html;

import android.text.Spanned;

import com.selvira.zz.util.HtmlToSpannedConverter;
import com.selvira.zz.util.HtmlXmlReader;

/**
 * 把服务器页面中的简单标记转成带样式的文字。支持的标签：b i u s br h1-h6，
 * size v="字号"，color v="#颜色"，a href="链接"(点击交给ZOnClickEvent)，img src。
 */
public class Html {

	private Html() {
	}

	/**
	 * 不加载图片：img标签得到没有图片的ImageSpan。null按空串处理。
	 */
	public static Spanned fromHtml(String source) {
		HtmlToSpannedConverter converter = new HtmlToSpannedConverter(source == null ? "" : source,
				null, null, new HtmlXmlReader());
		return converter.convert();
	}
}
