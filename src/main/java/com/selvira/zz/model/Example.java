/*
 * Plain holder for one example sentence, its translation and a sound address.
 */
package com.selvira.zz.model;

/**
 * 例句及其翻译，sound 为例句读音地址
 */
public class Example {
	public String sentence = null;
	public String translation = null;
	public String sound = null;
}
