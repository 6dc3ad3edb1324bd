/*
 * Builds a PDF comparing active and inactive warning and alarm counts per item, with a date range
 * under the title. The constructor copies its settings from the parameter map. GenerateReport then
 * chooses the heading and first-column label from the report type and picks a per-user logo or the
 * default one. It writes the title, an optional level line and the date range, then a six-column
 * table with a blank spacer row and a label row above one row per ReportBean. The Set methods do
 * nothing, and any exception yields an error page with the message and a false result.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.report.ReportBean;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class AlertComparisonHistoryPdfReport extends BasePdfReport implements IReport {
	
	/**
	 * The constructor replaces all of these except compareBy with map lookups, which give null for
	 * any absent key.
	 */
	String chartDisplayed = "";
	String batteryorstring = "";
	String reportType = "";
	String compareBy = "";
	String startDate = "";
	String endDate = "";
	
	public AlertComparisonHistoryPdfReport(HashMap parameters)
	{
		super(parameters);
		
		chartDisplayed = (String) parameters.get("chart-displayed");
		batteryorstring = (String) parameters.get("battery-or-string");	
		// "site" or "manufacturer", in any case, select those comparisons; any other value, null
		// included, falls through to the model comparison.
		reportType = (String) parameters.get("celltraq-report-type");
		startDate = (String) parameters.get("start-date");
		endDate = (String) parameters.get("end-date");
	}	
	
	/**
	 * These four setters have empty bodies; this report takes its settings only from the
	 * constructor's map.
	 */
	public void SetPropertyFilePath(String propertyFilePath)
	{
	
	}
	
	public void SetLevel(String level)
	{
		
	}
	
	public void SetType(String level)
	{
		
	}
	
	public void SetTitle(String title)
	{
		
	}
	
	public boolean GenerateReport(Document document) throws Exception 
	{
		try {
			// Bold 12-point font shared by the level line, the date range and the spacer cells.
			Font fieldName = new Font(baseFont, 12f, Font.BOLD);
			
		    
		    document.open();
		    //Title
		    Paragraph ph2 = null;
		    	
			// From here on reportType holds the localized label for the first header cell, not the
			// requested type.
			if (reportType!=null && reportType.equalsIgnoreCase("site")){
				compareBy = property.getProperty("report.title.by-site");
				reportType = property.getProperty("pagename.site");
					
				// Only the site comparison gets this second heading: "string" selects the string
				// label, and any other non-null value selects the battery label. It reads
				// GlobalVars with the language instead of the property set used for the other
				// labels.
				ph2 = new Paragraph(batteryorstring.equals("string") ? GlobalVars.GetProperty("report.level.string",language) : GlobalVars.GetProperty("report.level.battery",language),fieldName);							
			} else if (reportType!=null && reportType.equalsIgnoreCase("manufacturer")){
				compareBy = property.getProperty("report.title.by-manufacturer");
				reportType = property.getProperty("pageinf.manufacturer");
			} else {
				compareBy = property.getProperty("report.title.by-model");
				reportType = property.getProperty("pageinf.model-number");
			}
		    //end title
			
			String logoImage="";
			// A logo named after the user ID under RootPath/images takes precedence; if that file
			// does not exist, the shared logo.jpg is used.
			String personalLogo = GlobalVars.RootPath+"/images" + "/"+userID+"-reportlogo.jpg";	    
		    boolean fileExists = (new File(personalLogo)).exists();
		    if (fileExists){
		    	logoImage = personalLogo;
		    }else {
		    	logoImage = GlobalVars.RootPath+"/images"+"/logo.jpg";
		    }
			
			Image image;
		    image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200.0f, 200.0f);
			document.add(image);
		    
			//set paragraph
			Paragraph ph1 = new Paragraph(compareBy, title1Font);
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			
			if(ph2 != null) {
				ph2.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(ph2);
			}
			// Dates are printed as received; a missing key shows as the text null, because string
			// concatenation renders null that way.
			Paragraph ph3 = new Paragraph(startDate +"  -  " +endDate , fieldName);
			ph3.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph3);
		    // One borderless blank cell is added six times below to form the spacer row.
		    PdfPCell space = new PdfPCell(new Paragraph("   " , fieldName));
		    space.setHorizontalAlignment(Element.ALIGN_RIGHT);
		    space.setBorder(PdfPCell.NO_BORDER);	
		
			PdfPTable datatable = new PdfPTable(6);
			    		    
			// The widths sum to 100, so the first column takes 20% and each count column 16%. The
			// array length must equal the six columns, or setWidths throws.
			int headerwidths[] = {20, 16, 16, 16, 16, 16};
			
			datatable.setWidths(headerwidths);
			// Two header rows, the blank spacer row and the titles row, repeat on later pages.
			datatable.setHeaderRows(2);
			datatable.setWidthPercentage(100); // percentage
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			
			//Add header
			PdfPCell h1 = new PdfPCell(new Paragraph(reportType, tableHeaderFont));
			// The label order fixes the column order the row loop must follow: active warnings,
			// inactive warnings, active alarms, inactive alarms, total.
			PdfPCell h2 = new PdfPCell(new Paragraph(property.getProperty("pageinf.active-warnings"), tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(property.getProperty("pageinf.inactive-warnings"), tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(property.getProperty("pageinf.active-alarms"),tableHeaderFont));
			PdfPCell h5 = new PdfPCell(new Paragraph(property.getProperty("pageinf.inactive-alarms"), tableHeaderFont));
			PdfPCell h6 = new PdfPCell(new Paragraph(property.getProperty("pageinf.battery-total"), tableHeaderFont));
				    			    
			h1.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
			h2.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
			h3.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
			h4.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
			h5.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
			h6.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
				    			    
			h1.setHorizontalAlignment(Element.ALIGN_CENTER);
			h2.setHorizontalAlignment(Element.ALIGN_CENTER);
			h3.setHorizontalAlignment(Element.ALIGN_CENTER);
			h4.setHorizontalAlignment(Element.ALIGN_CENTER);
			h5.setHorizontalAlignment(Element.ALIGN_CENTER);
			h6.setHorizontalAlignment(Element.ALIGN_CENTER);

			datatable.addCell(space);
			datatable.addCell(space);
			datatable.addCell(space);
			datatable.addCell(space);
			datatable.addCell(space);
			datatable.addCell(space);
			
			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);
			datatable.addCell(h5);
			datatable.addCell(h6);
							    
			// Each element must be a ReportBean; an empty list leaves only the two header rows.
			Iterator i = data.iterator();
			while (i.hasNext()){
				ReportBean rpb = (ReportBean) i.next();
								
				PdfPCell c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getItemName()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);
								
				// getNumberOfWarning and getNumberOfAlarm fill the active columns, and the
				// Inactive getters fill the inactive ones.
				c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfWarning()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);
							
				c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfInactiveWarning()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);
							
				c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfAlarm()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);
							
				c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfInactiveAlarm()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);
							
				c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getTotal()), bodyFont));		
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(c1);			    			    			
			}
				
			document.add(datatable);
			document.close();	        
			return true;
		}catch (Exception e) {
			// Opening only when closed lets the error page be written whether the failure came
			// before or after document.open. The exception message goes under the error line, the
			// stack trace goes to standard error, and false is returned.
			if(!document.isOpen())
				document.open();
	        document.add(new Paragraph("PDF file error"));
	        document.add(new Paragraph(e.getMessage()));
	        document.close();
	        e.printStackTrace();
			return false;
		}
	}
}
