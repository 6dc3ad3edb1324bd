package com.jalmera.esp.common.schedule;

import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a SchedulerTask at each time its iterator gives: the timer is armed for the next time,
 * and after each run it is armed again for the time after.
 */
public class Scheduler {

	private final Timer timer = new Timer(true);
	private SchedulerTask task = null;
	private Date next = null;

	public synchronized void schedule(SchedulerTask task, Iterator<Date> iterator) {
		this.task = task;
		arm(task, iterator);
	}

	private synchronized void arm(final SchedulerTask task, final Iterator<Date> iterator) {
		if (task.isCancelled())
			return;
		next = iterator.next();
		timer.schedule(new TimerTask() {
			public void run() {
				if (task.isCancelled())
					return;
				task.run();
				arm(task, iterator);
			}
		}, next);
	}

	/**
	 * The next time the task runs.
	 */
	public synchronized Date current() {
		return next;
	}

	public synchronized void cancel() {
		if (task != null)
			task.cancel();
		timer.cancel();
	}
}
