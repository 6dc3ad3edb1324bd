/*
 * Turns a list of alarm records into a PDF. It loads column labels from a properties file, opens
 * the document, adds a logo and a centered title, then fills a table whose columns depend on the
 * level and type settings, and closes the document. GenerateReport reads level, type, title,
 * propertyFilePath, logoImage and data directly, so the setters must be called first. Any
 * exception replaces the report with a one-line error page and makes GenerateReport return false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.alarm.SiteAlarmBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class ActiveAlertPdfReport extends BasePdfReport implements IReport {

	public ActiveAlertPdfReport(HashMap parameters)
	{
		super(parameters);
	}
	
	/**
	 * A level of "system" adds a leading site column to both the header and every row; any other
	 * value leaves it out. A null level makes GenerateReport throw on level.equals and fall into
	 * its error page.
	 */
	public void SetLevel(String level)
	{
		this.level = level;
	}
	
	/**
	 * A type of "battery" adds a location column after the string column in the header and in
	 * every row; any other value omits it.
	 */
	public void SetType(String type)
	{
		this.type = type;
	}
	
	/**
	 * The argument is discarded; the heading printed by GenerateReport comes from the title field,
	 * which this method leaves unchanged.
	 */
	public void SetTitle(String title)
	{
	}
		
	public boolean GenerateReport(Document document) throws Exception 
	{
		try {
			
			Properties p = new Properties();	
			// A missing or unreadable property file throws here, before document.open, so the
			// catch block is what opens the document and writes the error line.
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				// Closing in finally releases the file even when load throws.
				in.close();
			}
			
			document.open();
			//Add Image
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			// scaleToFit keeps the aspect ratio, so the logo's larger side ends up at most 200
			// points.
			image.scaleToFit(200.0f, 200.0f);		
			document.add(image);
			
			
			Paragraph ph1 = new Paragraph(new Phrase(25f, title+"\n\n", title1Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			
			
			PdfPTable dataTable = null;
			// Six base columns, plus one for the "system" level and one for the "battery" type, so
			// both together give 8. Each row must add exactly this many cells, or later cells
			// shift into the wrong columns.
			int cols = 6;
			if (level.equals("system")) cols ++;
			if (type.equals("battery")) cols ++;
			dataTable = new PdfPTable(cols);
			int headerwidths[] = new int[cols];
			dataTable.setWidthPercentage(100); // percentage 
		    // The label row repeats at the top of each new page.
		    dataTable.setHeaderRows(1);
		    dataTable.getDefaultCell().setPadding(3);
		    dataTable.getDefaultCell().setBorderWidth(0.5f);
		    dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
		    	
		    //Set Table Header
		    PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("common.object.site"),tableHeaderFont));
		    // All eight labels are built, but only the ones matching the level and type conditions
		    // are added below.
		    PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("common.object.stringsystem"),tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("common.object.string"),tableHeaderFont));
		    PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("common.object.battery"),tableHeaderFont));
		    PdfPCell h5 = new PdfPCell(new Paragraph(p.getProperty("pageinf.alert-type"),tableHeaderFont));
		    PdfPCell h6 = new PdfPCell(new Paragraph(p.getProperty("alert.tablehead.alert-timestamp"),tableHeaderFont));
			PdfPCell h7 = new PdfPCell(new Paragraph(p.getProperty("common.measurement"),tableHeaderFont));
		    PdfPCell h8 = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.value"),tableHeaderFont));
		    		    
		    h1.setBackgroundColor(new Color(192,192,192));//Set Table Header Color		    
		    h2.setBackgroundColor(new Color(192,192,192));//Set Table Header Color	
		    h3.setBackgroundColor(new Color(192,192,192));//Set Table Header Color	
		    h4.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
		    h5.setBackgroundColor(new Color(192,192,192));//Set Table Header Color	
		    h6.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
		    h7.setBackgroundColor(new Color(192,192,192));//Set Table Header Color	
		    h8.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
		    
		    h1.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h2.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h3.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h4.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h5.setHorizontalAlignment(Element.ALIGN_CENTER);		    	    
		    h6.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h7.setHorizontalAlignment(Element.ALIGN_CENTER);
		    h8.setHorizontalAlignment(Element.ALIGN_CENTER);
	
		    
		    // These conditions must stay identical to the ones that sized cols and to the ones in
		    // the row loop.
		    if (level.equals("system")) dataTable.addCell(h1);
		    dataTable.addCell(h2);
		    dataTable.addCell(h3);
		    if (type.equals("battery")) dataTable.addCell(h4);
		    dataTable.addCell(h5);	    
		    dataTable.addCell(h6);
		    dataTable.addCell(h7);
		    dataTable.addCell(h8);
		   
		    //Set Table Data
			Iterator i = data.iterator();
			while (i.hasNext())
			{
				SiteAlarmBean line = (SiteAlarmBean) i.next();
								
				if (level.equals("system"))
				{
					// If the getter returns a null object, String.valueOf prints the word null in
					// the cell; only the item name below is mapped to an empty cell.
					PdfPCell c1 = new PdfPCell(new Paragraph(String.valueOf(line.getSiteName()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	dataTable.addCell(c1);		 		
				}
				
				PdfPCell c2 = new PdfPCell(new Paragraph(String.valueOf(line.getStringSystemName()), bodyFont));		
				c2.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(c2);	
				
				PdfPCell c3 = new PdfPCell(new Paragraph(String.valueOf(line.getStringName()), bodyFont));		
				c3.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(c3);
				
				if (type.equals("battery"))	{
					PdfPCell c4 = new PdfPCell(new Paragraph(String.valueOf(line.getLocationName()), bodyFont));		
					c4.setHorizontalAlignment(Element.ALIGN_CENTER);
					dataTable.addCell(c4);		
				}
				
				PdfPCell c5 = new PdfPCell(new Paragraph(String.valueOf(line.getAlarmTypeName()), bodyFont));		
				c5.setHorizontalAlignment(Element.ALIGN_CENTER);
	 		 	dataTable.addCell(c5);
		 		
				PdfPCell c6 = new PdfPCell(new Paragraph(String.valueOf(line.getAlarmTime()), bodyFont));		
				c6.setHorizontalAlignment(Element.ALIGN_CENTER);
	 		 	dataTable.addCell(c6);
	 		 					
				// A null item name becomes an empty cell rather than the text null.
				PdfPCell c7 = new PdfPCell(new Paragraph(line.getItemName()==null? "" : String.valueOf(line.getItemName()), bodyFont));		
				c7.setHorizontalAlignment(Element.ALIGN_CENTER);
	 		 	dataTable.addCell(c7);
	 		 	
				PdfPCell c8 = new PdfPCell(new Paragraph(String.valueOf(line.getValue()), bodyFont));		
				c8.setHorizontalAlignment(Element.ALIGN_CENTER);
	 		 	dataTable.addCell(c8);
			}
					
			// The table is added only after all rows exist, and close then finishes the PDF.
			document.add(dataTable);
	        document.close();
	        
			return true;
		}catch (Exception e) {
			// A failure writes an error line, prints the stack trace to standard error and returns
			// false instead of rethrowing.
			document.open();
	        document.add(new Paragraph("PDF file error"));
	        document.close();
	        
	        e.printStackTrace();
			return false;
		}
	}
		
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	/**
	 * GenerateReport opens this path with FileInputStream first thing, so it must name a readable
	 * properties file by then.
	 */
	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}


	public String getLogoImage() {
		return logoImage;
	}

	/**
	 * The path is passed to Image.getInstance, so an unreadable image throws and triggers the
	 * error page.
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
		return this.title;
	}
}
