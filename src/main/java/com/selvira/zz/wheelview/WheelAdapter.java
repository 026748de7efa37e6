package com.selvira.zz.wheelview;

/**
 * getItem may return null. getMaximumLength gives the longest item text length.
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
	public int getItemsCount();
    
    /**
     * Gets a wheel item by index
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets a maximum length of wheel items text
     * @return the maximum length of text
     */
    public int getMaximumLength();
}
