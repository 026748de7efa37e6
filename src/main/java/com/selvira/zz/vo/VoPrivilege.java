/*
 * Holds one membership privilege: a resource id, a title, rule and note text, and a list of Limit
 * pairs, each pairing a months value with a times value, both kept as strings. The class only
 * stores what its setters receive, and getLimits hands back the very list object that was set, so
 * changes made to that list show through.
 */
package com.selvira.zz.vo;

import java.util.ArrayList;

/**
 * 会员特权（msg.mb.privilege）
 */
public class VoPrivilege {

	private String resid;

	private String title;

	private String rule;

	private String note;

	private ArrayList<Limit> limits;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ArrayList<Limit> getLimits() {
		return limits;
	}

	public void setLimits(ArrayList<Limit> limits) {
		this.limits = limits;
	}

	/**
	 * 特权限制：开通月数与可用次数
	 */
	public static class Limit {

		private String months;

		private String times;

		public Limit(String months, String times) {
			this.months = months;
			this.times = times;
		}

		public String getMonths() {
			return months;
		}

		public String getTimes() {
			return times;
		}
	}

}
