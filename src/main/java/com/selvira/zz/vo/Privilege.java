/*
 * Describes one membership privilege: its code, icon name, display texts, a rule text and a table
 * of LimitItem rows. It implements Serializable so that an ArrayList of them can go into an
 * Intent; every field type, including the nested LimitItem list, must stay serializable, or
 * writing the extra throws NotSerializableException.
 */
package com.selvira.zz.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员特权，经Intent以列表传给PrivilegeActivity，所以可序列化
 */
public class Privilege implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 特权代码，也用作图标资源名前缀
	 */
	private String code;

	/**
	 * 图标资源名
	 */
	private String icon;

	private String name;

	private String title;

	private String note;

	private String rule;

	/**
	 * This is null until set, so readers must check it before iterating.
	 */
	private ArrayList<LimitItem> limits;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public ArrayList<LimitItem> getLimits() {
		return limits;
	}

	public void setLimits(ArrayList<LimitItem> limits) {
		this.limits = limits;
	}

}
