/*
 * Builds a PDF overview of one battery-monitoring system: a right-aligned logo, a centered title
 * and subtitle, a borderless two-column block of date, description and alert state, and a
 * four-column table with one row per object in data. Labels come from a properties file loaded on
 * every call, and a missing key in a concatenated label prints as the text null. The SystemBean
 * comes from the constructor's parameter map, while fonts, paths, report date and the data list
 * are fields of BasePdfReport or set by the setters below. Any failure reopens the document,
 * writes the error message into it and makes GenerateReport return false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.system.SystemBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class SystemPdfReport extends BasePdfReport implements IReport {

	/**
	 * The system being reported, set once from the "object" parameter and read for the title,
	 * description and alert state.
	 */
	private SystemBean system = null;
	
	public SystemPdfReport(HashMap parameters) {
		super(parameters);
		// The "object" entry must be a SystemBean, or this cast throws ClassCastException when the
		// report is built.
		this.system = (SystemBean) parameters.get("object");
	}

	/**
	 * Returns true once the full report has been written and the document closed, and false when
	 * any step threw and an error page was written instead. The properties are loaded before the
	 * document is opened, so a missing file goes straight to the catch block.
	 */
	public boolean GenerateReport(Document document) throws Exception{
		try {
			Font fieldNameFont = new Font(baseFont,12,Font.BOLD); 
			Font valueFont = new Font(baseFont,12,Font.NORMAL);
			
			Properties p = new Properties();
			InputStream in=new BufferedInputStream(new FileInputStream(propertyFilePath));
			// Closing in finally releases the file even when load fails, and the exception then
			// reaches the catch block below.
			try { p.load(in); } finally { in.close(); }
			document.open();
			// logoImage must name a readable image, and scaleToFit keeps its aspect ratio inside a
			// 200 by 200 point box.
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200,200);
			document.add(image);
			
			// Title
			Paragraph ph1 = new Paragraph(new Phrase(25, p.getProperty("pagename.system")+ ": " + system.GetName(), title1Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			Paragraph ph2 = new Paragraph(new Phrase(20, p.getProperty("pageinf.battery-monitoring-overview"), title2Font));
			ph2.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			document.add(ph2);
			// Body
			PdfPTable head_table = new PdfPTable(2);
			int headerwidth[] = {35,35};
			head_table.setWidths(headerwidth);
			head_table.setWidthPercentage(90);
			PdfPCell nowdate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.date")+":", fieldNameFont));
			nowdate_head.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			nowdate_head.setBorder(0);
			PdfPCell nowdate_inf = new PdfPCell(new Paragraph("  "+reportDate, valueFont));
			nowdate_inf.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			nowdate_inf.setBorder(0);
			PdfPCell description_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.description")+":", fieldNameFont));
			description_head.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			description_head.setBorder(0);
			PdfPCell description_inf = new PdfPCell(new Paragraph("  "+system.getDescription(), valueFont));
			description_inf.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			description_inf.setBorder(0);
			PdfPCell state_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.alert-state")+":", fieldNameFont));
			state_head.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			state_head.setBorder(0);
			// Stays empty, leaving a blank value cell, when the status is none of NORMAL, WARNING
			// or ALARM.
			String state = "";
			switch (system.GetStatus())
			{
				// ok
				case Constant.NORMAL:
					state = p.getProperty("common.alarm-state.ok");
					break;
				// warning
				case Constant.WARNING:
					state = p.getProperty("common.alarm-state.warning");
					break;
				// alarm
				case Constant.ALARM:
					state = p.getProperty("common.alarm-state.alarm");
					break;
				default: break;
			}
			PdfPCell state_inf = new PdfPCell(new Paragraph("  "+state, valueFont));
			state_inf.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			state_inf.setBorder(0);
			// The same borderless spacer cell is added twice per row to make blank rows between
			// the date, description and state rows, so the fourteen cells below fill seven
			// two-column rows.
			PdfPCell space = new PdfPCell(new Paragraph("   ", fieldNameFont));
			space.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			space.setBorder(0);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(nowdate_head);
			head_table.addCell(nowdate_inf);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(description_head);
			head_table.addCell(description_inf);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(state_head);
			head_table.addCell(state_inf);
			head_table.addCell(space);
			head_table.addCell(space);
			document.add(head_table);
			
			// Relative widths 25:15:15:15 give the name column 25/70 of the table, about 36
			// percent, and setHeaderRows(1) repeats the grey heading row on each new page.
			PdfPTable datatable = new PdfPTable(4);
			datatable.setHeaderRows(1);
			int headerwidths[] = {25,15,15,15};
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(90);
			// These default-cell settings reach only cells added as phrases, such as the name
			// cell, because the heading and count cells are their own PdfPCell objects.
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.object-name"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.alarms"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.warnings"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.acknowledged"), tableHeaderFont));
			h1.setBackgroundColor(new Color(192,192,192));
			h2.setBackgroundColor(new Color(192,192,192));
			h3.setBackgroundColor(new Color(192,192,192));
			h4.setBackgroundColor(new Color(192,192,192));
			h1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			h2.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			h3.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			h4.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);
			
			Iterator i = data.iterator();
			// If a row's alarm state matches none of the cases below, the image from the previous
			// row is kept, and for the first row this string-system icon is used.
			image = Image.getInstance(imagePath + "/string_system_green.bmp");
			while (i.hasNext())
			{
				SystemObject sob = (SystemObject) i.next();
				// node
				if (sob.getObjectType() == Constant.NODE_TYPE)
				{
					switch (sob.getAlarmState())
					{
						// ok
						case Constant.NORMAL:
							image = Image.getInstance(imagePath + "/node_green.bmp");
							break;
						// warning
						case Constant.WARNING:
							image = Image.getInstance(imagePath + "/node_yellow.bmp");
							break;
						// alarm
						case Constant.ALARM:
							image = Image.getInstance(imagePath + "/node_red.bmp");
							break;
						default: 
					}
					
				}
				else
				{
					// site
					switch (sob.getAlarmState())
					{
						// ok
						case Constant.NORMAL:
							image = Image.getInstance(imagePath + "/site_green.bmp");
							break;
						// warning
						case Constant.WARNING:
							image = Image.getInstance(imagePath + "/site_yellow.bmp");
							break;
						// alarm
						case Constant.ALARM:
							image = Image.getInstance(imagePath + "/site_red.bmp");
							break;
						default: 
					}
				}
				image.scalePercent(100);
				Phrase ph20 = new Phrase("   "+sob.getObjectName(), bodyFont);
				Phrase ph21 = new Phrase("", bodyFont);
				// The icon is offset 5 points horizontally and 0 vertically, and it shares one
				// phrase with the name so both sit in the first cell.
				Chunk chunk1 = new Chunk(image, (float)5.0, (float)0.0); 
				ph21.add(chunk1); 
				ph21.add(ph20);
				datatable.addCell(ph21);
				// Each count is printed as a plain integer, centered in its column.
				PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfAlarm()), bodyFont));
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfWarning()), bodyFont));
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
				cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfAcknowledged()), bodyFont));
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			document.add(datatable);
			document.close();
		} catch (Exception e) {
			// Error path: the document is reopened and gets a fixed heading followed by the
			// exception message.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void SetLevel(String level) {
	}
	public void SetType(String level) {
	}
	public void SetTitle(String title) {
	}  
	public String getPropertyFilePath() {
		return propertyFilePath;
	}
	/**
	 * Must be set before GenerateReport, because the labels are loaded from this path at the start
	 * of every run.
	 */
	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}
	public String getLogoImage() {
		return logoImage;
	}
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}
	public ArrayList getData() {
		return data;
	}
	public void setData(ArrayList data) {
		this.data = data;
	}
	public String getTitle()
	{
		return title;
	}
}
