/*
 * Renders string health report data as a PDF: it loads a properties file for the table header
 * labels, opens the document, adds the logo, title and report date, and then builds one table with
 * a header row followed by one row per StringHealthReportBean in data. The table has entityColumns
 * + 7 + alertColumns + 4 columns, fixed by the constructor parameters. Header and body cells are
 * added in the same order. PdfPTable fills rows strictly left to right, so the measurement header
 * list and each bean's entities and numbers must have entityColumns and alertColumns entries, or
 * later cells shift into the wrong columns.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.StringHealthReportBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class StringHealthPdfReport extends BasePdfReport implements IReport {

	/**
	 * Number of leading entity columns; each gets the same node header label.
	 */
	private int entityColumns = 0; // number of entity columns
	/**
	 * Number of measurement columns between the seven fixed columns and the four battery
	 * specification columns.
	 */
	private int alertColumns = 0; // number of alert columns
	/**
	 * Header text for each measurement column, used in list order.
	 */
	private ArrayList<String> measurementHeaderColumn = null; // to hold the
																// headers for
																// the various
																// measurements

	/**************************************************************************
	 * Constructor Inputs : HashMap containing values of entityColumns,
	 * alertColumns and the measurement header columns Output : none
	 **************************************************************************/
	@SuppressWarnings("unchecked")
	public StringHealthPdfReport(HashMap parameters) {
		// The base class receives the same map.
		super(parameters);
		// Integer.parseInt throws NumberFormatException when the key is missing or its value is
		// not numeric, and the cast throws ClassCastException if the value is not a String.
		entityColumns = Integer
				.parseInt((String) parameters.get("entity-columns"));
		alertColumns = Integer
				.parseInt((String) parameters.get("alert-columns"));
		// Unchecked cast; the list object from the map is kept by reference.
		measurementHeaderColumn = (ArrayList<String>) parameters
				.get("measurement-header-column");
	}

	/**************************************************************************
	 * Name: SetLevel Param: String level
	 **************************************************************************/
	@Override
	public void SetLevel(String level) {
	}

	/**************************************************************************
	 * Name: SetType Param: String level
	 **************************************************************************/
	@Override
	public void SetType(String level) {

	}

	/**************************************************************************
	 * Name: SetTitle Param: String title
	 **************************************************************************/
	@Override
	public void SetTitle(String title) {
	}

	/**************************************************************************
	 * Name: GenerateReport Param: Document document
	 **************************************************************************/
	@Override
	public boolean GenerateReport(Document document) throws Exception {
		// Any exception in building the report is caught below, which writes an error page instead
		// and returns false.
		try {
			// loading the property file
			Properties p = new Properties();
			// The property file is reread from propertyFilePath on every call; the finally block
			// closes the stream even when load fails.
			InputStream in = new BufferedInputStream(new FileInputStream(
					propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}

			// opening the document and create the logo image
			document.open();
			// The logo path is read here; scaleToFit keeps the aspect ratio within a 200 by 200
			// point box.
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200, 200);
			document.add(image);

			// creating the report title i.e REPORT TITLE
			Paragraph ph1 = new Paragraph(new Phrase(25, title + "\n",
					title1Font));
			// Centred report title using the inherited title text and font.
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			// creating the date of the document
			Paragraph para = new Paragraph(property
					.getProperty("pageinf.report-date") + " : " + reportDate,
					bodyFont);
			// The date label comes from the inherited property object, not from the file just
			// loaded into p.
			para.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(para);

			// creating the report body (i.e the table data)
			int cols = entityColumns + 7 + alertColumns + 4;
			// Example: 2 entity columns and 3 alert columns give 2 + 7 + 3 + 4 = 16 columns.
			PdfPTable dataTable = new PdfPTable(cols);
			// The first row is repeated at the top of each page when the table breaks across
			// pages.
			dataTable.setHeaderRows(1); // set the first row as the header row

			// set width of cells based on the rules of fixed columns and row
			// with commmon cell border sizes
			int[] headerwidths1 = { 6, 6, 6, 4, 3, 4, 2 };
			int[] headerwidths2 = { 6, 6, 4, 4 };
			int[] headerwidths = new int[cols];

			// Widths are relative weights that are spread across the table's full width; entity
			// columns get 6 each.
			for (int i = 0; i < entityColumns; i++) {
				headerwidths[i] = 6;
			}

			// Seven fixed columns in header order: site, string system, string, batteries, alarms,
			// warnings and acknowledged, weighted 6, 6, 6, 4, 3, 4, 2.
			for (int i = entityColumns; i < entityColumns + 7; i++) {
				headerwidths[i] = headerwidths1[i - entityColumns];
			}

			// Each measurement column is weighted 6.
			for (int i = entityColumns + 7; i < entityColumns + 7
					+ alertColumns; i++) {
				headerwidths[i] = 6;
			}

			// Last four columns: manufacturer, model, battery type and test interval, weighted 6,
			// 6, 4, 4. Example with 2 entity and 3 alert columns: indices 12 to 15 map to
			// headerwidths2 indices 0 to 3.
			for (int i = entityColumns + 7 + alertColumns; i < entityColumns
					+ 7 + alertColumns + 4; i++) {
				headerwidths[i] = headerwidths2[i - entityColumns - 7
						- alertColumns];
			}

			// The array length equals cols, which matches the column count the table was created
			// with.
			dataTable.setWidths(headerwidths);

			dataTable.setWidthPercentage(100);
			dataTable.setSpacingBefore(20f);
			dataTable.getDefaultCell().setPadding(3);
			dataTable.getDefaultCell().setBorderWidth(0.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_CENTER);

			// header row
			PdfPCell cell = null;

			// we create a fixed set of columns
			// populate entity column
			for (int i = 0; i < entityColumns; i++) {
				// One identical node label is added per entity column, so a row of entity names
				// sits under repeated headers.
				cell = new PdfPCell(new Paragraph(
						p.getProperty("common.object.node"), tableHeaderFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				// Light grey background that marks header cells; body cells keep none.
				cell.setBackgroundColor(new Color(192, 192, 192));
				dataTable.addCell(cell);
			}
			cell = new PdfPCell(new Paragraph(
					p.getProperty("common.object.site"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("common.object.stringsystem"),
					tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("common.object.string"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("pageinf.common.number-of-batteries"),
					tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("common.alarms"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("common.warnings"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// English reports use the short label "Ack."; other languages use the property value.
			// language must be non-null here.
			cell = new PdfPCell(new Paragraph((language.equals("en"))?"Ack.":p.getProperty("pageinf.acknowledged"),
					tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// populate measurement header columns
			String temp = "";
			// Each measurement header is passed through Utility.ReplaceStr with "Temperature" and
			// "Temp" before it is added.
			for (int i = 0; i < this.measurementHeaderColumn.size(); i++) {
				temp = measurementHeaderColumn.get(i);
				temp = Utility.ReplaceStr(temp, "Temperature", "Temp");
				cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				cell.setBackgroundColor(new Color(192, 192, 192));
				dataTable.addCell(cell);
			}

			// The manufacturer label is passed through the same replacement with "Manufacturer"
			// and "Mfg".
			temp = p.getProperty("pageinf.manufacturer");
			temp = Utility.ReplaceStr(temp, "Manufacturer", "Mfg");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("batteryspe.tablehead.model"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("pageinf.battery-type");
			// The battery type label is passed through the same replacement with "Battery Type"
			// and "Type".
			temp = Utility.ReplaceStr(temp, "Battery Type", "Type");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(
					p.getProperty("pageinf.test-interval"), tableHeaderFont));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// List the data in each table row
			StringHealthReportBean line = null;
			// Rows follow the order of the data list; an element that is not a
			// StringHealthReportBean throws ClassCastException, which the catch block handles.
			Iterator i = data.iterator();
			while (i.hasNext()) {
				line = (StringHealthReportBean) i.next();// report bean
				// populate entities columns
				for (Iterator iterator = line.getEntities().iterator(); iterator
						.hasNext();) {
					// populate entity column
					cell = new PdfPCell(new Paragraph((String) iterator.next(),
							bodyFont));
					// Entity cells are written in the order of the bean's entities list, one per
					// entity column.
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					dataTable.addCell(cell);
				}

				// populate site name
				cell = new PdfPCell(new Paragraph(line.getSiteName(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate plant/battery system name
				cell = new PdfPCell(new Paragraph(line.getPlantName(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate battery string name
				cell = new PdfPCell(new Paragraph(line.getStringName(),
						bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate number of batteries
				cell = new PdfPCell(new Paragraph(Integer.toString(line
						.getNumberOfBatteries()), bodyFont));
				// Counts are turned into text with Integer.toString because cells hold paragraphs.
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate number of alarms
				cell = new PdfPCell(new Paragraph(Integer.toString(line
						.getNumberOfAlarms()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate number of warnings
				cell = new PdfPCell(new Paragraph(Integer.toString(line
						.getNumberOfWarnings()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate the number of acknowledged alerts
				cell = new PdfPCell(new Paragraph(Integer.toString(line
						.getNumberOfAcknowledgedAlerts()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate the measurement columns
				for (Iterator iterator = line.getNumbers().iterator(); iterator
						.hasNext();) {
					// Each measurement is unboxed from an Integer; a null element throws
					// NullPointerException and ends in the error page.
					cell = new PdfPCell(new Paragraph(Integer
							.toString((Integer) iterator.next()), bodyFont));
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					dataTable.addCell(cell);
				}

				// populate the manufacturer
				cell = new PdfPCell(new Paragraph(line.getManufacturer(),
						bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate the model
				cell = new PdfPCell(new Paragraph(line.getModel(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate the battery type
				cell = new PdfPCell(new Paragraph(line.getBatteryType(),
						bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// populate the test interval
				cell = new PdfPCell(new Paragraph(Integer.toString(line
						.getTestInterval()), bodyFont));
				// The test interval is written as a plain integer, so an interval of 0 prints as
				// 0.
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
			}
			// The table is added only after every row is built, so a failure partway adds no
			// partial table.
			document.add(dataTable);
			document.close();
			return true;
		} catch (Exception e) {
			// Error path: the document is opened, given a single paragraph with the exception
			// message, closed, and the method returns false so the caller can tell the report
			// failed.
			document.open();
			document.add(new Paragraph("PDF file error: " + e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

	/**************************************************************************
	 * Name: getPropertyFilePath Param: none
	 **************************************************************************/
	@Override
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	/**************************************************************************
	 * Name: SetPropertyFilePath Param: String propertyFilePath
	 **************************************************************************/
	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
		// The new path takes effect at the next GenerateReport call, when the file is read.
		this.propertyFilePath = propertyFilePath;
	}

	/**************************************************************************
	 * Name: getLogoImage Param: none
	 **************************************************************************/
	@Override
	public String getLogoImage() {
		return logoImage;
	}

	/**************************************************************************
	 * Name: setLogoImage Param: String logoImage
	 **************************************************************************/
	@Override
	public void setLogoImage(String logoImage) {
		// The path is read only when GenerateReport builds the logo image.
		this.logoImage = logoImage;
	}

	/**************************************************************************
	 * Name: getData Param: none
	 **************************************************************************/
	@Override
	public ArrayList getData() {
		return data;
	}

	/**************************************************************************
	 * Name: setData Param: ArrayList data
	 **************************************************************************/
	@Override
	public void setData(ArrayList data) {
		// The list is kept by reference and iterated by GenerateReport; its elements must be
		// StringHealthReportBean objects.
		this.data = data;
	}

	/**************************************************************************
	 * Name: getTitle Param: none
	 **************************************************************************/
	@Override
	public String getTitle() {
		return title;
	}
}
