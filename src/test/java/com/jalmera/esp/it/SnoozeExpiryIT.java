/*
 * Snoozes a new alert with zero days and polls the active-alert list until the snooze mark is
 * gone. The battery's event list must then show that the snooze ended.
 */
package com.jalmera.esp.it;

import static com.jalmera.esp.it.TesterString.state;
import static com.jalmera.esp.it.TesterString.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A snooze whose days have passed ends at the next check of CheckAlarmSnoozeThread (every five
 * minutes from the program's start), and the active-alert list shows the alert unsnoozed again.
 */
public class SnoozeExpiryIT {

	@Test
	public void anEndedSnoozeMakesTheAlertActiveAgain() throws Exception {
		TesterString s = new TesterString();
		String second = s.battery(2);
		s.ok(s.batteryUpload("20240501T100000", "15.2", "13.0"));
		// The upload must first raise an alert: this waits until the second battery reaches state
		// 2.
		waitFor(state(second, 2), () -> s.states(s.stringId));
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// Finds the alert's snooze call for the second battery; its first argument names the list
		// cell.
		Matcher m = Pattern.compile("snooze\\('([^']+)', '" + second + "', '30000', '0'\\)").matcher(web.get("/user/listAlert.do"));
		assertTrue(m.find());
		String cell = "<td id=\"snooze-" + m.group(1) + "\">";
		// A zero-day snooze answers an empty body, and the cell then shows "0 days, 0 passed".
		assertEquals("", web.get("/user/AlertSnoozeSevlet?system_object_id=" + second + "&measurement_item_id=30000&alert_type_id=0&days=0"));
		assertTrue(web.get("/user/listAlert.do").contains(cell + "0 days, 0 passed</td>"));
		String alerts = "";
		// Polls up to 84 times, 5 s apart (420 s), which is longer than the five-minute check
		// interval.
		for (int i = 0; i < 84 && !(alerts = web.get("/user/listAlert.do")).contains(cell + "</td>"); i++)
			Thread.sleep(5000);
		assertTrue(alerts, alerts.contains(cell + "</td>"));
		assertTrue(web.get("/location/selectMode.do?select=" + second + "&tree=1&t=5").contains("/event/listEvent.do?f=location&o=" + second));
		assertTrue(web.get("/event/listEvent.do?f=location&o=" + second).contains("Alarm Snooze Ended"));
	}
}
