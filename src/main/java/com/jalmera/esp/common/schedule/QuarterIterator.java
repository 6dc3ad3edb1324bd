package com.jalmera.esp.common.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Gives the start (midnight of the first day) of each calendar quarter after now.
 */
public class QuarterIterator implements Iterator<Date> {

	private final Calendar calendar = Calendar.getInstance();

	public QuarterIterator() {
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public boolean hasNext() {
		return true;
	}

	public Date next() {
		calendar.add(Calendar.MONTH, 3);
		return calendar.getTime();
	}
}
