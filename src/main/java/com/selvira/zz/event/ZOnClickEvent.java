/*
 * Dispatches click actions from a url string. A view's tag is read as the url, and its prefix
 * picks a Util handler. A single lazily created listener instance can be set on many views, since
 * it keeps no per-view state.
 */
package com.selvira.zz.event;

import android.content.Context;
import android.view.View;

import com.selvira.zz.util.Util;

/**
 * 快速按钮事件分发。
 *
 */
public class ZOnClickEvent implements View.OnClickListener {

	private static ZOnClickEvent zOnClickEvent = null;

	private ZOnClickEvent() {

	}

	/**
	 * The instance is created on the first call and returned unchanged after that.
	 */
	public static ZOnClickEvent get() {
		if (zOnClickEvent == null) {
			zOnClickEvent = new ZOnClickEvent();
		}
		return zOnClickEvent;
	}

	public static void send(View v) {
		send(v,null);
	}
	
	public static void send(View v,Object obj) {
		Context context = v.getContext();
		// The tag must be a String or null, because any other type fails the cast. A view with no
		// tag is ignored.
		String url = (String) v.getTag();
		if (url != null){
			send(context,url,obj);
		}
	}

	public static void send(Context context, String url) {
		send(context,url,null);		
	}
	
	/**
	 * url must not be null. Prefixes are tested in order and are case-sensitive, and a url that
	 * matches none does nothing.
	 */
	public static void send(Context context, String url, Object obj) {
		if (url.startsWith("http:")) {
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

	@Override
	public void onClick(View v) {
		send(v);
	}

}
