/*
 * Tests Utility's date, temperature, reading-format, time-zone and tester-date helpers with fixed
 * inputs and expected outputs.
 */
package com.jalmera.esp.common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void quarterDatesSpanWholeMonths() {
		assertEquals("2024-01-01", Utility.GetQuarterStartDate(2024, 1));
		assertEquals("2024-03-31", Utility.GetQuarterEndDate(2024, 1));
		// Quarter 4 spans October 1 to December 31, so the start is 2023-10-01.
		assertEquals("2023-10-01", Utility.GetQuarterStartDate(2023, 4));
		assertEquals("2023-12-31", Utility.GetQuarterEndDate(2023, 4));
		Calendar august = Calendar.getInstance();
		august.set(2024, Calendar.AUGUST, 15);
		// August (month index 7) falls in quarter 3.
		assertEquals(3, Utility.GetQuarter(august));
	}

	@Test
	public void onlyTemperaturesFollowTheUsersScale() {
		// 25 * 9 / 5 + 32 = 77. With "Celsius" the value is unchanged, and for item 30000 it
		// passes through even under "Fahrenheit".
		assertEquals(77f, Utility.TempType(25f, 25000, "Fahrenheit"), 0.001f);
		assertEquals(25f, Utility.TempType(25f, 25000, "Celsius"), 0.001f);
		assertEquals(2.25f, Utility.TempType(2.25f, 30000, "Fahrenheit"), 0.001f);
		assertEquals(25f, Utility.FarenheitToCelsius(77f), 0.001f);
	}

	@Test
	public void readingsKeepTheirKindsDecimals() {
		// Item 30000 keeps three decimals, item 30100 rounds 1234.6 up to 1235, and item 25000
		// rounds 24.5 up to 25.
		assertEquals("2.250", Utility.FormatReading(30000, 2.25f));
		assertEquals("1235", Utility.FormatReading(30100, 1234.6f));
		assertEquals("25", Utility.FormatReading(25000, 24.5f));
	}

	@Test
	public void timeZonesTakeIdsAndHourOffsets() {
		assertEquals(-6 * 3600000, Utility.getTimeZone("-6").getRawOffset());
		// "+05:30" is 5.5 hours, so 5 * 3,600,000 + 1,800,000 = 19,800,000 ms.
		assertEquals(5 * 3600000 + 1800000, Utility.getTimeZone("+05:30").getRawOffset());
		assertEquals("Europe/Paris", Utility.getTimeZone("Europe/Paris").getID());
	}

	@Test
	public void testerDatesBecomeSqlDates() throws Exception {
		assertEquals("2024-03-15 10:00:00", Utility.ISODateToRealDate("2024-03-15T10:00:00"));
		// The compact form without separators is accepted too, and the surrounding spaces are
		// trimmed.
		assertEquals("2024-03-15 10:00:00", Utility.ISODateToRealDate(" 20240315T100000 "));
	}

	@Test(expected = java.text.ParseException.class)
	public void aTesterDateOfAnotherFormIsRefused() throws Exception {
		Utility.ISODateToRealDate("15.03.2024 10:00");
	}
}
