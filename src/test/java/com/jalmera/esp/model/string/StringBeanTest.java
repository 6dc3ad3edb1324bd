/*
 * Checks how interval texts read back and how empty battery positions are counted.
 */
package com.jalmera.esp.model.string;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringBeanTest {

	@Test
	public void theDataSourceIntervalsShowInMinutesAndDaysAndOtherTextAsItIs() {
		StringBean string = new StringBean();
		// "150" and "50" are both expected to read back as "2"; empty and null both read back as
		// "".
		string.setVoltageInterval("150");
		string.setConductanceInterval("50");
		assertEquals("2", string.getVoltageInterval());
		assertEquals("2", string.getConductanceInterval());
		string.setVoltageInterval("");
		string.setConductanceInterval(null);
		assertEquals("", string.getVoltageInterval());
		assertEquals("", string.getConductanceInterval());
	}

	@Test
	public void theEmptyPositionsAreThoseNotHoldingABattery() {
		StringBean string = new StringBean();
		// 12 positions less 9 batteries leaves 3 empty.
		string.setBatteryPerString(12);
		string.setBatteryCount(9);
		assertEquals(3, string.getEmptyBatteryCount());
	}
}
