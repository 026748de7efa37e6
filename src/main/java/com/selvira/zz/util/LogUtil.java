/*
 * Collects timestamps with mark and reports the gaps between consecutive ones; log writes verbose
 * messages under TAG.
 */
package com.selvira.zz.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogUtil {

	private List<Long> times = new ArrayList<Long>();

	public static final String TAG = "ciguanjia";

	public void log(String msg){
		Log.v(TAG, msg);
	}

	public void mark(){
		times.add(System.currentTimeMillis());
	}

	public void clear(){
		times.clear();
	}

	public List<Long> getTimes(){
		List<Long> times2 = new ArrayList<Long>();
		// n marks give n - 1 spans, e.g. marks at 100, 250, 400 give [150, 150]; fewer than two
		// marks give an empty list.
		for(int i = 0; i < times.size() - 1; i++){
			long start = times.get(i);
			long end = times.get(i + 1);
			long span = end - start;
			times2.add(span);
		}
		return times2;
	}

}
