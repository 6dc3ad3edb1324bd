/*
 * Writes a small tester CSV into a fresh temporary folder, which is set as the static root path
 * and given a buffer subfolder. It then parses the CSV, builds the battery data for string "S1"
 * and reads the written data file back as text. buildBatteryData returns a flag file's path, and
 * dropping its last four characters gives the data file's path.
 */
package com.jalmera.esp.model.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import com.jalmera.esp.common.GlobalVars;

/**
 * A tester file's rows become the battery readings of the buffer file: cells and straps by their
 * unit ids, a strap as the difference of the reciprocals of strap and cell, the temperature in °C.
 */
public class CtuFileReaderTest {

	private File folder;

	@Before
	public void root() throws Exception {
		folder = Files.createTempDirectory("ctu").toFile();
		new File(folder, "buffer").mkdirs();
		GlobalVars.RootPath = folder.getPath() + "/";
	}

	private String batteryData(String summaryDate, String units) throws Exception {
		File csv = new File(folder, "AB12345B1.csv");
		// The Info row's 77 and F are expected to come out as 25 °C: (77 − 32) × 5 / 9 = 25. The
		// test date and time follow ACME and X100 in the Summary row.
		Files.write(csv.toPath(), ("String 1,,,,\nInfo,77,F,1000,1\nOverview,,,,,,54.2,0.5,0.01,,,T001\nSummary,,ACME,X100," + summaryDate
				+ "\nUnit,Conductance,Voltage\n" + units).getBytes(StandardCharsets.UTF_8));
		CtuFileReader reader = new CtuFileReader();
		reader.parseData(csv);
		String flag = reader.buildBatteryData("S1");
		return new String(Files.readAllBytes(new File(flag.substring(0, flag.length() - 4)).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void cellsAndTheirStrapsAreStoredUnderTheirItemsInCelsius() throws Exception {
		String xml = batteryData("15/03/2024,14:30", "J1A,2500,2.1\nS1A2,2000\nS1A3,3000\n");
		// Strap S1A2 at 2000 against the cell at 2500 gives (1/2000 − 1/2500) × 1,000,000 = 100;
		// for S1A3 at 3000 no item is expected.
		assertTrue(xml, xml.contains("<item-id>30110</item-id><value>2500</value><temperature>25</temperature>"));
		assertTrue(xml, xml.contains("<item-id>30010</item-id><value>2.1</value>"));
		assertTrue(xml, xml.contains("<item-id>30312</item-id><value>100</value>"));
		assertFalse(xml, xml.contains("<item-id>30313</item-id>"));
		assertTrue(xml, xml.contains("<date>20240315T143000</date>"));
		// A month-first date with a 12-hour time is read too: 03/25 at 02:30 PM becomes
		// 20240325T143000.
		xml = batteryData("03/25/2024,02:30 PM", "J1A,2500,2.1\n");
		assertTrue(xml, xml.contains("<date>20240325T143000</date>"));
	}

	@Test
	public void aFileWithoutATestDateIsRefused() throws Exception {
		try {
			// An unreadable date must throw with exactly this message; if nothing is thrown, the
			// test fails.
			batteryData("someday,", "J1,1250,13.2\n");
		} catch (Exception e) {
			assertEquals("Invalid test date in data file.", e.getMessage());
			return;
		}
		throw new AssertionError("no exception");
	}
}
