/*
 * Serializable note label with id, uid, word, name, a valid flag and a check flag. Equality and
 * hashing use only the name.
 */
package com.selvira.zz.bean;

import java.io.Serializable;

/**
 * 笔记标签（word_label表），随Note经Intent传递，所以可序列化
 */
public class Label implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 标签id
	 */
	private int id;

	private String uid;

	private String word;

	/**
	 * 标签名
	 */
	private String label;

	private boolean valid;

	/**
	 * 是否选中
	 */
	private boolean check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Labels are equal when their names are equal, so a list keeps one label per name.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Label)) {
			return false;
		}
		// id, uid, word, valid and check are ignored; two labels whose names are both null are
		// equal.
		String other = ((Label) o).getLabel();
		return label == null ? other == null : label.equals(other);
	}

	@Override
	public int hashCode() {
		// Built from the name only, so labels that are equal share a hash, as HashSet and HashMap
		// require; a null name hashes to 0.
		return label == null ? 0 : label.hashCode();
	}

}
