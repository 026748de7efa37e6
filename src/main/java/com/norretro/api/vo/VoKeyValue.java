package com.norretro.api.vo;

/**
 * 键值对。键一般是字符串(表名、属性名)，值任意(版本号、属性值、选中位置)。
 */
public class VoKeyValue {

	private Object key;
	private Object value;

	public VoKeyValue(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * 键的字符串形式，键为null时返回null。
	 */
	public String getKey() {
		return key == null ? null : key.toString();
	}

	public Object getValue() {
		return value;
	}
}
