/*
 * Orders feedback items by their date, oldest first, reading each date string as epoch
 * milliseconds, a year-month-day date, or a full date-time.
 */
package com.selvira.zz.comparator;

import com.selvira.zz.bean.Feedback;
import com.selvira.zz.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

public class FeedbackComparator implements Comparator<Feedback> {

	@Override
	public int compare(Feedback lhs, Feedback rhs) {
		Date d1 = getDate(lhs.getDate());
		Date d2 = getDate(rhs.getDate());
		// Returns 1, 0 or -1 by comparing epoch milliseconds, so an earlier date sorts first.
		return d1.getTime() > d2.getTime() ? 1 : d1.getTime() == d2.getTime() ? 0 : -1;
	}

	/**
	 * Chooses the parse by the string's shape: "1500000000000" is all digits and becomes a Date
	 * from milliseconds, and "2020-3-7" matches the short date pattern. Any other text is parsed
	 * as date plus time.
	 */
	private Date getDate(String msTime) {
		Date d;
		if (msTime.matches("\\d+"))
			d = new Date(Long.parseLong(msTime));
		else if (msTime.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
			d = DateUtil.getDate("yyyy-MM-dd", msTime);
		else
			d = DateUtil.getDate("yyyy-MM-dd HH:mm:ss", msTime);
		return d;
	}
}
