package com.selvira.zz.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result type of VipUtil.getNetMemberJson. Both lists start null and are stored by reference, so
 * callers must allow for null.
 */
public class VoMemberJson{

	private ArrayList<VoPrivilege> privilege = null;
	
	private List<VoMemberservices> memberServices = null;

	public VoMemberJson(){
		
	}
	
	
	public VoMemberJson(ArrayList<VoPrivilege> privilege, List<VoMemberservices> memberServices) {
		super();
		this.privilege = privilege;
		this.memberServices = memberServices;
	}


	/**
	 * @return the privilege
	 */
	public ArrayList<VoPrivilege> getPrivilege() {
		return privilege;
	}


	/**
	 * @param privilege the privilege to set
	 */
	public void setPrivilege(ArrayList<VoPrivilege> privilege) {
		this.privilege = privilege;
	}


	/**
	 * @return the memberServices
	 */
	public List<VoMemberservices> getMemberServices() {
		return memberServices;
	}


	/**
	 * @param memberServices the memberServices to set
	 */
	public void setMemberServices(List<VoMemberservices> memberServices) {
		this.memberServices = memberServices;
	}
}
