/*
 * Renders a degradation report into an iText PDF Document passed in by the caller. It loads a
 * label properties file, opens the document, adds a logo and three centred heading lines, then a
 * nine-column table with one row per DegradationReportBean, and closes the document. Table header
 * labels come from the file at propertyFilePath, while the two subtitle labels come from the
 * inherited property object, so both must be set up before GenerateReport runs. The percent value
 * is read once in the constructor and is only printed in the third heading.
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
import com.jalmera.esp.model.report.DegradationReportBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class DegradationPdfReport extends BasePdfReport implements IReport {

	/**
	 * Printed as given, without parsing; if the "percent" key is absent it is null and the heading
	 * shows the text null.
	 */
	private String percent = "";

	/**
	 * Hands the whole map to the base class first, then reads "percent", which must be a String or
	 * the cast throws ClassCastException.
	 */
	public DegradationPdfReport(HashMap parameters) {
		super(parameters);
		this.percent = (String) parameters.get("percent");
	}
	
	/**
	 * The level, type and title setters do nothing here, so the printed title is whatever the
	 * inherited title field already holds.
	 */
	@Override
	public void SetLevel(String level) {
		
	}

	@Override
	public void SetType(String type) {
		
	}

	public void SetTitle(String title) {

	}

	/**
	 * Returns true once the whole report is written. If any step in the try throws, the stack
	 * trace is printed, a one-line error page is written instead and false is returned, so most
	 * failures show up as false rather than as an exception.
	 */
	public boolean GenerateReport(Document document) throws Exception {

		try {
			Properties p = new Properties();

			// The properties file is read on every call. A missing or unreadable path throws here,
			// before the document is opened, and goes to the error branch.
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				// Closing in finally releases the file even when load fails.
				in.close();
			}

			// The document must be open before anything is added, and elements appear on the page
			// in the order of the add calls below.
			document.open();

			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			// Shrinks or grows the logo to fit a 200 by 200 point box, keeping its aspect ratio.
			image.scaleToFit(200, 200);
			document.add(image);


			Paragraph ph1 = new Paragraph(new Phrase(25, this.title + "\n", title1Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			ph1 = new Paragraph(new Phrase(25, property.getProperty("pageinf.latest-measurements"), title2Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			
			// The third heading uses its own 12 point bold font, built from the inherited
			// baseFont.
			Font title3Font = new Font(baseFont, 12, Font.BOLD, Color.decode("#444E69"));
			
			ph1 = new Paragraph(new Phrase(25, property.getProperty("pageinf.degradation-percentage") + ": " + this.percent + "\n\n", title3Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			PdfPTable dataTable = null;

			int cols = 9;
			dataTable = new PdfPTable(cols);

			// These are relative widths that sum to 100, so each acts as a percentage of the table
			// width; for example, the measurement-type column gets 24 percent. There must be
			// exactly one entry per column, matching cols.
			int headerwidths[] = { 12, 12, 12, 8, 24, 8, 8, 8, 8 };

			dataTable.setWidths(headerwidths);
			dataTable.setWidthPercentage(100);
			dataTable.getDefaultCell().setPadding(3);
			dataTable.getDefaultCell().setBorderWidth(0.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

			// The nine header cells share the grey background and centring set below, and they are
			// added before any data so they form the first row.
			PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("common.object.site"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("common.object.stringsystem"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("common.object.string"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("common.object.battery"), tableHeaderFont));
			PdfPCell h5 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.measurement-type"), tableHeaderFont));
			PdfPCell h6 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.baseline"), tableHeaderFont));
			PdfPCell h7 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.value") + " 1", tableHeaderFont));
			PdfPCell h8 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.value") + " 2", tableHeaderFont));
			PdfPCell h9 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.value") + " 3", tableHeaderFont));

			h1.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h2.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h3.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h4.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h5.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h6.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h7.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h8.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h9.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			
			h1.setHorizontalAlignment(Element.ALIGN_CENTER);
			h2.setHorizontalAlignment(Element.ALIGN_CENTER);
			h3.setHorizontalAlignment(Element.ALIGN_CENTER);
			h4.setHorizontalAlignment(Element.ALIGN_CENTER);
			h5.setHorizontalAlignment(Element.ALIGN_CENTER);
			h6.setHorizontalAlignment(Element.ALIGN_CENTER);
			h7.setHorizontalAlignment(Element.ALIGN_CENTER);
			h8.setHorizontalAlignment(Element.ALIGN_CENTER);
			h9.setHorizontalAlignment(Element.ALIGN_CENTER);

			dataTable.addCell(h1);
			dataTable.addCell(h2);
			dataTable.addCell(h3);
			dataTable.addCell(h4);
			dataTable.addCell(h5);
			dataTable.addCell(h6);
			dataTable.addCell(h7);
			dataTable.addCell(h8);
			dataTable.addCell(h9);

			// Each bean fills exactly nine cells in header order, so the table starts a new row
			// after every bean. An empty list leaves only the header row, and a null list throws
			// and goes to the error branch.
			Iterator i = data.iterator();
			DegradationReportBean line;

			while (i.hasNext()) {
				line = (DegradationReportBean) i.next();

				PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(line.getSiteName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getStringSystemName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getStringName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getBatteryIndex()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getItemName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getBaseLine()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				// The three value columns are filled from getValue3, getValue2 and getValue1 in
				// that order, so the column labelled with 1 shows getValue3.
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getValue3()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getValue2()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getValue1()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
			}

			document.add(dataTable);

			// Closing completes the PDF output; the document is not written to again by this
			// method.
			document.close();

			return true;

		} catch (Exception e) {
			// Opens the document again so the error text can be written. The exception is only
			// printed, not rethrown.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.close();
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Accessors over inherited state: SetPropertyFilePath chooses which labels file the next
	 * GenerateReport reads, and setData supplies the table rows.
	 */
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public java.util.ArrayList getData() {
		return data;
	}

	public void setData(java.util.ArrayList data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

}
