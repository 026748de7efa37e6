/*
 * Holds two package-private counters: start, which defaults to 0, and size, which defaults to 20.
 */
package com.selvira.zz.http.req;

public class ReqFeedbackRecord {

	int start = 0;
	int size = 20;
	
}
