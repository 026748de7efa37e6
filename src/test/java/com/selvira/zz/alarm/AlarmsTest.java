/*
 * Checks how Alarms.calculateAlarm picks the next ring time from an hour, a minute, a DaysOfWeek
 * mask and a start time, and how DaysOfWeek stores days as bits with Monday at bit 0. Each case
 * builds a fixed January 2024 start time with at and compares the result through show, which
 * prints the day of month and the clock time.
 */
package com.selvira.zz.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/** 2024-01-02 is a Tuesday. */
	private static Calendar at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so only the fields set on the next
		// line count; the seconds of 30 let show prove that calculateAlarm resets them, since
		// every expected string ends in :00.
		c.clear();
		c.set(2024, Calendar.JANUARY, day, hour, minute, 30);
		return c;
	}

	private static String show(Calendar c) {
		// Gives "DD HH:MM:SS"; for example Wednesday the 3rd at 8:00 prints "03 08:00:00".
		return String.format("%02d %02d:%02d:%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	@Test
	public void mondayAndWednesdayFromTuesdayLandsOnWednesday() {
		Alarms.DaysOfWeek monWed = new Alarms.DaysOfWeek(0);
		monWed.set(0, true);
		monWed.set(2, true);
		// 10:00 Tuesday, alarm 08:00 -> Wednesday 08:00
		Calendar next = Alarms.calculateAlarm(8, 0, monWed, at(2, 10, 0));
		assertEquals("03 08:00:00", show(next));
		assertEquals(Calendar.WEDNESDAY, next.get(Calendar.DAY_OF_WEEK));
		// 07:00 Tuesday: today's time has not passed, but Tuesday is not set
		assertEquals("03 08:00:00", show(Alarms.calculateAlarm(8, 0, monWed, at(2, 7, 0))));
		// Wednesday before and after the time
		assertEquals("03 08:00:00", show(Alarms.calculateAlarm(8, 0, monWed, at(3, 7, 59))));
		// Exactly 08:00 on Wednesday counts as passed, so the next set day is Monday the 8th, five
		// days on.
		Calendar monday = Alarms.calculateAlarm(8, 0, monWed, at(3, 8, 0));
		assertEquals("08 08:00:00", show(monday));
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
	}

	@Test
	public void oneShotAlarmRingsAtTheNextOccurrence() {
		Alarms.DaysOfWeek none = new Alarms.DaysOfWeek(0);
		// 11:15 is still ahead of 10:00, so the alarm lands today, the 2nd; 9:00 has passed, so it
		// moves to the 3rd.
		assertEquals("02 11:15:00", show(Alarms.calculateAlarm(11, 15, none, at(2, 10, 0))));
		assertEquals("03 09:00:00", show(Alarms.calculateAlarm(9, 0, none, at(2, 10, 0))));
		// the same minute counts as passed
		assertEquals("03 10:00:00", show(Alarms.calculateAlarm(10, 0, none, at(2, 10, 0))));
		// Sunday only, from Saturday evening -> Sunday
		Alarms.DaysOfWeek sunday = new Alarms.DaysOfWeek(1 << 6);
		// 1 << 6 is 0x40, bit 6, which is Sunday when Monday is bit 0; from Saturday the 6th at
		// 22:00 this gives Sunday the 7th at 06:30.
		assertEquals("07 06:30:00", show(Alarms.calculateAlarm(6, 30, sunday, at(6, 22, 0))));
	}

	@Test
	public void daysOfWeekBitsStartWithMonday() {
		Alarms.DaysOfWeek days = new Alarms.DaysOfWeek(0);
		assertFalse(days.isRepeatSet());
		// With no bits set, getNextAlarm answers -1, and toString gives an empty label or the
		// one-shot label depending on its second argument.
		assertEquals(-1, days.getNextAlarm(at(2, 0, 0)));
		assertEquals("", days.toString(RuntimeEnvironment.getApplication(), false));
		assertEquals("响铃一次", days.toString(RuntimeEnvironment.getApplication(), true));
		days.set(0, true);
		days.set(2, true);
		// Bit 0 (Monday) plus bit 2 (Wednesday) gives 1 + 4 = 0x05.
		assertEquals(0x05, days.getCoded());
		assertTrue(days.isRepeatSet());
		assertArrayEquals(new boolean[] { true, false, true, false, false, false, false }, days.getBooleanArray());
		assertEquals("周一,周三", days.toString(RuntimeEnvironment.getApplication(), false));
		// Tuesday: one day to Wednesday; Monday: 0
		assertEquals(1, days.getNextAlarm(at(2, 0, 0)));
		// The count is 0 when the given day is itself set, so Monday the 1st gives 0.
		assertEquals(0, days.getNextAlarm(at(1, 0, 0)));
		days.set(0, false);
		assertEquals(0x04, days.getCoded());
		// 0x7f sets all seven bits.
		assertEquals("每天", new Alarms.DaysOfWeek(0x7f).toString(RuntimeEnvironment.getApplication(), false));
	}
}
