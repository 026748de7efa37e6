/*
 * Single callback through which a privilege page asks its host to start buying.
 */
package com.selvira.zz.listener;

/**
 * 特权页请求宿主页面去购买(跳到支付页)。
 */
public interface PurchaseListener {

	void purchase();
}
