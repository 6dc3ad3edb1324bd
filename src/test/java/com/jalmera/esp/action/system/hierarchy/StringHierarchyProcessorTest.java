/*
 * Tests StringHierarchyProcessor on in-memory XSSF sheets: header detection and the first missing
 * column, then body checks that count valid rows or return error codes.
 */
package com.jalmera.esp.action.system.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class StringHierarchyProcessorTest {

	/**
	 * Builds a sheet row by row. An empty string leaves its cell uncreated, so blank entries are
	 * absent cells rather than empty-text cells.
	 */
	private static XSSFSheet sheet(String[]... rows) {
		XSSFSheet ws = new XSSFWorkbook().createSheet();
		for (int r = 0; r < rows.length; r++) {
			XSSFRow row = ws.createRow(r);
			for (int c = 0; c < rows[r].length; c++)
				if (!rows[r][c].isEmpty())
					row.createCell(c).setCellValue(rows[r][c]);
		}
		return ws;
	}

	@Test
	public void theHeaderNamesTheFirstColumnThatIsMissing() {
		HierarchyCheckResult result = new HierarchyCheckResult();
		XSSFSheet ws = sheet(new String[] { "Entity", "Site", "Battery Plant", "Num of Batteries" });
		// This four-column header is classified as the "string" layout even though it lacks a
		// String column.
		assertEquals("string", HierarchyProcessor.checkVersion(ws.getRow(0)));
		assertFalse(new StringHierarchyProcessor(0).checkHeader(ws.getRow(0), result));
		assertEquals("error.auto-hierarchy.header-error.no-string", result.getMsgKey());
		// The reported column is 4, one past the last header cell given (indexes 0 to 3).
		assertEquals(4, result.getCol());
	}

	@Test
	public void theBodyCountsItsRowsAndStopsAtABlankNameOrABadNumber() {
		// The complete nine-column header that checkHeader accepts, shared by the body checks
		// below.
		String[] header = { "Site", "Battery Plant", "String", "Num of Batteries", "Manufacturer", "Model", "Battery Type", "Voltage", "Reference" };
		HierarchyCheckResult result = new HierarchyCheckResult();
		StringHierarchyProcessor p = new StringHierarchyProcessor(0);
		XSSFSheet ws = sheet(header, new String[] { "S", "P", "T1", "2", "M", "X", "VRLA", "12", "900" },
				new String[] { "S", "P", "T2", "2", "M", "X", "VRLA", "12", "900" });
		assertTrue(p.checkHeader(ws.getRow(0), result));
		// With a valid header, two complete data rows give a count of 2.
		assertEquals(2, p.checkBody(ws, result));
		// A blank Battery Plant cell gives -1, and the message key of the result names that
		// column; the same result object is reused across these calls.
		assertEquals(-1, p.checkBody(sheet(header, new String[] { "S", "", "T1", "2", "M", "X", "VRLA", "12", "900" }), result));
		assertEquals("battery plant", result.getMsgKey());
		// A battery count of "0" gives Integer.MIN_VALUE + 1 as its error code.
		assertEquals(Integer.MIN_VALUE + 1, p.checkBody(sheet(header, new String[] { "S", "P", "T1", "0", "M", "X", "VRLA", "12", "900" }), result));
	}
}
