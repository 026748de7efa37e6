/*
 * Groups what the membership screen shows: a list of Privilege entries and a list of MemberItem
 * offers. Both lists are null until set, and the getters return the stored list itself, not a
 * copy.
 */
package com.selvira.zz.vo;

import java.util.ArrayList;

/**
 * 会员信息：特权列表与可购买项目
 */
public class MemberInfo {

	private ArrayList<Privilege> privilegeItems;

	private ArrayList<MemberItem> addableItems;

	public ArrayList<Privilege> getPrivilegeItems() {
		return privilegeItems;
	}

	public void setPrivilegeItems(ArrayList<Privilege> privilegeItems) {
		this.privilegeItems = privilegeItems;
	}

	public ArrayList<MemberItem> getAddableItems() {
		return addableItems;
	}

	public void setAddableItems(ArrayList<MemberItem> addableItems) {
		this.addableItems = addableItems;
	}

}
