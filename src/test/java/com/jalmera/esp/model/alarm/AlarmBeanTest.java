/*
 * Tests an alarm bean's snooze days against the current clock.
 */
package com.jalmera.esp.model.alarm;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** How the active-alert list counts a snooze's days. */
public class AlarmBeanTest {

	private static final long DAY = 86400000L;

	@Test
	public void theDaysPassedSinceTheSnoozeAreWholeDays() {
		AlarmBean alarm = new AlarmBean();
		// Three and a half days ago counts as 3, the fraction dropped; a null date gives 0.
		alarm.setSkippedDays(new Date(System.currentTimeMillis() - 3 * DAY - DAY / 2));
		assertEquals(3, alarm.getSkippedDays());
		alarm.setSkippedDays((Date) null);
		assertEquals(0, alarm.getSkippedDays());
	}

	@Test
	public void anEndedSnoozeShowsNoDays() {
		AlarmBean alarm = new AlarmBean();
		alarm.setSkipDays(5);
		alarm.setSkippedDays(new Date(System.currentTimeMillis() - 2 * DAY));
		// Once the snooze is disabled, getSkipDays falls from 5 to 0 and getSkippedDays gives 0,
		// though the snooze began two days ago.
		alarm.setSkippedEnabled(true);
		assertEquals(5, alarm.getSkipDays());
		alarm.setSkippedEnabled(false);
		assertEquals(0, alarm.getSkipDays());
		assertEquals(0, alarm.getSkippedDays());
	}
}
