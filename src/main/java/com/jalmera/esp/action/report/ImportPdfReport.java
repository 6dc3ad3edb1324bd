/*
 * Builds a PDF import report into an iText Document supplied by the caller. The output has a
 * right-aligned logo, a centred title block with the import period, and a ten-column table with
 * one row per ImportReportBean in data. The logo path, property file path, data list and fonts are
 * inherited BasePdfReport state, so SetPropertyFilePath, setLogoImage and setData are needed
 * before GenerateReport. Column headings come from a Properties file loaded at the start of each
 * call, while the subtitle lines use the inherited property object. GenerateReport opens and
 * closes the document itself, and it reports failure by returning false after writing an error
 * line into the document.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.report.ImportReportBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class ImportPdfReport extends BasePdfReport implements IReport{
	/**
	 * Period bounds shown in the subtitle, taken from the constructor's parameter map.
	 */
	private String startDate="";
	private String endDate="";

	public ImportPdfReport(HashMap parameters) {
		super(parameters);
		// The map values replace the empty defaults. A missing key leaves null, which the subtitle
		// prints as the text "null"; a non-String value throws ClassCastException.
		startDate=(String)parameters.get("start-date");
		endDate=(String)parameters.get("end-date");
	}
	
	public void SetLevel(String level) {
	}
	
	public void SetType(String level) {
	}

	public void SetTitle(String title) {
	}

	public boolean GenerateReport(Document document) throws Exception {
		try {
			Properties p = new Properties();
			// The file is read afresh on each call and supplies only the table headings; the
			// finally block closes the stream even if load throws.
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// The document must be open before anything is added, so opening comes after property
			// loading and before the logo.
			document.open();

			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.ALIGN_RIGHT);
			// Scales while keeping the aspect ratio, so the logo fits inside a 200 by 200 point
			// box.
			image.scaleToFit(200.0f, 200.0f);
			document.add(image);

			Paragraph ph1;

			ph1 = new Paragraph(new Phrase(25.0f, title + "\n", title1Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			ph1 = new Paragraph(new Phrase(25.0f, property.getProperty("pageinf.jalmera-testers"), title2Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			Font title3Font = new Font(baseFont, 12, Font.BOLD, Color.decode("#444E69"));
			// Produces "<import-period label>: <start> <to label> <end>", followed by two line
			// breaks that space this line from the table.
			ph1 = new Paragraph(new Phrase(25.0f, property.getProperty("pageinf.import-period") + ": " + startDate
					+ " " + property.getProperty("common.to") + " " + endDate + "\n\n", title3Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			// begin paragraph and table generator
			int cols = 10;
			PdfPTable dataTable = null;

			dataTable = new PdfPTable(cols);
			// relative column widths
			int[] headerwidths = { 12, 12, 10, 8, 8, 10, 10, 8, 8, 8 };
			dataTable.setWidths(headerwidths);
			// Marks the first row as a header, so the ten headings repeat at the top of every page
			// the table spans.
			dataTable.setHeaderRows(1);
			dataTable.setWidthPercentage(100);
			dataTable.getDefaultCell().setPadding(3);
			dataTable.getDefaultCell().setBorderWidth(0.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);

			// Headings must stay in the same order as the ten cells of each data row, because
			// PdfPTable fills cells left to right and starts a new row after cols cells.
			PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("common.object.site"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("common.object.stringsystem"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("common.object.string"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("common.alarms"), tableHeaderFont));
			PdfPCell h5 = new PdfPCell(new Paragraph(p.getProperty("common.warnings"), tableHeaderFont));
			PdfPCell h6 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.measurement-date"), tableHeaderFont));
			PdfPCell h7 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.due-date"), tableHeaderFont));
			PdfPCell h8 = new PdfPCell(new Paragraph(p.getProperty("common.data-source"), tableHeaderFont));
			PdfPCell h9 = new PdfPCell(new Paragraph(p.getProperty("pageinf.test-interval"), tableHeaderFont));
			PdfPCell h10 = new PdfPCell(new Paragraph(p.getProperty("pageinf.last-interval"), tableHeaderFont));

			h1.setBackgroundColor(new Color(192, 192, 192));
			h2.setBackgroundColor(new Color(192, 192, 192));
			h3.setBackgroundColor(new Color(192, 192, 192));
			h4.setBackgroundColor(new Color(192, 192, 192));
			h5.setBackgroundColor(new Color(192, 192, 192));
			h6.setBackgroundColor(new Color(192, 192, 192));
			h7.setBackgroundColor(new Color(192, 192, 192));
			h8.setBackgroundColor(new Color(192, 192, 192));
			h9.setBackgroundColor(new Color(192, 192, 192));
			h10.setBackgroundColor(new Color(192, 192, 192));
			
			h1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h6.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h7.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h8.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h9.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			h10.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			
			dataTable.addCell(h1);
			dataTable.addCell(h2);
			dataTable.addCell(h3);
			dataTable.addCell(h4);
			dataTable.addCell(h5);
			dataTable.addCell(h6);
			dataTable.addCell(h7);
			dataTable.addCell(h8);
			dataTable.addCell(h9);
			dataTable.addCell(h10);

			// Each bean adds exactly ten cells, which keeps rows aligned; String.valueOf turns a
			// null field into the text "null" instead of failing.
			for (Iterator i = data.iterator(); i.hasNext();) {
				ImportReportBean line = (ImportReportBean) i.next();
				PdfPCell cell;

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getSiteName()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getPlantName()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getStringName()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getNumberOfAlarm()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getNumberOfWarning()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getLastDate()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);

				// The due date is set in bodyFontBold when isBeforeDueDate returns true, and in
				// the normal body font otherwise.
				if (line.isBeforeDueDate())
					cell = new PdfPCell(new Paragraph(String.valueOf(line.getDueDate()), bodyFontBold));
				else
					cell = new PdfPCell(new Paragraph(String.valueOf(line.getDueDate()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getLastDataSource()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				// A test interval of 0 shows "---". For the last interval below, only negative
				// values show "---", so 0 prints as 0.
				cell = new PdfPCell(new Paragraph(line.getTestInterval()==0?"---":String.valueOf(line.getTestInterval()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(line.getLastInterval()<0?"---":String.valueOf(line.getLastInterval()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				dataTable.addCell(cell);
				
			}

			// The table is added whole once all rows are built, and closing the document then
			// finishes the output.
			document.add(dataTable);
			document.close();
		} catch (Exception e) {
			// Any exception in the steps above lands here: the document is opened, given a
			// one-line error message and closed, and the method returns false. True is returned
			// only when the whole report was built.
			document.open();
			document.add(new Paragraph("PDF file error: " + e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	/**
	 * GenerateReport opens this path with FileInputStream, so it must name a readable file before
	 * that call.
	 */
	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}

	public String getLogoImage() {
		return logoImage;
	}

	/**
	 * Passed to Image.getInstance when the report is built.
	 */
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public ArrayList getData() {
		return data;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

}
