/*
 * One label–value pair in a privilege's limit table; Privilege holds a list of these, so this
 * class must stay Serializable for that list to serialize.
 */
package com.selvira.zz.vo;

import java.io.Serializable;

/**
 * 特权限制表的一行（名称与取值）
 */
public class LimitItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;

	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
