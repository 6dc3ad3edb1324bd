package com.jalmera.esp.model.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jalmera.esp.common.Utility;

/**
 * The battery-analysis page and PDF show a battery's readings of one kind as one cell: each
 * reading formatted for its item and backed by the colour of its alert state, joined by ", ".
 */
public class BatteryAnalysisReportBeanTest {

	@Test
	public void readingsAreFormattedColouredAndJoined() {
		BatteryAnalysisReportBean battery = new BatteryAnalysisReportBean(null);
		battery.getVoltages().add(new CellReading(0, 30000, 13.1f, 0));
		battery.getVoltages().add(new CellReading(10, 30010, 2.25f, 2));
		assertEquals("<span style=\"background-color:#" + Utility.getStatusBgColorValue(0) + "\">13.100</span>, "
				+ "<span style=\"background-color:#" + Utility.getStatusBgColorValue(2) + "\">2.250</span>", battery.getVoltageDisplayValue());
		assertEquals("", battery.getConductanceDisplayValue());
	}
}
