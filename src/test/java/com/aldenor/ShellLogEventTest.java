/*
 * Checks the text form of ShellLogEvent: '@', the id, '*', the start time as yyyy-MM-dd HH:mm with
 * its space turned into '+', then '$' and the end time in the same form, empty until dateEnd is
 * set.
 */
package com.aldenor;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellLogEventTest {

	@Test
	public void eventLineHasIdAndDatesWithSpacesAsPlus() {
		ShellLogEvent event = new ShellLogEvent(42);
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.MARCH, 4, 5, 6);
		event.dateStart = calendar.getTime();
		assertEquals("@42*2026-03-04+05:06$", event.toString());

		calendar.set(2026, Calendar.MARCH, 4, 17, 30);
		event.dateEnd = calendar.getTime();
		assertEquals("@42*2026-03-04+05:06$2026-03-04+17:30", event.toString());
	}
}
