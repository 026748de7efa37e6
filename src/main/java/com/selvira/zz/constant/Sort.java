/*
 * Sort-order codes 0 to 12. From 3 up they come in pairs, with ascending on odd values and
 * descending on the even value after it.
 */
package com.selvira.zz.constant;

public interface Sort {
	
	int SORT = 0;
	int INVERSE = 1;
	int RANDOM = 2;
	int TIMES_ASC = 3;
	int TIMES_DESC = 4;
	int ERROR_TIMES_ASC = 5;
	int ERROR_TIMES_DESC = 6;
	int LAST_TIME_ASC = 7;
	int LAST_TIME_DESC = 8;
	int DEGREE_ASC = 9;
	int DEGREE_DESC = 10;
	int RIGHT_TIMES_ASC = 11;
	int RIGHT_TIMES_DESC = 12;

}
