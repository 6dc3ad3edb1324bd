/*
 * Starts a scheduler from the Quartz configuration on the classpath and checks that the site-state
 * job and its weekly cron trigger are registered and linked.
 */
package com.jalmera.esp.action.jmail.site;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The Quartz configuration on the classpath, which ContextListener's scheduler reads, holds the
 * site weekly report.
 */
public class SendSiteStateJobTest {

	@Test
	public void theSchedulerSendsTheSiteStateMailEveryMondayAtMidnight() throws Exception {
		// StdSchedulerFactory reads the default quartz.properties from the classpath, so this sees
		// the same job and trigger definitions as the application.
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		scheduler.start();
		try {
			assertEquals(SendSiteStateJob.class, scheduler.getJobDetail(JobKey.jobKey("site-state")).getJobClass());
			CronTrigger trigger = (CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("site-state-weekly"));
			// Quartz cron fields are seconds, minutes, hours, day of month, month and day of week;
			// "?" leaves day of month open, so the trigger fires at 00:00:00 each Monday.
			assertEquals("0 0 0 ? * MON", trigger.getCronExpression());
			assertEquals(JobKey.jobKey("site-state"), trigger.getJobKey());
		} finally {
			// Shutting down in finally stops the scheduler threads even when an assertion fails.
			scheduler.shutdown();
		}
	}
}
