/*
 * Renders a PDF overview of a whole system: a logo, a centred title, the report date, then a
 * five-column table with one row per node or site. Each row shows an alarm-coloured icon, the
 * object name, and its counts of plants, strings, batteries and discharge events. Labels come from
 * the properties file at the inherited propertyFilePath, the system from the constructor's
 * "object" parameter, and the rows from the inherited data list. This class also implements
 * setters and getters for the property path, logo and data, plus a title getter, so those can
 * change between construction and GenerateReport.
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
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.system.SystemGeneral;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class SystemGeneralPdfReport extends BasePdfReport implements IReport {
	/**
	 * Only its name is used, in the page title.
	 */
	private SystemBean system = null;
	
	public SystemGeneralPdfReport(HashMap parameters){
		super(parameters);
		// An entry that is not a SystemBean throws ClassCastException here, outside
		// GenerateReport's error handling.
		system=(SystemBean)parameters.get("object");
	}

	@Override
	public boolean GenerateReport(Document document) throws Exception {
		
		try{
			Font fieldNameFont = new Font(baseFont, 12, Font.BOLD);
			Font valueFont = new Font(baseFont, 12, Font.NORMAL);
			
			Properties p = new Properties();
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			// The stream is closed even when load fails; the failure itself is reported through
			// the catch block's error page.
			try { p.load(in); } finally { in.close(); }
			// we open the document
			document.open();
			Image image=Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200f, 200f);
			document.add(image);
			Paragraph ph1 = new Paragraph(new Phrase(
					25f,
					p.getProperty("pagename.system")+": "+system.GetName(),
					title1Font));
			ph1.setAlignment(Element.ALIGN_CENTER);
			Paragraph ph2 = new Paragraph(new Phrase(
					20f,
					p.getProperty("pageinf.battery-monitoring-overview"),
					title2Font));
			ph2.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);
			document.add(ph2);
			
			// Two equal columns (35:35) hold only the date label and value, in a single row.
			PdfPTable head_table = new PdfPTable(2);
			int headerwidths1[] = { 35, 35};// relative column widths
			head_table.setWidths(headerwidths1);
			head_table.setWidthPercentage(90);
			
			//Create date info
			PdfPCell nowdate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.date")+":",fieldNameFont));
			nowdate_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			nowdate_head.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell nowdate_inf = new PdfPCell(new Paragraph("  "+reportDate,valueFont));
			nowdate_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			nowdate_inf.setBorder(Rectangle.NO_BORDER);
			head_table.addCell(nowdate_head);
			head_table.addCell(nowdate_inf);

			document.add(head_table);
			
			//Create Table
			PdfPTable datatable = new PdfPTable(5);
			// Four points of space separate the table from the date row. The first row repeats on
			// each page, so the five headings must be added first.
			datatable.setSpacingBefore(4);
			datatable.setHeaderRows(1);
			// The name column gets 25 of 85 relative units, about 29% of the table width, and each
			// count column gets 15/85.
			int headerwidths[] = { 25, 15, 15, 15, 15}; // relative column widths
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(90);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			
			//Table headings
			PdfPCell h1 = new PdfPCell(new Paragraph(	
					p.getProperty("overview.tablehead.object-name"), tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.numbOfPlants"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.numbOfStrings"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.numbOfBatterys"), tableHeaderFont));
			PdfPCell h5 = new PdfPCell(new Paragraph(
					p.getProperty("overview.tablehead.numbOfDischarges"), tableHeaderFont));
			h1.setBackgroundColor(new Color(192, 192, 192));
			h2.setBackgroundColor(new Color(192, 192, 192));
			h3.setBackgroundColor(new Color(192, 192, 192));
			h4.setBackgroundColor(new Color(192, 192, 192));
			h5.setBackgroundColor(new Color(192, 192, 192));

			h1.setHorizontalAlignment(Element.ALIGN_CENTER);
			h2.setHorizontalAlignment(Element.ALIGN_CENTER);
			h3.setHorizontalAlignment(Element.ALIGN_CENTER);
			h4.setHorizontalAlignment(Element.ALIGN_CENTER);
			h5.setHorizontalAlignment(Element.ALIGN_CENTER);
			
			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);
			datatable.addCell(h5);

			//Add rows with data
			Iterator i = data.iterator();
			SystemGeneral systemGeneral = null;
			// Default icon before the loop. A row whose alarm state matches no case keeps the
			// previous row's icon, or this green image for the first row.
			image=Image.getInstance(imagePath+"/string_system_green.bmp");
			while (i.hasNext()) {
				systemGeneral = (SystemGeneral) i.next();
				
				
				// Objects of the node type get node icons; every other object type is drawn with
				// the site icons.
				if(systemGeneral.getObjectType()==Constant.NODE_TYPE){
					//Node icons
					switch (systemGeneral.getAlarmState()){
					case Constant.NORMAL: 
						image=Image.getInstance(imagePath+"/node_green.bmp");
						break;
					case Constant.WARNING: 
						image=Image.getInstance(imagePath+"/node_yellow.bmp");
						break;
					case Constant.ALARM: 
						image=Image.getInstance(imagePath+"/node_red.bmp");
						break;
					}
				}
				else{
					//Site icons
					switch (systemGeneral.getAlarmState()){
					case Constant.NORMAL: 
						//no alarms/warnings
						image=Image.getInstance(imagePath+"/site_green.bmp");
						break;
					case Constant.WARNING: 
						//contains warning
						image=Image.getInstance(imagePath+"/site_yellow.bmp");
						break;
					case Constant.ALARM: 
						//contains critical alarm
						image=Image.getInstance(imagePath+"/site_red.bmp");
						break;
					}
				}
				image.scalePercent(100f);
			
				Phrase ph20=new Phrase("   "+systemGeneral.getObjectName(),bodyFont);
				Phrase ph21=new Phrase("",bodyFont);
				// The icon chunk is shifted 5 points right and placed before the name, so the cell
				// reads icon, then name.
				Chunk chunk1=new Chunk(image,5f,0);
				
				ph21.add(chunk1);
				ph21.add(ph20);
				
				// Added as a Phrase, so this cell takes the default-cell settings above: 3-point
				// padding, a 0.5 border and left alignment. The count cells below are PdfPCell
				// objects and carry their own settings.
				datatable.addCell(ph21);
				
				PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(systemGeneral.getCountPlant()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(systemGeneral.getCountString()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(systemGeneral.getCountBattery()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(systemGeneral.getCountDischargeEvent()),bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			
			// add the data table to the document
			document.add(datatable);
			document.close();
		
			return true;
		}catch(Exception e){
			// Any exception from the steps above ends here. open() is called again, a two-line
			// error page with the message is written, and false is returned instead of rethrowing.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * These three setters have no effect; level, type and title are left unchanged.
	 */
	@Override
	public void SetLevel(String level) {
	}

	@Override
	public void SetType(String level) {
	}

	@Override
	public void SetTitle(String title) {
	}

	/**
	 * These accessors read and write the inherited fields directly. Changes only matter if made
	 * before GenerateReport, which reads propertyFilePath, logoImage and data during the run.
	 */
	@Override
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}

	@Override
	public String getLogoImage() {
		return logoImage;
	}

	@Override
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	@Override
	public ArrayList getData() {
		return data;
	}

	@Override
	public void setData(ArrayList data) {
		this.data = data;
	}

	/**
	 * Returns the inherited title, which SetTitle in this class never changes.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	
}
