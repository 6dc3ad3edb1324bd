package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.report.StringHealthReportBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds the string health report as an .xlsx workbook with one header row, then one row per
 * StringHealthReportBean passed in through CopyData. Column order is entities, seven fixed
 * columns, the measurement columns, then four trailing columns.
 */
public class StringHealthExcelReport implements IExcelReport {
	String objectId = null; // String object Id
	ArrayList list = null; // list to hold string health report data
	String imagePath = null;
	private int entityColumns = 0; // number of entity columns
	private int alertColumns = 0; // number of alert columns
	private ArrayList<String> measurementHeaderColumn = null; // to hold the
																// headers for
																// the various
																// measurements
	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3]; // image
																	// slots

	/**************************************************************************
	 * Constructor Inputs : HashMap containing values of entityColumns,
	 * alertColumns and the measurement header columns Output : none
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public StringHealthExcelReport(HashMap parameters) {
		// Both counts arrive as strings, and a missing or non-numeric value makes parseInt throw
		// NumberFormatException. measurementHeaderColumn must be non-null because GenerateReport
		// calls size() on it.
		entityColumns = Integer
				.parseInt((String) parameters.get("entity-columns"));
		alertColumns = Integer
				.parseInt((String) parameters.get("alert-columns"));
		measurementHeaderColumn = (ArrayList<String>) parameters
				.get("measurement-header-column");
	}

	/**************************************************************************
	 * Name: SetImagePath
	 * 
	 * Param: String path, while return void
	 **************************************************************************/
	@Override
	public void SetImagePath(String path) throws Exception {
	}

	/**************************************************************************
	 * Name: loadAlarmImage
	 * 
	 * Param: int state, String imagePath while return void
	 **************************************************************************/
	private void loadAlarmImage(int state, String imagePath) throws Exception {
	}

	// do generate report here
	/**************************************************************************
	 * Name: GenerateReport
	 * 
	 * Param: OutputStream os, String title, String parameter, String language
	 **************************************************************************/
	@Override
	public void GenerateReport(OutputStream os, String title, String parameter,
			String language) throws Exception {

		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Import Report");

		// set width of cells based on the rules of fixed columns and row with
		// commmon cell border sizes
		int index = 0;
		// Total columns = entity columns + 7 fixed + alert columns + 4 trailing. With 2 entity and
		// 3 alert columns that is 16: indices 0-1 entity, 2-8 fixed, 9-11 alert and 12-15
		// trailing.
		int cols = entityColumns + 7 + alertColumns + 4;
		int[] headerwidths1 = { 4000, 4000, 4000, 4000, 3000, 3500, 4500 };
		int[] headerwidths2 = { 5000, 4000, 4000, 4000 };
		// Widths are in POI units of 1/256 of a character, so 4000 is about 15 characters.
		int[] headerwidths = new int[cols];

		for (int i = 0; i < entityColumns; i++) {
			headerwidths[i] = 5000;
		}

		for (int i = entityColumns; i < entityColumns + 7; i++) {
			headerwidths[i] = headerwidths1[i - entityColumns];
		}

		// Widths here follow alertColumns, but header and data cells follow
		// measurementHeaderColumn and each bean's numbers. When those counts differ, the trailing
		// widths land on the wrong columns.
		for (int i = entityColumns + 7; i < entityColumns + 7 + alertColumns; i++) {
			headerwidths[i] = 4000;
		}

		for (int i = entityColumns + 7 + alertColumns; i < entityColumns + 7
				+ alertColumns + 4; i++) {
			headerwidths[i] = headerwidths2[i - entityColumns - 7 - alertColumns];
		}

		for (int i = 0; i < cols; i++)
			sheet.setColumnWidth(index++, headerwidths[i]);

		// header font
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		// 700 is the bold weight and 400 the normal weight.
		font.setBoldweight((short) 700);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		// normal font
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight((short) 400);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// header style
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle
				.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);

		// normal style
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// The grey fill colour is set, but with NO_FILL it is never painted, so data cells stay
		// unshaded.
		normalCellStyle
				.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		// create sheet header
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(25);

		XSSFCell cell = null;
		// index was used for the column widths above, so it restarts at 0 for the header cells.
		index = 0;

		// we create a fixed set of columns
		// populate entity column
		for (int i = 0; i < entityColumns; i++) {
			cell = row.createCell(index++);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(GlobalVars.GetProperty("common.object.node",
					language));
		}

		// populate site column
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.site", language));

		// populate battery system column
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem",
				language));

		// populate battery string column
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.string",
				language));

		// populate number of batteries
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty(
				"pageinf.common.number-of-batteries", language));

		// populate number of alarms
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.alarms", language));

		// populate number of warnings
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.warnings", language));

		// populate number of acknowledged alerts
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.acknowledged",
				language));

		// populate measurement header columns
		for (int i = 0; i < this.measurementHeaderColumn.size(); i++) {

			cell = row.createCell(index++);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(measurementHeaderColumn.get(i));
		}

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.manufacturer",
				language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("batteryspe.tablehead.model",
				language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.battery-type",
				language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.test-interval",
				language));

		// --- done populating sheet header
		// populate each individual row with cells
		for (int i = 0; i < this.list.size(); i++) {
			index = 0;

			StringHealthReportBean o = (StringHealthReportBean) this.list
					.get(i);

			// create the row
			row = sheet.createRow(i + 1);
			row.setHeightInPoints(25);

			for (Iterator iterator = o.getEntities().iterator(); iterator
					.hasNext();) {
				// populate entity column
				cell = row.createCell(index++);
				cell.setCellStyle(normalCellStyle);
				cell.setCellValue((String) iterator.next());
			}

			// populate site name
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getSiteName());

			// populate plant/battery system name
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getPlantName());

			// populate battery string name
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getStringName());

			// populate number of batteries
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfBatteries());

			// populate number of alarms
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAlarms());

			// populate number of warnings
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfWarnings());

			// populate number of acknowledged alerts
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAcknowledgedAlerts());

			// add the measurements
			for (Iterator iterator = o.getNumbers().iterator(); iterator
					.hasNext();) {
				cell = row.createCell(index++);
				cell.setCellStyle(normalCellStyle);
				// Each measurement must be an Integer, and a null element fails on unboxing. It is
				// written as a numeric cell.
				int m = (Integer) iterator.next();
				System.out.print(m);
				cell.setCellValue(m);
			}

			// add the manufacturer
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getManufacturer());

			// add the model
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getModel());

			// add the battery type
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getBatteryType());

			// add the test interval ( should be a string )
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			// Zero is shown as "---". Other intervals are written as text, not numbers, so the
			// whole column stays text.
			cell.setCellValue(
					(o.getTestInterval() == 0) ? "---" : Integer.toString(o
							.getTestInterval()));

		}

		// The workbook is written to the caller's stream, which is left open here.
		wb.write(os);

	}

	/**************************************************************************
	 * Name: LoadData
	 * 
	 * Param: String objectId
	 **************************************************************************/
	@Override
	public void LoadData(String objectId) throws Exception {

	}

	/**************************************************************************
	 * Name: CopyData
	 * 
	 * Param: ArrayList data, kept as the report data
	 **************************************************************************/
	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Keeps the caller's list itself, not a copy, so later changes to that list appear in the
		// next report.
		this.list = data;
	}

	public int getEntityColumns() {
		return entityColumns;
	}

	public void setEntityColumns(int entityColumns) {
		this.entityColumns = entityColumns;
	}

	public int getAlertColumns() {
		return alertColumns;
	}

	public void setAlertColumns(int alertColumns) {
		this.alertColumns = alertColumns;
	}

	public ArrayList<String> getMeasurementHeaderColumn() {
		return measurementHeaderColumn;
	}

	public void setMeasurementHeaderColumn(
			ArrayList<String> measurementHeaderColumn) {
		this.measurementHeaderColumn = measurementHeaderColumn;
	}

	/**************************************************************************
	 * Name: SetObjectId
	 * 
	 * Param: String objectId set the object id
	 **************************************************************************/
	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;

	}

}
