/*
 * Two distinct int codes, 0 and 1, for the alarm setting request and its result.
 */
package com.selvira.zz.common;

public class CommonAlarm {
	
	public static final int SETTING_ALARM_REQUEST_CODE = 0;
	
	public static final int SETTING_ALARM_RESULT_CODE = 1;
	
}
