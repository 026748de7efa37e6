/*
 * Carries the state of one word library for a user: user id, library id, an upgrade value and a
 * synchronization time. The fields are public and also exposed through getters and setters.
 */
package com.selvira.zz.vo;

/**
 * 表示一本词库状态
 *
 */
public class VoWordBookState {
	
	public String uid;
	public String cid;
	public int upgrade;
	public long syn_time;
	
	public VoWordBookState(String uid,String cid,int upgrade,long syn_time){
		this.uid=uid;
		this.cid=cid;
		this.upgrade=upgrade;
		this.syn_time=syn_time;
	}
	
	public VoWordBookState(){}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getUpgrade() {
		return upgrade;
	}
	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}
	public long getSyn_time() {
		return syn_time;
	}
	public void setSyn_time(long syn_time) {
		this.syn_time = syn_time;
	}
}
