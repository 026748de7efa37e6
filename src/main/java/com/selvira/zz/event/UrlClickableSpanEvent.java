/*
 * Makes a span of text act as a link. On click, the stored url's prefix picks a Util action, and
 * the word break closes the hosting Activity instead.
 */
package com.selvira.zz.event;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

/**
 * 对url的事件处理
 * 
 * 
 */
public class UrlClickableSpanEvent extends ClickableSpan {

	private String url;

	public UrlClickableSpanEvent(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// A null or blank url makes the click do nothing. Prefixes are tested in order and are
		// case-sensitive, and a url that matches none is ignored.
		if (!StrUtil.isBlank(url)) {
			Context context = v.getContext();
			// The view's context is cast to Activity here, so the span must be shown inside an
			// Activity.
			if ("break".equalsIgnoreCase(url)) {
				((Activity) context).finish();
			} else if (url.startsWith("http:")) {
				Util.goHttp(context, url);
			} else if (url.startsWith("sms:")) {
				Util.goSmsUrl(context, url);
			} else if (url.startsWith("tel:")) {
				Util.goTel(context, url);
			} else if (url.startsWith("mailto:")) {
				Util.goEmail(context, url);
			} else if (url.startsWith("ext:")) {
				Util.goBrowser(context, url);
			} else if (url.startsWith("loc:")) {
			} else if (url.startsWith("api:")) {
				Util.goApi(context, url);
			}
		}
	}

}
