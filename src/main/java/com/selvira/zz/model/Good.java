/*
 * Plain holder for a shop item: its id, name, brief, price, purchase status and the items it
 * includes.
 */
package com.selvira.zz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品。status 为 1 表示已购买。items 为商品包含的条目(GoodItem)。
 */
public class Good {
	public String id = null;
	public String name = null;
	public String brief = null;
	public int price = 0;
	public int status = 0;
	/**
	 * Starts empty rather than null, so readers can loop over it directly.
	 */
	public List<GoodItem> items = new ArrayList<GoodItem>();
}
