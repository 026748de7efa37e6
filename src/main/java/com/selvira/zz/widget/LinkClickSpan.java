/*
 * Keeps one link string and, on click, passes it together with the clicked view's context to
 * ZOnClickEvent.send.
 */
package com.selvira.zz.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import com.selvira.zz.event.ZOnClickEvent;

/**
 * 文字中的链接，点击后按链接前缀(http: sms: tel: mailto: ext: api:)交给ZOnClickEvent处理。
 */
public class LinkClickSpan extends ClickableSpan {

	private final String href;

	public LinkClickSpan(String href) {
		this.href = href;
	}

	/**
	 * 没有href时点击不做任何事。
	 */
	@Override
	public void onClick(View widget) {
		if (href != null) {
			ZOnClickEvent.send(widget.getContext(), href);
		}
	}
}
