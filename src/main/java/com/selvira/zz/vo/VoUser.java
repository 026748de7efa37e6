/*
 * Account data for one user: ids, profile strings, a login flag, sync timestamps, duration and
 * etime, and a default word book. copy and the copy constructor move the same seventeen fields,
 * every field except playGoods, read through the other user's getters. A copy made either way
 * therefore keeps its own playGoods, which is null for a new VoUser. A field added to the class
 * must be added to both places to be copied.
 */
package com.selvira.zz.vo;

import com.norretro.api.util.StrUtil;

import java.util.List;

public class VoUser {
	
	
	
	public String getWbuid() {
		return wbuid;
	}
	public void setWbuid(String wbuid) {
		this.wbuid = wbuid;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	

	
	
	/**
	 * Overwrites this object's fields in place; a null other leaves it unchanged. Fields are
	 * assigned directly, so setUid's StrUtil.nvl is not applied to the copied uid.
	 */
	public void copy(VoUser other){
		if(other != null){
			this.uid = other.getUid();
			this.uname = other.getUname();
			this.moblile = other.getMoblile();
			this.password = other.getPassword();
			this.login = other.isLogin();
			this.sex = other.getSex();
			this.purl = other.getPurl();
			this.birth = other.getBirth();
			this.duration = other.getDuration();
			this.etime = other.getEtime();
			this.mywordsLastSynTime = other.getMywordsLastSynTime();
			this.zz_syntime = other.getZz_syntime();
			this.zw_syntime = other.getZw_syntime();
			this.def_wordbook = other.getDef_wordbook();
			this.uuid = other.getUuid();
			this.wbuid = other.getWbuid();
			this.openid = other.getOpenid();
		}
	}
	
	/**
	 * Field initialisers run before any constructor body even though they sit below the methods.
	 * The strings start as "" except wbuid, openid and def_wordbook, which start null.
	 */
	private String uid = "";
	private String uname = "";
	private String moblile = "";
	private String password = "";
	private String sex = "";
	private String purl = "";
	private String birth = "";
	private String wbuid;
	private String openid;
	private boolean login = false;
	private long zz_syntime = 0;
	private long mywordsLastSynTime = 0;
	private long zw_syntime = 0;
	/**
	 * Not transferred by copy or the copy constructor.
	 */
	private List<String> playGoods = null;
	private long duration = 0;
	private long etime = 0;
	private String uuid = "";
	private String def_wordbook = null;
	
	public VoUser(){
		
	}
	/**
	 * Same field transfer as copy; a null other yields a VoUser with default values.
	 */
	public VoUser(VoUser other){
		if(other != null){
			this.uid = other.getUid();
			this.uname = other.getUname();
			this.moblile = other.getMoblile();
			this.password = other.getPassword();
			this.login = other.isLogin();
			this.sex = other.getSex();
			this.purl = other.getPurl();
			this.birth = other.getBirth();
			this.duration = other.getDuration();
			this.etime = other.getEtime();
			this.mywordsLastSynTime = other.getMywordsLastSynTime();
			this.zz_syntime = other.getZz_syntime();
			this.zw_syntime = other.getZw_syntime();
			this.def_wordbook = other.getDef_wordbook();
			this.uuid = other.getUuid();
			this.wbuid = other.getWbuid();
			this.openid = other.getOpenid();
		}
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		// The only setter here that runs its value through StrUtil.nvl.
		this.uid = StrUtil.nvl(uid);
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getMoblile() {
		return moblile;
	}
	public void setMoblile(String moblile) {
		this.moblile = moblile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isLogin() {
		return login;
	}
	public void setLogin(boolean login) {
		this.login = login;
	}
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public List<String> getPlayGoods() {
		return playGoods;
	}
	public void setPlayGoods(List<String> playGoods) {
		this.playGoods = playGoods;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getEtime() {
		return etime;
	}
	public void setEtime(long etime) {
		this.etime = etime;
	}
	public long getZz_syntime() {
		return zz_syntime;
	}
	public void setZz_syntime(long zz_syntime) {
		this.zz_syntime = zz_syntime;
	}
	public long getMywordsLastSynTime() {
		return mywordsLastSynTime;
	}
	public void setMywordsLastSynTime(long mywordsLastSynTime) {
		this.mywordsLastSynTime = mywordsLastSynTime;
	}
	public long getZw_syntime() {
		return zw_syntime;
	}
	public void setZw_syntime(long zw_syntime) {
		this.zw_syntime = zw_syntime;
	}

	public String getDef_wordbook() {
		return def_wordbook;
	}

	public void setDef_wordbook(String def_wordbook) {
		this.def_wordbook = def_wordbook;
	}
	
}
