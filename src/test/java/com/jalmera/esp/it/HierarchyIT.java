/*
 * Drives the running web application end to end through WebClient. The first test builds an
 * entity, a child entity and a site through the tester endpoint. It then sends moves through
 * HierarchyServlet, posts the hierarchy page and reads the tree back through GetChildrenSevlet.
 * The second test builds Excel workbooks in memory and posts them to createHierarchy.do, first to
 * preview and then to save. Each test logs on as admin and selects the system mode before it uses
 * the system pages.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * Moving objects on the hierarchy page, through HierarchyServlet, on entities and a site that a
 * tester creates through /ti.do; creating a hierarchy from an Excel file.
 */
public class HierarchyIT {

	/**
	 * Eight characters of a random UUID, added to every serial number and name so that repeated
	 * runs against one database do not clash. JUnit makes a new instance for each test, so each
	 * test gets its own value.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);

	/**
	 * Asserts that a tester reply is OK and returns the text of its reason element, which the
	 * tests use as the id of the created object. For example, a reply holding <reason>abc</reason>
	 * gives abc.
	 */
	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void movesASiteAndAnEntityButNotAnEntityUnderItsChild() throws Exception {
		WebClient web = new WebClient();
		// Created with an empty parent serial number; the next two calls attach the lower entity
		// and then the site by the serial numbers given here.
		String upper = reason(web.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>HU" + run
				+ "</serial-number><name>Upper " + run + "</name></create-entity>"));
		String lower = reason(web.ti("<create-entity><parent-serial-number>HU" + run + "</parent-serial-number><serial-number>HL" + run
				+ "</serial-number><name>Lower " + run + "</name></create-entity>"));
		String site = reason(web.ti("<create-site><entity-serial-number>HL" + run + "</entity-serial-number><serial-number>HS" + run
				+ "</serial-number><name>Yard " + run + "</name></create-site>"));
		web.logonAsAdmin();
		// System mode and then configure mode are set before the hierarchy page. The page must
		// then offer the site as a value and the upper entity as a dest option.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		String page = web.get("/system/hierarchy.do");
		assertTrue(page, page.contains("value=\"" + site + "\"") && page.contains("name=\"dest\" value=\"" + upper + "\""));

		// What the page's refusal rests on: everything below the entity, which the move leaves alone.
		assertEquals(lower + "," + site, web.get("/system/HierarchyServlet?o=q&id=" + upper));
		// Moves the upper entity under its own child; the check after it still finds the lower
		// entity among the upper entity's children.
		web.get("/system/HierarchyServlet?o=m&s=" + upper + "&d=" + lower);
		assertTrue(web.get("/GetChildrenSevlet?o=" + upper).contains("<id>" + lower + "</id>"));

		// The servlet answers 0 to each of these moves, and the tree is read again only after the
		// page post below reports the objects moved.
		assertEquals("0", web.get("/system/HierarchyServlet?o=m&s=" + site + "&d=" + upper));
		// The destination here is a fixed id, not a created object; afterwards the lower entity is
		// no longer under the upper one but is still listed on the system's node view.
		assertEquals("0", web.get("/system/HierarchyServlet?o=m&s=" + lower + "&d=celltraq"));
		assertTrue(web.post("/system/hierarchy.do").contains("The objects are moved."));
		String underUpper = web.get("/GetChildrenSevlet?o=" + upper);
		assertTrue(underUpper, underUpper.contains("<id>" + site + "</id>") && !underUpper.contains("<id>" + lower + "</id>"));
		// The site was the lower entity's only child, so after it moves no id is left under the
		// lower entity.
		assertFalse(web.get("/GetChildrenSevlet?o=" + lower).contains("<id>"));
		assertTrue(web.get("/system/viewNodeInSystem.do").contains("Lower " + run));

