package com.jalmera.esp.common.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Gives hour:minute:second every intervalDays days. The first time is the first one after now:
 * the next such time of day from the start date when firstTime is set, else the next one in
 * steps of intervalDays from the start date (the day of the last run).
 */
public class DateIterator implements Iterator<Date> {

	private final Calendar calendar = Calendar.getInstance();
	private final int intervalDays;

	public DateIterator(int hourOfDay, int minute, int second, Date start, int intervalDays, boolean firstTime) {
		this.intervalDays = intervalDays;
		calendar.setTime(start);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		Date now = new Date();
		int step = firstTime ? 1 : intervalDays;
		while (!calendar.getTime().after(now)) {
			calendar.add(Calendar.DATE, step);
		}
		calendar.add(Calendar.DATE, -intervalDays);
	}

	public boolean hasNext() {
		return true;
	}

	public Date next() {
		calendar.add(Calendar.DATE, intervalDays);
		return calendar.getTime();
	}
}
