package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * M1 and M2: the PDF reports of the system and of the objects below it (entity, site, plant,
 * string, battery), on a hierarchy that a tester creates through /ti.do; each PDF is read back as
 * text.
 */
public class PdfReportIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String REGION = "Region " + RUN;
	private static final String SITE = "Site " + RUN;
	private static final String STRING = "String " + RUN;
	private static String regionId, siteId, plantId, stringId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		WebClient tester = new WebClient();
		regionId = ok(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>RE" + RUN
				+ "</serial-number><name>" + REGION + "</name></create-entity>"));
		siteId = ok(tester.ti("<create-site><entity-serial-number>RE" + RUN + "</entity-serial-number><serial-number>RS" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>"));
		plantId = ok(tester.ti("<create-string-system><site-serial-number>RS" + RUN + "</site-serial-number><name>Plant " + RUN
				+ "</name></create-string-system>"));
		stringId = ok(tester.ti("<create-string><site-serial-number>RS" + RUN + "</site-serial-number><string-system-name>Plant "
				+ RUN + "</string-system-name><name>" + STRING + "</name><number-of-batteries>2</number-of-batteries>"
				+ "<enclosure-type>1</enclosure-type><battery-type>1</battery-type><create-batteries><create-battery-specification>"
				+ "<manufacturer>ACME</manufacturer><model>R" + RUN + "</model><battery-type>1</battery-type><voltage>12</voltage>"
				+ "<reference>1000</reference></create-battery-specification><install-date>20260101</install-date></create-batteries>"
				+ "</create-string>"));
		// %G readings of both batteries, which the site report charts.
		ok(tester.ti("<upload-battery-data><user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + stringId
				+ "</string-id><operating-state>1</operating-state><time-zone>0</time-zone><data-source>Tester</data-source><data-row>"
				+ "<row><battery-index>1</battery-index><date>20260301T100000</date><item-id>30800</item-id><value>95</value></row>"
				+ "<row><battery-index>2</battery-index><date>20260301T100000</date><item-id>30800</item-id><value>88</value></row>"
				+ "</data-row></upload-battery-data>"));
	}

	private static String ok(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	private static WebClient admin() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		return web;
	}

	private static String pdf(WebClient web, int rptype) throws Exception {
		try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?rptype=" + rptype))) {
			return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
		}
	}

	@Test
	public void theSystemOverviewAndGeneralReports() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/system/selectMode.do?select=system&tree=1&t=0").contains("ReportOutputServlet?rptype=22"));
		String overview = pdf(web, 0);
		assertTrue(overview, overview.contains("System: Celltraq") && overview.contains("Alarms Warnings Acknowledged")
				&& overview.contains(REGION));
		String general = pdf(web, 22);
		assertTrue(general, general.contains("Plants Strings Batteries Discharges") && general.contains(SITE + " 1 1 2 0"));
	}

	/** Opens the object in view mode; its page links to its PDF. */
	private static void open(WebClient web, String folder, String id, int rptype) throws Exception {
		assertTrue(web.get("/" + folder + "/selectMode.do?select=" + id + "&tree=1").contains("ReportOutputServlet?rptype=" + rptype));
	}

	@Test
	public void theEntitySitePlantAndStringReports() throws Exception {
		WebClient web = admin();
		open(web, "node", regionId, 10);
		String entity = pdf(web, 10);
		assertTrue(entity, entity.contains("Entity: " + REGION) && entity.contains(SITE + " 0 0 0"));
		open(web, "stringsystem", plantId, 4);
		String plant = pdf(web, 4);
		assertTrue(plant, plant.contains("Battery plant: Plant " + RUN) && plant.contains(STRING + " 0 0 0"));
		open(web, "string", stringId, 5);
		String string = pdf(web, 5);
		assertTrue(string, string.contains("String: " + STRING) && string.contains("Manufacturer: ACME") && string.contains("Battery 2 Total: 0"));
		open(web, "site", siteId, 3);
		// The readings are stored in the background; with them the site report adds a %G chart page.
		int pages = 0;
		for (int i = 0; i < 30 && pages < 2; i++, Thread.sleep(500))
			try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?rptype=3"))) {
				pages = pdf.getNumberOfPages();
			}
		String site = pdf(web, 3);
		assertTrue(site, site.contains("Site: " + SITE) && site.contains("Plant " + RUN + " 0 0 0") && pages >= 2);
	}

	@Test
	public void theBatteryReport() throws Exception {
		WebClient web = admin();
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		assertTrue(m.find());
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5");
		web.get("/modecontrol/SetModeServlet?m=VIEW");
		assertTrue(web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5").contains("ReportOutputServlet?rptype=6"));
		String battery = pdf(web, 6);
		assertTrue(battery, battery.contains(STRING + ": Battery 1") && battery.contains("Manufacturer: ACME")
				&& battery.contains("Model: R" + RUN) && battery.contains("Installed: 2026-01-01"));
	}
}
