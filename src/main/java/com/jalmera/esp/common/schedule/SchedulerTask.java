package com.jalmera.esp.common.schedule;

/**
 * A task that a Scheduler runs at the times its iterator gives. Once cancelled it is not run
 * again.
 */
public abstract class SchedulerTask implements Runnable {

	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
