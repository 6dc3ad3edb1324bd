/*
 * Renders a PDF overview of one string system: a logo, a centred title, a four-column block of the
 * system's details and monitoring intervals, then a table with one row per string showing a
 * coloured status icon, the string name, and its alarm, warning and acknowledged counts. Every
 * visible label is looked up in a properties file read from the inherited propertyFilePath, so a
 * missing key prints as the text "null". The string system comes from the "object" entry of the
 * constructor's parameter map and the rows come from the inherited data list. GenerateReport opens
 * and closes the document itself, and turns any failure into a short error page and a false
 * result.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class StringSystemPdfReport extends BasePdfReport implements IReport {
	/**
	 * The string system whose details fill the header block; it is set once in the constructor and
	 * read only by GenerateReport.
	 */
	private StringSystemBean stringSystem = null;
	
	public StringSystemPdfReport(HashMap parameters){
		super(parameters);
		// The cast throws ClassCastException here, at construction, if the "object" entry is not a
		// StringSystemBean. A missing entry leaves the field null, so GenerateReport later fails
		// on the first getter and writes its error page.
		stringSystem=(StringSystemBean)parameters.get("object");
	}

	/**
	 * These four setters do nothing, so the property file path, level, type and title keep
	 * whatever the inherited fields already hold.
	 */
	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
	}

	@Override
	public void SetLevel(String level) {
	}

	@Override
	public void SetType(String level) {
	}

	@Override
	public void SetTitle(String title) {
	}

	@Override
	public boolean GenerateReport(Document document) throws Exception {
		try{
			// Bold for labels and plain for values in the header block; the data table uses the
			// inherited header and body fonts instead.
			Font fieldName = new Font(baseFont, 12, Font.BOLD);
			Font fieldName1 = new Font(baseFont, 12, Font.NORMAL);
			

			// Loaded before the document is opened. If the file is missing or unreadable, the
			// exception goes to the catch block, and that block opens the document itself to write
			// the error page. The finally block closes the stream whether or not load succeeds.
			Properties p = new Properties();
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// we open the document
			document.open();
			// The logo is scaled to fit inside 200 by 200 points, keeping its aspect ratio, and
			// right-aligned above the titles.
			Image image=Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200f, 200f);
			document.add(image);
			Paragraph ph1 = new Paragraph(new Phrase(
					25f,
					p.getProperty("pagename.batteryplant")+": "+stringSystem.getStringSystemName(),
					title1Font));
			ph1.setAlignment(Element.ALIGN_CENTER);
			Paragraph ph2 = new Paragraph(new Phrase(
					20f,
					p.getProperty("pageinf.battery-monitoring-overview"),
					title2Font));

			ph2.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);
			document.add(ph2);
			// Relative widths 22:28:18:22 mean the first column gets 22/90 of the table, and the
			// table spans 90% of the page width. Cells fill left to right, four per row, so the
			// addCell order further down decides where each cell lands.
			PdfPTable head_table = new PdfPTable(4);
			int headerwidth[] = { 22, 28, 18, 22 };// relative column widths
			head_table.setWidths(headerwidth);
			head_table.setWidthPercentage(90);
			
			PdfPCell nowdate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.date")+":",fieldName));
			nowdate_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			nowdate_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell nowdate_inf = new PdfPCell(new Paragraph("    "+reportDate,fieldName1));
			nowdate_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			nowdate_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell description_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.description")+":",fieldName));
			description_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			description_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell description_inf = new PdfPCell(new Paragraph("    "+stringSystem.getStringSystemDescription(),fieldName1));
			description_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			description_inf.setBorder(Rectangle.NO_BORDER);

			// Spans two columns, so in its row it fills the right-hand pair after the description
			// label and value.
			PdfPCell handheldTitle = new PdfPCell(new Paragraph(p.getProperty("pageinf.handheld-tester")+":",fieldName));
			handheldTitle.setColspan(2);
			handheldTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
			handheldTitle.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell modulenumver_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.model-number")+":",fieldName));
			modulenumver_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			modulenumver_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell modelnumber_inf = new PdfPCell(new Paragraph("    "+stringSystem.getsecondaryID(),fieldName1));
			modelnumber_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			modelnumber_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell handTestIntervalLabel = new PdfPCell(new Paragraph(p.getProperty("pageinf.test-interval")+":",fieldName));
			handTestIntervalLabel.setHorizontalAlignment(Element.ALIGN_RIGHT);
			handTestIntervalLabel.setBorder(Rectangle.NO_BORDER);
			// Unlike the other value cells, this paragraph has no font argument and no leading
			// spaces, so it uses the Paragraph default font.
			PdfPCell handTestIntervalValue = new PdfPCell(new Paragraph(stringSystem.getTestInterval()+" "+p.getProperty("common.day")));
			handTestIntervalValue.setHorizontalAlignment(Element.ALIGN_LEFT);
			handTestIntervalValue.setBorder(Rectangle.NO_BORDER);

			PdfPCell plantlocation_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.plant-location")+":",fieldName));
			plantlocation_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			plantlocation_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell plantlocation_inf = new PdfPCell(new Paragraph("    "+stringSystem.getRoomNumber(),fieldName1));
			plantlocation_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			plantlocation_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell monitoringTitle = new PdfPCell(new Paragraph(p.getProperty("pageinf.handheld-monitoring")+":",fieldName));
			monitoringTitle.setColspan(2);
			monitoringTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
			monitoringTitle.setBorder(Rectangle.NO_BORDER);

			PdfPCell state_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.alert-state")+":",fieldName));
			state_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			state_head.setBorder(Rectangle.NO_BORDER);
			
			// Stays empty when the alarm state matches none of the three constants, which leaves a
			// cell with only the padding spaces.
			String state = "";
			switch (stringSystem.getAlarmState()) {
			case Constant.NORMAL:
				state = p.getProperty("common.alarm-state.ok");
				break;
			case Constant.WARNING:
				state = p.getProperty("common.alarm-state.warning");
				break;
			case Constant.ALARM:
				state = p.getProperty("common.alarm-state.alarm");
				break;
			}
			PdfPCell state_inf = new PdfPCell(new Paragraph("    "+state,fieldName1));
			state_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			state_inf.setBorder(Rectangle.NO_BORDER);

			// One blank cell object, added wherever a slot must stay empty.
			PdfPCell space = new PdfPCell(new Paragraph("   ",fieldName));
			space.setHorizontalAlignment(Element.ALIGN_RIGHT);
			space.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell vIntervalLabel = new PdfPCell(new Paragraph(p.getProperty("pageinf.vt-interval")+":",fieldName));
			vIntervalLabel.setHorizontalAlignment(Element.ALIGN_RIGHT);
			vIntervalLabel.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell vIntervalValue = new PdfPCell(new Paragraph(stringSystem.getVoltageInterval()+" "+p.getProperty("common.hour")));
			vIntervalValue.setHorizontalAlignment(Element.ALIGN_LEFT);
			vIntervalValue.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell gIntervalLabel = new PdfPCell(new Paragraph(p.getProperty("pageinf.g-interval")+":",fieldName));
			gIntervalLabel.setHorizontalAlignment(Element.ALIGN_RIGHT);
			gIntervalLabel.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell gIntervalValue = new PdfPCell(new Paragraph(stringSystem.getConductanceInterval()+" "+p.getProperty("common.day")));
			gIntervalValue.setHorizontalAlignment(Element.ALIGN_LEFT);
			gIntervalValue.setBorder(Rectangle.NO_BORDER);
			
			// This sequence gives the following rows: a blank row; the date label and value beside
			// two blanks; the description label and value beside the two-column handheld heading;
			// the model number beside the test interval; the plant location beside the two-column
			// monitoring heading; two blanks beside the voltage interval; the alert state beside
			// the conductance interval; and a final blank row. Adding or removing one cell shifts
			// every later cell by one slot.
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			
			head_table.addCell(nowdate_head);
			head_table.addCell(nowdate_inf);

			head_table.addCell(space);
			head_table.addCell(space);
			
			head_table.addCell(description_head);
			head_table.addCell(description_inf);
			
			head_table.addCell(handheldTitle);
			
			head_table.addCell(modulenumver_head);
			head_table.addCell(modelnumber_inf);
			
			head_table.addCell(handTestIntervalLabel);
			head_table.addCell(handTestIntervalValue);
			
			head_table.addCell(plantlocation_head);
			head_table.addCell(plantlocation_inf);
			
			head_table.addCell(monitoringTitle);
			
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(vIntervalLabel);
			head_table.addCell(vIntervalValue);
			
			head_table.addCell(state_head);
			head_table.addCell(state_inf);
			head_table.addCell(gIntervalLabel);
			head_table.addCell(gIntervalValue);
			
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			
			
			document.add(head_table);
			
			// setHeaderRows(1) repeats the first row on each page, so the four heading cells must
			// be the first cells added.
			PdfPTable datatable = new PdfPTable(4);
			// set table headers, this will make headers appear on every page
			datatable.setHeaderRows(1);
			// Relative widths 35:15:15:15 give the name column 35/80 of the table, a little under
			// half.
			int[] headerwidths = { 35, 15, 15, 15 }; // relative column widths
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(90);
			// These default-cell settings apply only to content added without its own cell; every
			// cell here is a PdfPCell and carries its own settings.
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

			
			PdfPCell h1 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.string-name"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.alarms"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.warnings"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.acknowledged"), tableHeaderFont));
			// A light grey (192,192,192) background marks the heading row.
			h1.setBackgroundColor(new Color(192, 192, 192));
			h2.setBackgroundColor(new Color(192, 192, 192));
			h3.setBackgroundColor(new Color(192, 192, 192));
			h4.setBackgroundColor(new Color(192, 192, 192));

			h1.setHorizontalAlignment(Element.ALIGN_CENTER);
			h2.setHorizontalAlignment(Element.ALIGN_CENTER);
			h3.setHorizontalAlignment(Element.ALIGN_CENTER);
			h4.setHorizontalAlignment(Element.ALIGN_CENTER);
			
			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);

			Iterator i = data.iterator();
			StringBean sb = null;
			// The icon starts as the green string image. If a row's alarm state matches no case,
			// the switch leaves image unchanged, so that row shows the previous row's icon, or
			// green for the first row.
			image=Image.getInstance(imagePath+"/string_green.bmp");
			while (i.hasNext()) {
				// data must hold StringBean objects; any other type throws ClassCastException, and
				// that exception ends in the catch block.
				sb = (StringBean) i.next();
				switch (sb.getAlarmState()){
				case Constant.NORMAL: 
					image=Image.getInstance(imagePath+"/string_green.bmp");
					break;
				case Constant.WARNING: 
					image=Image.getInstance(imagePath+"/string_yellow.bmp");
					break;
				case Constant.ALARM: 
					image=Image.getInstance(imagePath+"/string_red.bmp");
					break;
				}
				image.scalePercent(100f);
			
				Phrase ph20=new Phrase("   "+sb.getStringName(),bodyFont);
				Phrase ph21=new Phrase("",bodyFont);
				// The image is wrapped in a chunk offset 5 points to the right and added before
				// the name phrase, so the icon sits left of the name.
				Chunk chunk1=new Chunk(image,5f,0);
				
				ph21.add(chunk1);
				ph21.add(ph20);
				
				PdfPCell cell =new PdfPCell();
				cell.addElement(ph21);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(sb.getNumberOfAlarm()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(sb.getNumberOfWarning()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(sb.getNumberOfAcknowledged()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			// add the data table to the document
			document.add(datatable);
			// Closing finishes the PDF; nothing can be added to the document after this.
			document.close();
			return true;
		}catch(Exception e){
			// Any exception from the steps above ends here, including a failed property load.
			// open() is called again, a two-line error page with the exception message is written,
			// and false is returned instead of rethrowing, so callers must check the result.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}
	
	

}
