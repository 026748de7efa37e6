/*
 * Adds six months out of order, checks that getDatas holds them sorted by month, adds a seventh to
 * show that the earliest is dropped, and finally lays the view out and draws it onto a bitmap
 * canvas.
 */
package com.selvira.zz.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learning curve keeps the last six months in month order and draws them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticCurveTest {

	@Test
	public void keepsSixMonthsInOrderAndDraws() {
		StatisticCurve curve = new StatisticCurve(RuntimeEnvironment.getApplication());
		for (int month : new int[] { 3, 1, 2, 6, 5, 4 })
			curve.add(month, month * 100);
		assertEquals(6, curve.getDatas().size());
		assertEquals(1, (int) curve.getDatas().get(0).get(StatisticCurve.MONTH));
		assertEquals(6, (int) curve.getDatas().get(5).get(StatisticCurve.MONTH));
		// a seventh month pushes out the earliest
		curve.add(7, 700);
		assertEquals(6, curve.getDatas().size());
		// Month 1 is gone and month 2 is now first.
		assertEquals(2, (int) curve.getDatas().get(0).get(StatisticCurve.MONTH));
		assertEquals(700, (int) curve.getDatas().get(5).get(StatisticCurve.DATA));
		assertNull(curve.remove(6));

		// Gives the view its size before drawing; the test passes if draw throws nothing.
		curve.layout(0, 0, 480, 320);
		curve.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
	}
}