		// A plant to another site: two sites with a plant each, from a hierarchy file.
		web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, workbook(HEADER,
				new String[] { "Upper " + run, "One " + run, "Mover " + run, "A" + run, "2", "ACME", "M" + run, "VRLA", "12", "900" },
				new String[] { "Upper " + run, "Two " + run, "Stayer " + run, "B" + run, "2", "ACME", "M" + run, "VRLA", "12", "900" }),
				"action", "save", "ignoreError", "");
		// The saved file's Entity column names the existing upper entity, so sites One and Two
		// appear among its children, and their ids are picked out by name.
		String sites = web.get("/GetChildrenSevlet?o=" + upper);
		String one = childId(sites, "One " + run);
		String two = childId(sites, "Two " + run);
		String plant = childId(web.get("/GetChildrenSevlet?o=" + one), "Mover " + run);
		// Here the tree is read right after the servlet call, with no page post in between.
		assertEquals("0", web.get("/system/HierarchyServlet?o=m&s=" + plant + "&d=" + two));
		assertTrue(web.get("/GetChildrenSevlet?o=" + two).contains("<id>" + plant + "</id>"));
		// Selecting the site (t=2) makes its view page list the plant that was moved in.
		web.get("/site/selectMode.do?select=" + two + "&tree=1&t=2");
		assertTrue(web.get("/site/viewSSInSite.do").contains("Mover " + run));
	}

	/**
	 * Returns the id of the child whose id element is directly followed by a name element with
	 * exactly this name. Pattern.quote makes the name match literally, and a missing child fails
	 * the test with the whole reply as its message.
	 */
	private static String childId(String children, String name) {
		Matcher m = Pattern.compile("<id>([^<]+)</id><name>" + Pattern.quote(name) + "</name>").matcher(children);
		assertTrue(children, m.find());
		return m.group(1);
	}

	/** A hierarchy file in the string layout: a header row, then one row a string. */
	private static byte[] workbook(String[]... rows) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet ws = wb.createSheet();
		// Row r of the sheet is rows[r], so the header is spreadsheet row 1 and the first data row
		// is row 2. An empty string leaves its cell out, which the test below uses to get the
		// empty-cell error.
		for (int r = 0; r < rows.length; r++) {
			XSSFRow row = ws.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				if (!rows[r][c].isEmpty())
					row.createCell(c).setCellValue(rows[r][c]);
		}
		// The workbook is written to memory, and these bytes are what postFile uploads.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/**
	 * Ten columns of the string layout, one string per row with its battery count. The battery
	 * layout in the second test uses twelve columns instead, adding a battery number, serial and
	 * price.
	 */
	private static final String[] HEADER = { "Entity", "Site", "Battery Plant", "String", "Num of Batteries", "Manufacturer", "Model",
			"Battery Type", "Voltage", "Reference" };
	private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	@Test
	public void createsAHierarchyFromAnExcelFileAndRefusesAFileWithErrors() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		assertTrue(web.get("/system/hierarchyImport.do").contains("Create a hierarchy from an Excel file"));
		byte[] file = workbook(HEADER, new String[] { "Imported " + run, "Depot " + run, "Plant " + run, "String " + run, "4", "ACME",
				"M" + run, "VRLA", "12", "1000" });
		String preview = web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, file, "action", "preview", "ignoreError", "");
		// The preview shows the string with its battery count in brackets: 4 under Num of
		// Batteries gives "String <run>(4)".
		assertTrue(preview, preview.contains("Depot " + run) && preview.contains("String " + run + "(4)"));
		// A preview saves nothing, so the entity is not yet on the system view.
		assertFalse(web.get("/system/viewNodeInSystem.do").contains("Imported " + run));

		// The page's frame follows the progress while the file is saved.
		String[] progress = new String[1];
		// The one-element array lets the lambda hand back its reply; an exception becomes the
		// reply text, so the assertion below shows it.
		Thread frame = new Thread(() -> {
			try {
				progress[0] = web.get("/system/GetProcessServlet");
			} catch (Exception e) {
				progress[0] = e.toString();
			}
		});
		frame.start();
		// Gives the progress request one second's start before the save is posted on the same
		// client.
		Thread.sleep(1000);
		String saved = web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, file, "action", "save", "ignoreError", "");
		assertTrue(saved, saved.contains("Hierarchy Created Successfully."));
		// Waits up to 30 seconds for the progress reply, which must be a script of parent.push
		// calls ending with 'Finished.'.
		frame.join(30000);
		assertTrue(progress[0], progress[0].startsWith("<script language=\"JavaScript\">parent.push(") && progress[0].endsWith("parent.push('Finished.');</script> "));
		String entity = web.get("/system/viewNodeInSystem.do");
		// The imported entity's id is the select parameter of its link on the system view, the
		// link that carries tree=0&t=1.
		Matcher m = Pattern.compile("select=([^&]+)&tree=0&t=1\">Imported " + run).matcher(entity);
		assertTrue(entity, m.find());
		web.get("/node/selectMode.do?select=" + m.group(1) + "&tree=1&t=1");
		assertTrue(web.get("/node/viewNode.do").contains("Depot " + run));

		String missing = web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, workbook(HEADER, new String[] { "E" + run,
				"S" + run, "", "T" + run, "4", "ACME", "M" + run, "VRLA", "12", "1000" }), "action", "preview", "ignoreError", "");
		// The empty third cell of the first data row is reported as row 2, column 3, because the
		// header is row 1.
		assertTrue(missing, missing.contains("Row 2, column 3 (battery plant): the cell is empty."));
		// Save takes the file of the last preview.
		web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, workbook(HEADER, new String[] { "E" + run, "S" + run, "P" + run,
				"T" + run, "4", "ACME", "X" + run, "Unobtainium", "12", "1000" }), "action", "preview", "ignoreError", "");
		// This post sends an empty file name and zero bytes, yet the reply carries the error of
		// the file previewed just before.
		String unknown = web.postFile("/system/createHierarchy.do", "datafile", "", XLSX, new byte[0], "action", "save", "ignoreError", "");
		assertTrue(unknown, unknown.contains("there is no battery type Unobtainium") && unknown.contains("Please Review Error List."));

		// In the battery layout a row a battery: battery 1 given twice is one battery.
		String[] battery = { "BE" + run, "BS" + run, "BP" + run, "BT" + run, "1", "", "", "ACME", "M" + run, "VRLA", "12", "1000" };
		// A copy, so setting its Battery Number to 2 leaves the original row at 1.
		String[] other = battery.clone();
		other[4] = "2";
		String twice = web.postFile("/system/createHierarchy.do", "datafile", "h.xlsx", XLSX, workbook(new String[] { "Entity", "Site",
				"Battery Plant", "String", "Battery Number", "Battery Serial", "Battery Price", "Manufacturer", "Model", "Battery Type", "Voltage",
				"Reference" }, battery, other, battery), "action", "preview", "ignoreError", "");
		// Rows numbered 1, 2 and 1 count as two batteries, shown as (2).
		assertTrue(twice, twice.contains("BT" + run + "(2)"));
	}
}
