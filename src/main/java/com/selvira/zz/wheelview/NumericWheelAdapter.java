package com.selvira.zz.wheelview;

/**
 * 数字滚轮适配器：第 index 项的值为 minValue + index，按 format（如 "%02d"）格式化，
 * 没有 format 时直接写出数字。
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	/**
	 * @param minValue 最小值（第 0 项）
	 * @param maxValue 最大值（最后一项）
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * @param minValue 最小值（第 0 项）
	 * @param maxValue 最大值（最后一项）
	 * @param format 格式，例如 "%02d"，可为 null
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** 超出范围的 index 返回 null */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	/** 首尾两项中较长的文字长度（负数与格式的补零都算在内） */
	@Override
	public int getMaximumLength() {
		int count = getItemsCount();
		if (count <= 0) {
			return 0;
		}
		return Math.max(getItem(0).length(), getItem(count - 1).length());
	}
}
