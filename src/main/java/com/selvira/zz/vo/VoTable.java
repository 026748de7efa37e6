package com.selvira.zz.vo;

/**
 * 数据表及其版本（my_table表）
 */
public class VoTable {

	private String table;

	private int version;

	public VoTable(String table, int version) {
		this.table = table;
		this.version = version;
	}

	/**
	 * For versions read from MDataBase's VoKeyValue entries, whose value is an Integer held as
	 * Object. Anything that is not a number gives version 0.
	 */
	public VoTable(String table, Object version) {
		this(table, version instanceof Number ? ((Number) version).intValue() : 0);
	}

	public String getTable() {
		return table;
	}

	public int getVersion() {
		return version;
	}

}
