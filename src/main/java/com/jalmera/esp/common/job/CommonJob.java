package com.jalmera.esp.common.job;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job whose work is done by the subclass in proceedJob.
 */
public abstract class CommonJob implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		proceedJob(context);
	}

	public abstract int proceedJob(JobExecutionContext context) throws JobExecutionException;
}
