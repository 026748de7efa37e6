/*
 * Plain holder for one entry of a Good: its id, its parent good's id and its name.
 */
package com.selvira.zz.model;

/**
 * 商品包含的一项(如某本词书、某种助记)
 */
public class GoodItem {
	public String goodId = null;
	public String id = null;
	public String name = null;
}
