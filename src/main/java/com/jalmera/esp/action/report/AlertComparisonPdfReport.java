/*
 * Builds a PDF comparing current ok, warning and alarm counts per item, either as a table or as a
 * saved bar-chart image. Settings come from the constructor's map. GenerateReport picks the
 * heading and first-column label from the report type and adds a per-user or default logo. It then
 * branches on chart-displayed: exactly "no" gives a five-column table filled from ReportBean rows,
 * and anything else embeds the chart file if it exists. Any exception yields an error page with
 * the message and a false result.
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
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.ReportBean;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class AlertComparisonPdfReport extends BasePdfReport implements IReport { 
	
	/**
	 * compareBy is set only in GenerateReport; the constructor replaces the other three with map
	 * lookups, which are null when a key is absent.
	 */
	String chartDisplayed = "";
	String batteryorstring = "";
	String reportType = "";
	String compareBy = "";
		
	public AlertComparisonPdfReport(HashMap parameters)
	{
		super(parameters);
		
		chartDisplayed = (String) parameters.get("chart-displayed");
		batteryorstring = (String) parameters.get("battery-or-string");	
		reportType = (String) parameters.get("celltraq-report-type");
	}	
	
	/**
	 * These setters have empty bodies: this report ignores these settings and relies on the
	 * constructor's map.
	 */
	public void SetPropertyFilePath(String propertyFilePath)
	{
	
	}
	
	public void SetLevel(String level)
	{
		
	}
	
	public void SetType(String type)
	{
		
	}
	
	public void SetTitle(String title)
	{	
	
	}
	
	public boolean GenerateReport(Document document) throws Exception 
	{
		try {
			Font fieldName = new Font(baseFont, 12f, Font.BOLD);
			
		    
		    document.open();
		    //Title
		    Paragraph ph2 = null;
		    
			// reportType is overwritten with the localized first-column label. Any value other
			// than "site" or "manufacturer", in any case, selects the model comparison.
			if (reportType!=null && reportType.equalsIgnoreCase("site")){
				compareBy = property.getProperty("report.title.by-site");
				reportType = property.getProperty("pagename.site");
				
				// Here the level line comes from the property set and uses title2Font, unlike the
				// history report.
				ph2 = new Paragraph(batteryorstring.equals("string") ? property.getProperty("report.level.string") : property.getProperty("report.level.battery"),title2Font);						
			} else if (reportType!=null && reportType.equalsIgnoreCase("manufacturer")){
				compareBy = property.getProperty("report.title.by-manufacturer");
				reportType = property.getProperty("pageinf.manufacturer");
			} else {
				compareBy = property.getProperty("report.title.by-model");
				reportType = property.getProperty("pageinf.model-number");
			}
		    //end title
			
			String logoImage="";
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
			// The height bound shrinks to 80 when a chart follows. Since scaleToFit keeps
			// proportions, a 400 by 400 logo becomes 200 by 200 above a table but 80 by 80 above a
			// chart. A null chart-displayed throws here and leads to the error page.
			image.scaleToFit(200.0f, chartDisplayed.equals("no")? 200 : 80);
			document.add(image);
		    
			//set paragraph
			Paragraph ph1 = new Paragraph(compareBy, title1Font);
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			
			if(ph2 != null) {
				ph2.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(ph2);
			}
			
			// Only the exact lowercase "no" chooses the table; any other value, including "No",
			// chooses the chart.
			if(chartDisplayed.equals("no")){
			    PdfPCell space = new PdfPCell(new Paragraph("   " , fieldName));
			    space.setHorizontalAlignment(Element.ALIGN_RIGHT);
			    space.setBorder(PdfPCell.NO_BORDER);	
			
				// One header row repeats on new pages, with 20 points of space above the table.
				PdfPTable datatable = new PdfPTable(5);
				datatable.setHeaderRows(1);
				datatable.setSpacingBefore(20f);
			    		    
				// The widths sum to 100, so the item column takes 30% of a table that spans 90% of
				// the page width.
				int headerwidths[] = {30, 15, 20, 15, 20};
				
				datatable.setWidths(headerwidths);
				datatable.setWidthPercentage(90); // percentage
				datatable.getDefaultCell().setPadding(3);
				datatable.getDefaultCell().setBorderWidth(0.5f);
				datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
				
				//Add header
				PdfPCell h1 = new PdfPCell(new Paragraph(reportType, tableHeaderFont));
				PdfPCell h2 = new PdfPCell(new Paragraph(property.getProperty("report.state.ok"), tableHeaderFont));
				PdfPCell h3 = new PdfPCell(new Paragraph(property.getProperty("report.state.warning"), tableHeaderFont));
				PdfPCell h4 = new PdfPCell(new Paragraph(property.getProperty("report.state.alarm"),tableHeaderFont));
				// This label is fixed English text, not looked up in the property set.
				PdfPCell h5 = new PdfPCell(new Paragraph("Battery Total", tableHeaderFont));
					    			    
				h1.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
				h2.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
				h3.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
				h4.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
				h5.setBackgroundColor(new Color(192,192,192));//Set Table Header Color
					    			    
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
								    
				// Cells in each row follow the header order (item, ok, warning, alarm, total),
				// five in all to match the table.
				Iterator i = data.iterator();
				while (i.hasNext()){
					ReportBean rpb = (ReportBean) i.next();
									
					PdfPCell c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getItemName()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	datatable.addCell(c1);
		 		 					
		 		 	c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfOkey()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	datatable.addCell(c1);
		 		 				
		 		 	c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfWarning()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	datatable.addCell(c1);
		 		 				
		 		 	c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getNumberOfAlarm()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	datatable.addCell(c1);
		 		 					
		 		 	c1 = new PdfPCell(new Paragraph(String.valueOf(rpb.getTotal()), bodyFont));		
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		 		 	datatable.addCell(c1);			    			    			
				}
				
				document.add(datatable);
				
			}else{	
				//Add Chart Image			
				String imageFile = GlobalVars.RootPath+"/temp/"+batteryorstring+"-bar-"+userID+".jpg";
	  			if (Utility.FileExists(imageFile))
	  			{
	  				image = Image.getInstance(imageFile);
	  				image.setAlignment(Image.MIDDLE);			
	  				// The chart is fitted within 700 by 500 points, keeping its proportions.
	  				image.scaleToFit(700.0f, 500.0f);
	  				document.add(image);
	  			}
			}
					
			document.close();
	        
			return true;
		}catch (Exception e) {
			// Opens the document if needed, writes the error line and the exception message,
			// closes it, prints the stack trace and returns false.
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
