/*
 * Checks the alarm pages end to end through one admin session. A class-level setup uploads one
 * tester reading for two batteries and waits until it has been processed. Each test then reads
 * list, detail, acknowledge, alert or event pages through the shared web client and compares the
 * page text. The tests expect 15.2 on the second battery as a high alarm and 12.3 on the third as
 * a low warning. Every test reads the shared static fields, which @BeforeClass fills before any
 * test runs.
 */
package com.jalmera.esp.it;

import static com.jalmera.esp.it.TesterString.state;
import static com.jalmera.esp.it.TesterString.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm lists, an alarm's detail, acknowledging, the active alerts with their snooze,
 * and the event log, from the logon page as admin, on alarms that a tester's readings raised.
 */
public class AlarmsIT {

	private static TesterString s;
	private static String second, third;
	private static WebClient web;

	@BeforeClass
	public static void raiseAlarms() throws Exception {
		s = new TesterString();
		second = s.battery(2);
		third = s.battery(3);
		s.ok(s.batteryUpload("20240401T100000", "15.2", "12.3"));
		// Blocks until waitFor sees state(third, 1) among the states of the string, so no page is
		// read before the upload has been handled.
		waitFor(state(third, 1), () -> s.states(s.stringId));
		web = new WebClient();
		web.logonAsAdmin();
	}

	/**
	 * f is the tree level and o the object's id; the system level passes an empty id.
	 */
	private static String alarms(String from, String object) throws Exception {
		return web.get("/alarm/listAlarm.do?f=" + from + "&o=" + object + "&view=1");
	}

	/** The id of the alarm in the list that holds the text. */
	private static String alarmId(String list, String text) {
		// Lazily matches from the cell holding the text to the first view('...') call after it, so
		// the captured id belongs to that row and not to a later one. Pattern.quote makes regex
		// characters in the text match literally.
		Matcher m = Pattern.compile("<td>" + Pattern.quote(text) + "</td>[\\s\\S]*?view\\('([^']+)'\\)").matcher(list);
		assertTrue(list, m.find());
		return m.group(1);
	}

	@Test
	public void theAlarmListsOfEachLevelAndTheHistory() throws Exception {
		// One reading must show at every level, from the whole system with no id down to the
		// second battery's location.
		for (String[] level : new String[][] { { "system", "" }, { "node", s.entityId }, { "site", s.siteId }, { "stringsystem", s.plantId },
				{ "string", s.stringId }, { "location", second } })
			assertTrue(level[0], alarms(level[0], level[1]).contains("<td>Battery voltage=15.2"));
		String battery3 = alarms("location", third);
		// The third battery's list must show its own warning and not the 15.2 reading of the
		// second battery.
		assertTrue(battery3, battery3.contains("<td>Low warning</td>") && !battery3.contains("15.2"));
		alarms("string", s.stringId);
		// Empty start and end times with these filter values must give a page holding ': 0</p>'.
		String history = web.post("/alarm/listAlarm.do", "status", "2", "state", "0", "type", "-3", "item", "0", "startTime", "", "endTime", "");
		assertTrue(history, history.contains(": 0</p>"));
		// Filtering by type -2 and item 30000 must keep the high alarm and drop the low warning,
		// although one upload raised both.
		String alarmsOnly = web.post("/alarm/listAlarm.do", "status", "1", "state", "0", "type", "-2", "item", "30000", "startTime", "",
				"endTime", "");
		assertTrue(alarmsOnly, alarmsOnly.contains("<td>High alarm</td>") && !alarmsOnly.contains("<td>Low warning</td>"));
	}

	@Test
	public void theDetailOfAnAlarm() throws Exception {
		// The id comes from the high alarm's row in the second battery's list, so the detail must
		// show the reading 15.2 against the limit 14.5.
		String id = alarmId(alarms("location", second), "High alarm");
		String detail = web.get("/alarm/ViewAlarm?a=" + id);
		assertTrue(detail, detail.contains("getElementById('span-value').innerHTML='15.2'")
				&& detail.contains("getElementById('high-alarm').innerHTML='14.5'") && detail.contains("innerHTML='Normal'"));
		// An unknown id answers the bare text -1 instead of a page.
		assertEquals("-1", web.get("/alarm/ViewAlarm?a=no-such-alarm").trim());
	}

	@Test
	public void acknowledgeAnAlarmWithItsEvent() throws Exception {
		String id = alarmId(alarms("location", third), "Low warning");
		// The reply ends in a backtick and the acknowledging user's name, and the list then shows
		// that name with the note sent as d.
		assertTrue(web.get("/alarm/AcknowledgeAlarmServlet?a=" + id + "&d=checked").trim().endsWith("`Administrator"));
		assertTrue(alarms("location", third).contains("Administrator: checked</td>"));
		// Selects the third battery's location before its event list is read.
		web.get("/location/selectMode.do?select=" + third + "&tree=1&t=5");
		String events = web.get("/event/listEvent.do?f=location&o=" + third);
		assertTrue(events, events.contains("Alarm acknowledged: Battery voltage=12.3"));
	}

	@Test
	public void activeAlertsAndSnooze() throws Exception {
		String alerts = web.get("/user/listAlert.do");
		// Captures the first argument of the snooze call for the second battery, item 30000 and
		// type 0. The second battery's id is put into the pattern unquoted.
		Matcher m = Pattern.compile("snooze\\('([^']+)', '" + second + "', '30000', '0'\\)").matcher(alerts);
		assertTrue(alerts, m.find());
		// Three days answers empty text and the non-numeric x answers -2, and the refused call
		// must leave the three days in place.
		assertEquals("", web.get("/user/AlertSnoozeSevlet?system_object_id=" + second + "&measurement_item_id=30000&alert_type_id=0&days=3"));
		assertEquals("-2", web.get("/user/AlertSnoozeSevlet?system_object_id=" + second + "&measurement_item_id=30000&alert_type_id=0&days=x"));
		// The cell keyed by the captured id must show the three days set above, none of them
		// passed.
		assertTrue(web.get("/user/listAlert.do").contains("<td id=\"snooze-" + m.group(1) + "\">3 days, 0 passed</td>"));
	}

	@Test
	public void theEventLogOfAnObject() throws Exception {
		// The string's page at t=4 must link to that string's event list.
		String page = web.get("/string/selectMode.do?select=" + s.stringId + "&tree=1&t=4");
		assertTrue(page, page.contains("/event/listEvent.do?f=string&o=" + s.stringId));
		String events = web.get("/event/listEvent.do?f=string&o=" + s.stringId);
		assertTrue(events, events.contains("String " + s.run + " Measurements uploaded from Tester Interface"));
		String uploads = web.post("/event/listEvent.do", "userID", "-1", "type", "64", "startTime", "", "endTime", "");
		assertTrue(uploads, uploads.contains("<p>Measurements uploaded, "));
		// A January 2000 range must echo its dates and show no upload event.
		String none = web.post("/event/listEvent.do", "userID", "-1", "type", "-1", "startTime", "2000-01-01", "endTime", "2000-01-31");
		assertTrue(none, none.contains("2000-01-01 to 2000-01-31") && !none.contains("Measurements uploaded from Tester Interface"));
		// The remove call for the string level must answer empty text.
		assertEquals("", web.get("/RemoveTreeEventServlet?t=string"));
	}
}
