/*
 * Checks NumericWheelAdapter's index-to-text mapping and how WheelView.setCurrentItem treats
 * out-of-range indexes, wrapping them when cyclic and clamping them otherwise; a listener records
 * the old and new value of each change.
 */
package com.selvira.zz.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void numericAdapterFormatsValueForIndex() {
		NumericWheelAdapter adapter = new NumericWheelAdapter(1, 12, "%02d");
		assertEquals(12, adapter.getItemsCount());
		assertEquals("01", adapter.getItem(0));
		assertEquals("12", adapter.getItem(11));
		// Index 12 lies past the twelve items, so it gives null.
		assertNull(adapter.getItem(12));
		// The longest formatted item, "01" to "12", has two characters.
		assertEquals(2, adapter.getMaximumLength());
		// 2010 + 5 = 2015, padded to four digits.
		assertEquals("2015", new NumericWheelAdapter(2010, 2030, "%04d").getItem(5));
		// Without a format the value is printed unpadded.
		assertEquals("7", new NumericWheelAdapter(0, 59).getItem(7));
	}

	@Test
	public void cyclicWheelWrapsAndPlainWheelClamps() {
		final int[] last = {-1, -1};
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(0, 23));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				last[0] = oldValue;
				last[1] = newValue;
			}
		});
		wheel.setCyclic(true);
		// In a cyclic wheel of 24 items, -1 wraps to 23 and 25 wraps to 25 mod 24 = 1; the old
		// value 0 is the initial item.
		wheel.setCurrentItem(-1);
		assertEquals(0, last[0]);
		assertEquals(23, last[1]);
		wheel.setCurrentItem(25);
		assertEquals(1, last[1]);

		wheel.setCyclic(false);
		// Once not cyclic, 30 is clamped to the last index, 23, and -5 is clamped to 0.
		wheel.setCurrentItem(30);
		assertEquals(23, last[1]);
		wheel.setCurrentItem(-5);
		assertEquals(0, last[1]);
	}
}
