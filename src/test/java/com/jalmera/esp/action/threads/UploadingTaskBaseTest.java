/*
 * Tests how UploadingTaskBase reads upload rows: the flags set by checkEmailType from the first
 * battery's items, and getTemperatureWithG finding a battery's temperature in its own rows.
 */
package com.jalmera.esp.action.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.Test;

/** The rules of an upload's rows: temperature ignored for conductance-only batteries, their temperature. */
public class UploadingTaskBaseTest {

	/**
	 * Arguments come in triples of battery index, item id and value, each triple becoming one row
	 * element.
	 */
	private static List<Element> rows(String... batteryAndItemAndValue) {
		List<Element> rows = new ArrayList<Element>();
		// Steps by three, so an argument count that is not a multiple of three throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < batteryAndItemAndValue.length; i += 3) {
			Element row = new Element("row");
			row.addContent(new Element("battery-index").setText(batteryAndItemAndValue[i]));
			row.addContent(new Element("item-id").setText(batteryAndItemAndValue[i + 1]));
			row.addContent(new Element("value").setText(batteryAndItemAndValue[i + 2]));
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void conductanceWithoutVoltageInTheFirstBatteryIgnoresTemperature() {
		UploadingTaskBase task = new UploadingTaskBase();
		// Battery 1 holds items 30100 and 35000, and only battery 2 has 30000. hasV is expected
		// false, so only the first battery's items set the flags.
		task.checkEmailType(rows("1", "30100", "1200", "1", "35000", "25", "2", "30000", "13.1"));
		assertTrue(task.hasG);
		assertFalse(task.hasV);
		assertTrue(task.ignoreT);
	}

	@Test
	public void voltageInTheFirstBatteryKeepsTemperature() {
		UploadingTaskBase task = new UploadingTaskBase();
		// Here battery 1 itself has item 30000, and ignoreT is expected false.
		task.checkEmailType(rows("1", "30000", "13.1", "1", "30100", "1200"));
		assertFalse(task.ignoreT);
	}

	@Test
	public void temperatureOfAConductanceBatteryComesFromItsOwnTemperatureRow() {
		UploadingTaskBase task = new UploadingTaskBase();
		// Batteries 1 and 2 each have a 35000-series row (35000 and 35010), and battery 3 has
		// none.
		List<Element> rows = rows("1", "30100", "1200", "1", "35000", "21", "2", "30100", "1100", "2", "35010", "23", "3", "30100", "900");
		// The index is a row position: 0 and 2 are the first rows of batteries 1 and 2, and 4 is
		// battery 3, which has no temperature row and gives "".
		assertEquals("21", task.getTemperatureWithG(rows, 0));
		assertEquals("23", task.getTemperatureWithG(rows, 2));
		assertEquals("", task.getTemperatureWithG(rows, 4));
	}
}
