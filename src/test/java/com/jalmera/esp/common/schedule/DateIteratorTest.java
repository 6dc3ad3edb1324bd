/*
 * Tests the schedule iterators: DateIterator's first run at the next matching time of day, then
 * interval steps, and QuarterIterator's next quarter start.
 */
package com.jalmera.esp.common.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateIteratorTest {

	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void firstRunIsTheNextTimeOfDayThenEveryInterval() {
		Date now = new Date();
		// The test expects hour 2 and minute 0 within the next day for the first run, then exactly
		// 7 days later for the second.
		DateIterator it = new DateIterator(2, 0, 0, now, 7, true);
		Date first = it.next();
		assertTrue(first.after(now) && first.getTime() - now.getTime() <= DAY);
		Calendar c = Calendar.getInstance();
		c.setTime(first);
		assertEquals(2, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, c.get(Calendar.MINUTE));
		Calendar second = Calendar.getInstance();
		second.setTime(it.next());
		c.add(Calendar.DATE, 7);
		assertEquals(c.getTime(), second.getTime());
	}

	@Test
	public void laterRunsCountIntervalsFromTheLastRun() {
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, -10);
		// Last run 10 days ago with a 7-day interval: day 7 is already past, so the next run is
		// day 14, 4 days ahead, at 03:30:00.000.
		Date next = new DateIterator(3, 30, 0, last.getTime(), 7, false).next();
		Calendar expected = (Calendar) last.clone();
		expected.add(Calendar.DATE, 14);
		expected.set(Calendar.HOUR_OF_DAY, 3);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTime(), next);
	}

	@Test
	public void quartersStartOnTheirFirstDay() {
		Calendar c = Calendar.getInstance();
		// The next quarter start is in the future, on day 1 of a month whose zero-based index is
		// 0, 3, 6 or 9.
		c.setTime(new QuarterIterator().next());
		assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, c.get(Calendar.MONTH) % 3);
		assertTrue(c.getTime().after(new Date()));
	}
}
