/*
 * Renders an event log into an iText PDF Document. The constructor takes the selected event, a
 * heading message, the event-type name and the start and end dates from a parameter map.
 * GenerateReport writes the logo, those heading lines and a four-column table with one row per
 * EventBean from the inherited data list. Labels are read from the properties file at the
 * inherited propertyFilePath; this class's own setter leaves that field untouched, so it must
 * already be set on the base state.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.event.EventBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class EventPdfReport extends BasePdfReport implements IReport {

	private EventBean event = null;
	private String msg = "";
	private String eventTypeName = "";
	private String startDate = "";
	private String endDate = "";
	
	/**
	 * Every value is cast from the map. A missing key leaves its field null, and the heading then
	 * prints the text null, except for the message, which has a fallback below.
	 */
	public EventPdfReport(HashMap parameters) {
		super(parameters);
		this.event = (EventBean) parameters.get("object");
		this.msg = (String) parameters.get("message");
		// The key is spelled "envent-type-name", as ReportFactory puts it.
		this.eventTypeName = (String) parameters.get("envent-type-name");
		this.startDate = (String) parameters.get("start-date");
		this.endDate = (String) parameters.get("end-date");
	}
	
	/**
	 * Does nothing here; GenerateReport reads the inherited path.
	 */
	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
		
	}

	@Override
	public void SetLevel(String level) {
		
	}

	@Override
	public void SetType(String type) {
		
	}

	@Override
	public void SetTitle(String title) {
		
	}

	/**
	 * Returns true on success. If anything in the try fails, it prints the stack trace, writes an
	 * error page with the exception message and returns false.
	 */
	public boolean GenerateReport(Document document) throws Exception {
		try {			
			Properties p = new Properties();

			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}

			document.open();

			
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200, 200);
			document.add(image);
			
			
			
			// A null or empty message is replaced by a fixed title so the first heading is never
			// blank. The replacement is stored in the field and stays for later calls.
			if(msg == null || msg.equals("")) {
				msg = "Error Report Title";
			}
			
			// The seven phrases are added back to back with no paragraph breaks, so each label
			// runs into its value and the embedded blank lines separate the pairs. All use 18
			// point leading.
			Phrase ph1 = new Phrase(18, this.msg + "\n\n", tableHeaderFont);
			Phrase ph2 = new Phrase(18, p.getProperty("event.type") + ": ", tableHeaderFont);
			Phrase ph3 = new Phrase(18, this.eventTypeName + "\n\n", tableHeaderFont);
			Phrase ph4 = new Phrase(18, p.getProperty("common.start-time") + ": ", tableHeaderFont);
			Phrase ph5 = new Phrase(18, this.startDate + "\n\n", tableHeaderFont);
			Phrase ph6 = new Phrase(18, p.getProperty("common.end-time") + ": ", tableHeaderFont);
			Phrase ph7 = new Phrase(18, this.endDate + "\n\n", tableHeaderFont);

			document.add(ph1);
			document.add(ph2);
			document.add(ph3);
			document.add(ph4);
			document.add(ph5);
			document.add(ph6);
			document.add(ph7);
		
			// Four equal columns of 25 percent each.
			PdfPTable datatable = new PdfPTable(4);
			int headerwidths[] = { 25, 25, 25, 25 };
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(100);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

			PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("event.type"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("event.time"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("event.by-user-name"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("event.description"), tableHeaderFont));

			h1.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h2.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h3.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));
			h4.setBackgroundColor(new Color(0XC0, 0XC0, 0XC0));

			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);

			Iterator i = data.iterator();
			EventBean eb = null;

			while (i.hasNext()) {
				eb = (EventBean) i.next();			

				// The type cell is added as a bare Phrase, so it takes the table's default cell
				// settings (padding 3, 0.5 border, left aligned). The other three cells are
				// PdfPCell objects and use their own defaults instead.
				Phrase ph9 = new Phrase(eb.getEventTypeName(), bodyFont);
				datatable.addCell(ph9);
				PdfPCell cell = new PdfPCell(new Paragraph(eb.getEventTime(), bodyFont));
				datatable.addCell(cell);
				cell = new PdfPCell(new Paragraph(eb.getByUserName(), bodyFont));
				datatable.addCell(cell);
				cell = new PdfPCell(new Paragraph(eb.getEventDescription(), bodyFont));
				datatable.addCell(cell);
			}

			document.add(datatable);

			document.close();
			return true;
		} catch (Exception e) {
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

}
