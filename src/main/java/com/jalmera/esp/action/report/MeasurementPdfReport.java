/*
 * Builds a PDF report of measurement records for a date range, writing into an iText Document the
 * caller supplies. The constructor takes the dates and other settings from a parameter map.
 * GenerateReport then loads a label properties file from propertyFilePath and opens the document.
 * It adds, in order, the logo, the title and date-range lines, an optional table of object lines,
 * a seven-column table with one row per MeasurementBean in data, and up to two per-user chart
 * images. On any exception it writes an error page into the same document instead and returns
 * false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.measurement.MeasurementBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class MeasurementPdfReport extends BasePdfReport implements IReport {

	private String startDate = "";
	private String endDate = "";

	/**
	 * The map must hold String values under start-date and end-date, or the casts throw
	 * ClassCastException; an absent key leaves the field null.
	 */
	public MeasurementPdfReport(HashMap parameters) throws Exception {
		super(parameters);

		this.startDate = (String) parameters.get("start-date");
		this.endDate = (String) parameters.get("end-date");
		this.BuildObjectLines();
	}

	public MeasurementPdfReport() {
		super();
	}

	public void SetPropertyFilePath(String propertyFilePath) {

	}

	public void SetLevel(String level) {
	}

	public void SetType(String level) {
	}

	public void SetTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns true after the full report is written and the document closed, or false after the
	 * error page is written. Every heading and column title comes from p, so the labels are loaded
	 * before document.open; an unreadable property file reaches the catch block before the
	 * document is open.
	 */
	public boolean GenerateReport(Document document) throws Exception {
		com.lowagie.text.Image image;
		Font fieldName;
		Font fieldName1;
		Properties p;

		try {
			fieldName = new Font(baseFont, 12, Font.BOLD);
			fieldName1 = new Font(baseFont, 12, Font.NORMAL);

			// Load runtime property file
			p = new Properties();
			// Closing in finally releases the file handle even when load fails partway.
			InputStream in = new BufferedInputStream(
					new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}

			// Create PDF document
			document.open();

			image = Image.getInstance(logoImage);

			image.setAlignment(Image.RIGHT);
			// scaleToFit keeps the aspect ratio, so a 400x100 logo is drawn at 200x50 points.
			image.scaleToFit(200, 200);

			document.add(image);

			// A null or empty title falls back to the fixed text Error Report Title, and the field
			// keeps that value afterwards.
			if (this.title == null || this.title.equals("")) {
				this.title = "Error Report Title";
			}
			Paragraph title1 = new Paragraph(new Phrase(25, this.title + "\n",
					this.title1Font));

			title1.setAlignment(Element.ALIGN_CENTER);

			// The second line reads start date, the common.to label, then end date, separated by
			// two spaces and followed by a blank line; both dates are empty strings when the
			// no-argument constructor was used.
			Paragraph title2 = new Paragraph(new Phrase(20, this.startDate
					+ "  " + p.getProperty("common.to") + "  " + this.endDate
					+ "\n\n", this.title2Font));

			title2.setAlignment(Element.ALIGN_CENTER);

			document.add(title1);
			document.add(title2);

			if (this.hasObjectLines()) {
				// Two equal relative widths at 60 percent give each column 30 percent of the
				// usable page width, with right-aligned labels on the left and left-aligned values
				// on the right.
				PdfPTable titleTable = new PdfPTable(2);
				int[] titleWidths = { 35, 35 };
				titleTable.setWidths(titleWidths);
				titleTable.setWidthPercentage(60);

				titleTable.getDefaultCell().setPadding(3);
				titleTable.getDefaultCell().setBorderWidth(0);
				titleTable.setSpacingAfter(20f);
				titleTable.getDefaultCell().setHorizontalAlignment(
						Element.ALIGN_LEFT);

				PdfPCell cell = null;

				// Each of the four object lines adds a label-value row only when its text is
				// non-empty, so the table holds zero to four rows, always in site, string system,
				// string, battery order.
				if (!this.siteLine.equals("")) {
					cell = new PdfPCell(
							new Paragraph(p
									.getProperty("common.object.site") + ":    ",
									fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
					titleTable.addCell(cell);

					cell = new PdfPCell(new Paragraph(this.siteLine,
							fieldName1));
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorder(0);
					titleTable.addCell(cell);
				}
				if (!this.plantLine.equals("")) {
					cell = new PdfPCell(
							new Paragraph(
									p.getProperty("common.object.stringsystem")
											+ ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
					titleTable.addCell(cell);

					cell = new PdfPCell(new Paragraph(this.plantLine,
							fieldName1));
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorder(0);
					titleTable.addCell(cell);
				}
				if (!this.stringLine.equals("")) {
					cell = new PdfPCell(new Paragraph(p
							.getProperty("common.object.string")
							+ ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
					titleTable.addCell(cell);

					cell = new PdfPCell(new Paragraph(this.stringLine,
							fieldName1));
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorder(0);
					titleTable.addCell(cell);
				}
				if (!this.batteryLine.equals("")) {
					cell = new PdfPCell(new Paragraph(p.getProperty("common.object.battery") + ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
					titleTable.addCell(cell);

					cell = new PdfPCell(new Paragraph(this.batteryLine, fieldName1));
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorder(0);
					titleTable.addCell(cell);
				}
				document.add(titleTable);
			}

			PdfPTable datatable = null;
			// The width array needs one entry per column. Its seven values sum to 80, so type,
			// value, unit, data source and state each get 10/80 = 12.5 percent of the width, and
			// the two date columns get 15/80 = 18.75 percent.
			datatable = new PdfPTable(7);
			int[] headerwidths = { 10, 15, 15, 10, 10, 10, 10 };
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(100);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth((float) 0.5);
			datatable.getDefaultCell().setHorizontalAlignment(
					Element.ALIGN_LEFT);

			PdfPCell cell;
			// Header cells must stay in the same order as the per-row cells below. PdfPTable
			// starts a new row every seven cells, so one missing or extra cell shifts every later
			// value into the wrong column.
			cell = new PdfPCell(new Paragraph(p
					.getProperty("measurement.tablehead.type"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("measurement.tablehead.measurement-date"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("measurement.tablehead.input-date"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("measurement.tablehead.value"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("measurement.tablehead.unit"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("common.data-source"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p
					.getProperty("pageinf.operating-state"),
					this.tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			datatable.addCell(cell);

			// data must hold only MeasurementBean objects; any other element makes the cast throw
			// and turns the whole report into the error page.
			Iterator i = data.iterator();
			MeasurementBean mb = null;

			while (i.hasNext()) {
				mb = (MeasurementBean) i.next();

				// String.valueOf renders whatever type the getter returns as text, while the date,
				// value and data-source cells pass the getter's String straight in.
				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getItemName()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(mb
						.getMeasurementDateAsString(), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getInputDate()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(mb.getDisplayValue(), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getUnit()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(mb.getDataSource(), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				// A state that matches none of the three constants leaves the empty string, so the
				// row still gets its seventh cell and stays aligned.
				String operatingState = "";
				switch (mb.getOperatingState()) {
					case Constant.OperatingStatusNormal:
						operatingState = p.getProperty("pageinf.normal");
						break;
					case Constant.OperatingStatusCharge:
						operatingState = p.getProperty("pageinf.charge");
						break;
					case Constant.OperatingStatusDischarge:
						operatingState = p.getProperty("pageinf.discharge");
						break;
				}
				cell = new PdfPCell(new Paragraph(operatingState, this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			document.add(datatable);

			// Chart images are looked up per user under the temp folder below GlobalVars.RootPath,
			// so user 42 gives temp/line-42.jpg. Each image is added only if its file exists, so a
			// report without charts still succeeds.
			String imageFile = GlobalVars.RootPath + "/temp/line-" + this.userID	+ ".jpg";

			if (Utility.FileExists(imageFile)) {
				image = Image.getInstance(imageFile);
				image.setAlignment(Image.MIDDLE);
				// The line chart is fitted inside 700x500 points and the bar chart inside 700x550,
				// each keeping its aspect ratio.
				image.scaleToFit(700, 500);
				document.add(image);
			}
			imageFile = GlobalVars.RootPath + "/temp/bar-" + this.userID + ".jpg";

			if (Utility.FileExists(imageFile)) {
				image = Image.getInstance(imageFile);
				image.setAlignment(Image.MIDDLE);
				image.scaleToFit(700, 550);
				document.add(image);
			}

			document.close();

			return true;

		} catch (Exception e) {
			// The error page reuses the caller's document. An exception thrown while writing it
			// leaves through the throws clause rather than returning false.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));

			document.close();

			e.printStackTrace();

			return false;
		}
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
