package com.selvira.zz.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p> Wheel scrolled listener provides two events : scrolling and scrolled finished
 * states called "Scrolling" and "Scrolling finished".
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
