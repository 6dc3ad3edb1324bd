/*
 * Lays out an alarm report into an iText Document: a right-aligned logo, a centered title and
 * date-range line, an optional label/value table for the selected site, string system, string and
 * battery, and a nine-column table with one row per AlarmBean. The HashMap constructor hands
 * params to BasePdfReport, keeps "start-date" and "end-date", then calls BuildObjectLines. Fonts,
 * logo, data, propertyFilePath and the siteLine family of fields are inherited. Every label is
 * read from the properties file on each GenerateReport call. GenerateReport opens and closes the
 * document itself; on any exception it writes an error page and returns false instead of throwing.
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
import com.jalmera.esp.model.alarm.AlarmBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class AlertPdfReport extends BasePdfReport implements IReport
{
	
	private String startDate = "";
	private String endDate = "";

	public AlertPdfReport() {
	}
	
	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
	}	
	
	
	public AlertPdfReport(HashMap params) throws Exception {
		super(params);
		
		// Both values are cast to String; a missing key yields null, which the date line later
		// prints as the text "null".
		startDate = (String)params.get("start-date");
		endDate = (String)params.get("end-date");		
		
		BuildObjectLines();
	}	
	
	@Override
	public void SetLevel(String objectLevel) {
	}

	@Override
	public void SetType(String objectType) {
	}
	
	@Override
	public void SetTitle(String title) {
		this.title = title;
	}
		
	@Override
	public boolean GenerateReport(Document document) throws Exception {
		
		try {
			
			Font fieldName = new Font(baseFont, 12, Font.BOLD);

			Properties props = new Properties();
			// The file is read on every call, and the finally block closes the stream even if load
			// fails; Properties.load on an InputStream decodes ISO 8859-1.
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				props.load(in);
			} finally {
				in.close();
			}
			
			document.open();
			
			// add logo image
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			// scaleToFit keeps the aspect ratio inside a 200 by 200 box, so a 400 by 100 logo is
			// drawn at 200 by 50.
			image.scaleToFit(200, 200);
			document.add(image);			

			// The fallback is assigned to the field itself, so later calls keep it unless SetTitle
			// is called again.
			if(title == null || title.equals(""))
				title = "Error Report Title";
			
			Paragraph title1 = new Paragraph(new Phrase(25, title + "\n",	title1Font));
			title1.setAlignment(Element.ALIGN_CENTER);
			
			// Builds the second line as startDate, the localized "common.to" word, then endDate;
			// the two trailing newlines leave a gap before the next block.
			Paragraph title2 = new Paragraph(new Phrase(20, startDate + " " + props.getProperty( "common.to") + " " + endDate + "\n\n", title2Font));
			title2.setAlignment(Element.ALIGN_CENTER);
						
			document.add(title1);
			document.add(title2);	
			
			if( hasObjectLines() ) {
				// Two columns of equal relative width (35/35) across 60% of the page, so each
				// label/value pair added below forms one row.
				PdfPTable titleTable = new PdfPTable(2);
				titleTable.setWidths(new int[]{35, 35});
				titleTable.setWidthPercentage(60);	 
				titleTable.getDefaultCell().setPadding(3);
				titleTable.getDefaultCell().setBorderWidth(0);				
				titleTable.setSpacingAfter(20);
				titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

				PdfPCell cell = null ;
				// An empty line string skips its row; each of the four line fields must be
				// non-null here, because equals is called on it directly.
				if( !siteLine.equals("") ) {
					cell = new PdfPCell(new Paragraph(props.getProperty( "common.object.site") + ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
				    titleTable.addCell(cell);
				    
				    cell = new PdfPCell(new Paragraph(siteLine, fieldName));
 				    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				    cell.setBorder(0);
				    titleTable.addCell(cell);
				}
				
				if( !plantLine.equals("") ) {
					cell = new PdfPCell(new Paragraph(props.getProperty( "common.object.stringsystem") + ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
				    titleTable.addCell(cell);
				    
				    cell = new PdfPCell(new Paragraph(plantLine, fieldName));
 				    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				    cell.setBorder(0);
				    titleTable.addCell(cell);
				}
					
				if( !stringLine.equals("") ) {
					cell = new PdfPCell(new Paragraph(props.getProperty( "common.object.string") + ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
				    titleTable.addCell(cell);
				    
				    cell = new PdfPCell(new Paragraph(stringLine, fieldName));
 				    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				    cell.setBorder(0);
				    titleTable.addCell(cell);
				}
							
				if( !batteryLine.equals("") ) {
					cell = new PdfPCell(new Paragraph(props.getProperty( "common.object.battery") + ":    ", fieldName));
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setBorder(0);
				    titleTable.addCell(cell);
				    
				    cell = new PdfPCell(new Paragraph(batteryLine, fieldName));
 				    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				    cell.setBorder(0);
				    titleTable.addCell(cell);
				}
				
				document.add(titleTable);	
			} //	if( hasObjectLines() ) 
						
			// Relative widths sum to 104, so the alarm type column gets 10/104, about 9.6% of the
			// page, and each 15 column about 14.4%. setHeaderRows(1) repeats the first row at the
			// top of every page the table spans.
			PdfPTable dataTable = new PdfPTable(9);
			dataTable.setHeaderRows(1);
			dataTable.setSpacingBefore(15);

			int[] dl = {10, 10, 6, 15, 15, 15, 15, 10, 8};
			
			dataTable.setWidths(dl);	 
			dataTable.setWidthPercentage(100);	 //100%
			dataTable.getDefaultCell().setPadding(3);
			dataTable.getDefaultCell().setBorderWidth(0.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);		
			
			// Header
			
			PdfPCell h1 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.alert-type"), tableHeaderFont) );
			PdfPCell h2 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.alert-level"), tableHeaderFont) );
			PdfPCell h3 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.status"), tableHeaderFont) );
			PdfPCell h4 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.alert-date"), tableHeaderFont) );
			PdfPCell h5 = new PdfPCell(new Paragraph( props.getProperty( "common.measurement"), tableHeaderFont) );
			PdfPCell h6 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.acknowledged-date"), tableHeaderFont) );
			PdfPCell h7 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.acknowledged-by"), tableHeaderFont) );
			PdfPCell h8 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.comment"), tableHeaderFont) );
			PdfPCell h9 = new PdfPCell(new Paragraph( props.getProperty( "alert.tablehead.snooze"), tableHeaderFont) );
			
			h1.setBackgroundColor(new Color(192,192,192));
			h2.setBackgroundColor(new Color(192,192,192));
			h3.setBackgroundColor(new Color(192,192,192));
			h4.setBackgroundColor(new Color(192,192,192));
			h5.setBackgroundColor(new Color(192,192,192));
			h6.setBackgroundColor(new Color(192,192,192));
			h7.setBackgroundColor(new Color(192,192,192));
			h8.setBackgroundColor(new Color(192,192,192));
			h9.setBackgroundColor(new Color(192,192,192));
			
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

			Iterator itr = data.iterator();
		    
			AlarmBean alarm = null;
		    
			while( itr.hasNext() ) {
	        
				PdfPCell cell = null;
				
				// Every element of data is cast to AlarmBean; a different type throws
				// ClassCastException, which the catch block turns into the error page.
				alarm = (AlarmBean)itr.next();

				// String.valueOf renders a null type name as the text "null".
				cell = new PdfPCell(new Paragraph(String.valueOf(alarm.getAlarmTypeName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  
				
				String type = alarm.getObjectTypeName();
				
				// Maps the three known object type codes to localized labels and prints any other
				// code unchanged; getObjectTypeName must not return null, since equals is called
				// on it.
				if( type.equals("stringsystem") )
					type = props.getProperty( "common.object.stringsystem");
				else if( type.equals("string") )
					type = props.getProperty( "common.object.string");
				else if( type.equals("location") )
					type = props.getProperty( "common.object.battery");				
				
				cell = new PdfPCell(new Paragraph(type, bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  
				
				String text = "";
				
				if( alarm.isActive() )
					text = props.getProperty( "common.active");
				else
					text = props.getProperty( "common.inactive");
				
				cell = new PdfPCell(new Paragraph(text, bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  
				
				cell = new PdfPCell(new Paragraph(String.valueOf(alarm.getAlarmTime()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  

				text = alarm.getItemName();
				
				if( text == null )
					text = "";
				
				cell = new PdfPCell(new Paragraph(text, bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  

				// A null acknowledgement time or user prints as an empty cell, but a null comment
				// in the next column is printed as "null" by String.valueOf.
				cell = new PdfPCell(new Paragraph(String.valueOf(alarm.getAcknowledgedTime() == null ? "" : alarm.getAcknowledgedTime()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  
				
				cell = new PdfPCell(new Paragraph(String.valueOf(alarm.getAcknowledgedUserName() == null ? "" : alarm.getAcknowledgedUserName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  

				cell = new PdfPCell(new Paragraph(String.valueOf(alarm.getAlarmComment()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);  

				if ( alarm.isSkippedEnabled())
					text = props.getProperty( "common.alert.snooze_on");
				else
					text = props.getProperty( "common.alert.snooze_off");
				
				cell = new PdfPCell(new Paragraph(text, bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				
			}
			// The table is added only after all rows are built, and closing the document finishes
			// output before true is returned.
			document.add(dataTable);

			document.close();
			
			return true;
			
		} catch (Exception de) {
			
			// Any failure above, including an unreadable properties file or logo, ends here: a
			// short page with the exception message is written, the stack trace goes to standard
			// error, and false is returned instead of the exception.
			document.open();
			
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(de.getMessage()));
			
			document.close();
			
			de.printStackTrace();
			
			return false;
		}
	}


	public String getStartDate() {
		return startDate;
	}


	/**
	 * The date fields are read when GenerateReport builds the date line, so a change made here
	 * after construction shows in the next report.
	 */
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
