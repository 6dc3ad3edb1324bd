/*
 * Builds a PDF report for one battery string: the constructor reads the request parameters and
 * loads the string, its battery spec and the names of its string system and site, and
 * GenerateReport then writes a header, a title, a spec table, a per-battery measurement table and
 * charts into the given Document. The data list, supplied through setData, must be set before
 * GenerateReport runs; its first element is a header row that supplies column captions, and every
 * later element is one battery row. Fields filled by the constructor are read later by
 * GenerateReport and by the header helpers, so the constructor's values decide the layout.
 * buildHeader combines a logo table and, for "latest" reports, a status indicator table.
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
import com.jalmera.esp.action.measurement.ChartBuilder;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

/**
 * The raw ArrayList and HashMap types used throughout make the unchecked casts below compile
 * without warnings.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class StringBatteryMeasurementPdfReport extends BasePdfReport implements IReport {
	private String stringID = "";
	private String stringName = "";
	private String stringSystemName = "";
	private String siteName = "";
	// Filled by DetailStringInfo in the constructor; its battery spec supplies the manufacturer,
	// model, voltage, conductance, capacity and type cells of the head table.
	private StringBean string = new StringBean();
	// MeasurementItem list whose order is used as a position index into each row's value list,
	// both for the column count and for chart captions in table view.
	private ArrayList itemList = null;
	// Item ID strings for which a chart is drawn when the view is "table".
	private ArrayList graphItemList = null;
	private String chartType = "";
	private String tempScale = "";
	// When itemID (and optionally itemID2) match an entry in itemList, the measurement table shows
	// only those one or two item columns instead of all items.
	private String itemID = "";
	private String itemID2 = "";
	private String view = "";
	private String reportType = "";
	// Expected to be "0", "1" or "2", which select the green, yellow or red indicator image; any
	// other value shows no image.
	private String overallStatus;
	private String overallPerformanceStatus;
	private String avgConductance;
	private String avgPercent;
	private String lowWarningPercent;
	private String lowAlarmPercent;
	
	// These keep their default text only if data has no battery rows; otherwise each row
	// overwrites them, so the last row's tester serial and part are printed.
	private String testerSerialStr = "Not Available";
	private String testerVersionStr = "Not Available";
	// Becomes true as soon as any row's data source is "monitoring", and then the tester serial
	// and version lines are left out.
	private boolean dataSourceMonitoring = false;
	
	// Any exception while reading parameters or loading objects is swallowed, so fields not yet
	// reached keep their initial values, which may be null.
	public StringBatteryMeasurementPdfReport(HashMap parameters) {
		super(parameters);
		
		try{
			stringID = (String)parameters.get("string-id");
			view = (String)parameters.get("view");
			
			// stringID must be read first because the string details, the spec lookup and the
			// object hierarchy below are all keyed by it.
			string.DetailStringInfo(stringID);
			
			// An empty spec ID means the string has no spec, and the battery spec keeps whatever
			// StringBean created, so the spec cells print its defaults.
			String specID = StringService.GetSpecIdByStringId(stringID);
			if (!specID.equals("")) {
				string.getBatterySpec().DetailBatterySpec(specID);
			}
			
			// One SystemObject is reused to climb two levels: the string itself, then its parent
			// (the string system), then that parent's parent (the site). Each getParentID call
			// reads the object loaded just before it, so this order cannot change.
			SystemObject systemObject = new SystemObject();
			systemObject.DetailSystemObject(stringID);
			
			stringName = systemObject.getObjectName();
			systemObject.DetailSystemObject(systemObject.getParentID());
			
			stringSystemName = systemObject.getObjectName();
			systemObject.DetailSystemObject(systemObject.getParentID());
			
			siteName = systemObject.getObjectName();
			itemList = (ArrayList)parameters.get("item-list");
			graphItemList = (ArrayList)parameters.get("graph-item-list");
			chartType = (String)parameters.get("chart-type");
			tempScale = (String)parameters.get("temp-scale");
			itemID = (String)parameters.get("item-id");
			itemID2 = (String)parameters.get("item-id-2");
			
			overallStatus = (String)parameters.get("overall-status");
			overallPerformanceStatus = (String)parameters.get("string_performance_status");
			avgConductance = (String)parameters.get("avg-conductance");		
			avgPercent  = (String)parameters.get("avg-percent");				
			lowWarningPercent = (String)parameters.get("low-warning-percent");		
			lowAlarmPercent  = (String)parameters.get("low-alarm-percent");					
			// reportDate is an inherited field; it fills the measurement-date cell of the head
			// table.
			reportDate =  (String)parameters.get("report-date");
			reportType = (String)parameters.get("report-type");	
		}
		catch(Exception ex){
		}
	}
	
	// The level, type and title setters have no effect in this report.
	@Override
	public void SetLevel(String level){
	}
	
	@Override
	public void SetType(String level){
	}
	
	@Override
	public void SetTitle(String title){
	}

	// Returns true after closing the document normally; on any exception it writes an error page
	// holding the exception message and returns false.
	@Override
	public boolean GenerateReport(Document document) throws Exception{
		try{
			//Fonts
			Font fieldNameFont = new Font(baseFont, 12, Font.BOLD);
			Font valueFont = new Font(baseFont, 12, Font.NORMAL);
			
			//Start
			document.open();
			
			// Header: logo and indicator
			buildHeader (document);
			
			// Shared by the battery icons in each row and the charts, so it holds whatever was
			// last assigned to it.
			Image image = null;
			
			// Title of the report
			Paragraph p = new Paragraph(new Phrase(25, property.getProperty("report.title.string-measurement-report"), title1Font));
			p.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(p);
			
			//Head Table
			PdfPTable headTable = new PdfPTable(6);
			headTable.setSpacingBefore(10);
			headTable.setSpacingAfter(10);
			int[] headerwidth = {15, 18, 15, 18, 15, 18};
			headTable.setWidths(headerwidth);
			headTable.setWidthPercentage(100);
			
			//Row 1
			PdfPCell cell = new PdfPCell( new Paragraph(property.getProperty("measurement.tablehead.measurement-date") + ": ", fieldNameFont) ); 
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			cell.setColspan(3);
			headTable.addCell(cell);
			
			// The two trailing newlines add vertical space between the date row and the site row.
			cell = new PdfPCell( new Paragraph(reportDate + "\n\n", valueFont) ); 
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			cell.setColspan(3);
			headTable.addCell(cell);
			
			//Row2
			cell = new PdfPCell( new Paragraph(property.getProperty("common.object.site") + ": ", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(siteName, valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("pageinf.manufacturer") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(" " + string.getBatterySpec().getManufacturerName(), valueFont ) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("batteryspe.tablehead.battery-voltage") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(" " + string.getBatterySpec().getRatedBatteryVoltage(), valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			//Row3
			cell = new PdfPCell( new Paragraph(property.getProperty("common.object.stringsystem") + ": ", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(stringSystemName, valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("pageinf.model-number") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(" " + string.getBatterySpec().getModelNumber(), valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("pageinf.conductance") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			// A rated conductance of 0 prints as a blank, for example 0 gives " " and 1200 gives "
			// 1200"; the same rule applies to capacity below.
			cell = new PdfPCell( new Paragraph(" " + (string.getBatterySpec().getRatedBatteryConductance() == 0?"":string.getBatterySpec().getRatedBatteryConductance()), valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			//Row4
			cell = new PdfPCell( new Paragraph(property.getProperty("common.object.string") + ": ", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(stringName, valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("pageinf.battery-type") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(" " + string.getBatterySpec().getBatteryTypeName(), valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(property.getProperty("pageinf.capacity") + ":", fieldNameFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			cell = new PdfPCell( new Paragraph(" " + (string.getBatterySpec().getRatedBatteryCapacity() == 0?"":string.getBatterySpec().getRatedBatteryCapacity()), valueFont) );
			cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
			cell.setBorder(0);
			headTable.addCell(cell);
			
			document.add(headTable);
			
			//Inspect the itemID and itemID2, if any of them can be found in the measurement data, then draw the graph
			int col1 = -1;
			int col2 = -1;
			int itemIndex = 0;
			for(itemIndex = 0; itemIndex < itemList.size(); itemIndex ++){
				MeasurementItem mi = (MeasurementItem)itemList.get(itemIndex);
				if (itemID != null && itemID.equals(Integer.toString(mi.getItemID()))){
					col1 = itemIndex;
				}
				
				if (itemID2 != null && itemID2.equals(Integer.toString(mi.getItemID()))){
					col2 = itemIndex;
				}
				
				// Both are found, so the rest of the list can be skipped.
				if (col1 >= 0 && col2 >= 0){
					break;
				}
			}
			
			boolean needTimestamp = true;
			int item1 = -1;
			int item2 = -1;
			// Every branch below overwrites this starting value, so it never reaches the table as
			// it stands.
			int numberOfColumns = itemList.size() + 4;  //Battery, items, Timestamp, Data Source, Operating State
			// If only itemID2 matches and itemID does not, col1 stays -1 and the report falls back
			// to showing all items.
			if (col1 >= 0){
				item1 = Integer.parseInt(itemID);
				if (col2 >= 0){
					item2 = Integer.parseInt(itemID2);
					
					// Pairs with one ID in 30000–30040 and the other in 30100–30840, in either
					// order, give 5 columns without a timestamp: battery, two items, data source,
					// operating state. Any other pair gives 6 columns including the timestamp.
					if (item1 >= 30000 && item1 <= 30040 && item2 >= 30100 && item2 <= 30840){
						numberOfColumns = 5;
						needTimestamp = false;
					} else if (item2 >= 30000 && item2 <= 30040 && item1 >= 30100 && item1 <= 30840){
						numberOfColumns = 5;
						needTimestamp = false;
					} else {
						numberOfColumns = 6;
						needTimestamp = true;
					}
				} else {
					// Only the first item was found: battery, one item, timestamp, data source,
					// operating state.
					numberOfColumns = 5;	
					needTimestamp = true;
				}
			} else {
				//Graph do not have to draw, fit all items in the PDF document
				needTimestamp = false;
				// Without a selection every item is shown plus battery, data source and operating
				// state. A header row holding exactly one value adds a timestamp column as well.
				numberOfColumns = itemList.size() + 3;
				
				DataMatrixItem item = (DataMatrixItem)data.get(0);
				if (item.getValueList().size() == 1){
					needTimestamp = true;
					numberOfColumns = itemList.size() + 4;
				}
			}
			
			// Widths are relative. Counts of 4, 5 or 6 use fixed widths even when they come from
			// the all-items path, such as 3 items without a timestamp giving 6 columns. Any other
			// count spreads a fixed share over the item columns.
			int[] headerwidths = new int[numberOfColumns];
			headerwidths[0] = 7;    //Column  Battery
			if (numberOfColumns == 6){
				if (needTimestamp){
					headerwidths[1] = 30;   //Column 'Measurement Data'
					headerwidths[2] = 30;   //Column 'Measurement Data'
					headerwidths[3] = 15;   //Column 'Last Timestamp'
					headerwidths[4] = 9;   //Column 'Data source'
					headerwidths[5] = 9;   //Column 'Operating Status'
				} else {
					headerwidths[1] = 20;   //Column 'Measurement Data'
					headerwidths[2] = 20;   //Column 'Measurement Data'
					headerwidths[3] = 20;   //Column 'Measurement Data'
					headerwidths[4] = 16;   //Column 'Data source'
					headerwidths[5] = 17;   //Column 'Operating Status'
				}
			} else if (numberOfColumns == 5){
				if (needTimestamp){
					headerwidths[1] = 40;   //Column 'Measurement Data'
					headerwidths[2] = 23;   //Column 'Last Timestamp'
					headerwidths[3] = 15;   //Column 'Data source'
					headerwidths[4] = 15;   //Column 'Operating Status'
				} else {
					headerwidths[1] = 30;   //Column 'Measurement Data'
					headerwidths[2] = 30;   //Column 'Measurement Data'
					headerwidths[3] = 16;   //Column 'Data source'
					headerwidths[4] = 17;   //Column 'Operating Status'
				}
			} else if (numberOfColumns == 4){
				if (needTimestamp){
					headerwidths[1] = 50;
					headerwidths[2] = 23;
					headerwidths[3] = 20;   //Column 'Operating Status'
				} else {
					headerwidths[1] = 35;   //Column 'Measurement Data'
					headerwidths[2] = 35;   //Column 'Data source'
					headerwidths[3] = 23;   //Column 'Operating Status'
				}
			} else {
				// Example: 5 items with a timestamp gives 9 columns, so each item gets 68/5 = 13
				// by integer division, then 7 for the timestamp and 9 each for data source and
				// state.
				if (needTimestamp){
					for(int i = 1; i <= numberOfColumns - 4; i ++){
						headerwidths[i] = 68 / (numberOfColumns - 4);
					}

					headerwidths[numberOfColumns - 3] = 7;   //Column 'Last Timestamp'
					headerwidths[numberOfColumns - 2] = 9;   //Column 'Data source'
					headerwidths[numberOfColumns - 1] = 9;   //Column 'Operating Status'
				} else {
					// Example: 5 items without a timestamp gives 8 columns, so each item gets 75/5
					// = 15, and 7 + 75 + 9 + 9 = 100.
					for(int i = 1; i <= numberOfColumns - 3; i ++){
						headerwidths[i] = 75 / (numberOfColumns - 3);
					}

					headerwidths[numberOfColumns - 2] = 9;   //Column 'Data source'
					headerwidths[numberOfColumns - 1] = 9;   //Column 'Operating Status'
				}
			}
			
			PdfPTable datatable = new PdfPTable(numberOfColumns);
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(100);
			// The first row is marked as the header, so the captions repeat when the table breaks
			// across pages.
			datatable.setHeaderRows(1);
			datatable.getDefaultCell().setPadding(1);
			datatable.getDefaultCell().setBorderWidth(.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			
			//Insert header
			cell = new PdfPCell(new Paragraph(property.getProperty("common.object.battery"), tableHeaderFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			datatable.addCell(cell);
			
			// Header captions are filtered with the same item1/item2 test as the body rows below,
			// so caption and value columns line up.
			DataMatrixItem header = (DataMatrixItem)data.get(0);
			Iterator valueIterator = header.getValueList().iterator();
			int col = -1;
			
			//Column headers for the measurement items
			while (valueIterator.hasNext()){
				DataMatrixItem.ValueUnit vu = (DataMatrixItem.ValueUnit)valueIterator.next();
				col ++;
				
				// item1 of -1 means no selection and every value is shown. Otherwise only values
				// whose item ID equals item1 or item2 are shown, and a non-numeric item ID makes
				// parseInt throw, which ends in the error page.
				if (item1 == -1){
					cell = new PdfPCell(new Paragraph(vu.getValue() + "\r\n" + vu.getBaseLine(), tableHeaderFont));
					cell.setBackgroundColor(new Color(192, 192, 192));
					cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
					datatable.addCell(cell);
				} else if (item1 == Integer.parseInt(vu.getItemID())){
					cell = new PdfPCell(new Paragraph(vu.getValue() + "\r\n" + vu.getBaseLine(), tableHeaderFont));
					cell.setBackgroundColor(new Color(192, 192, 192));
					cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
					datatable.addCell(cell);
				} else if (item2 == Integer.parseInt(vu.getItemID())){
					cell = new PdfPCell(new Paragraph(vu.getValue() + "\r\n" + vu.getBaseLine(), tableHeaderFont));
					cell.setBackgroundColor(new Color(192, 192, 192));
					cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
					datatable.addCell(cell);
				}
			}
			// The timestamp header is added only when body rows also add a timestamp cell. The
			// table has a fixed column count, so an unmatched cell would shift every later cell.
			if (needTimestamp){
				cell = new PdfPCell(new Paragraph(property.getProperty("overview.tablehead.last-timestamp"), tableHeaderFont));
				cell.setBackgroundColor(new Color(192, 192, 192));
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			// These two captions use bodyFont rather than tableHeaderFont, although they share the
			// grey background.
			cell = new PdfPCell(new Paragraph(property.getProperty("common.data-source"), bodyFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			datatable.addCell(cell);
			cell = new PdfPCell(new Paragraph(property.getProperty("overview.tablehead.operating-state"), bodyFont));
			cell.setBackgroundColor(new Color(192, 192, 192));
			cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			datatable.addCell(cell);
			
			// data must hold the header plus battery rows; with an empty list, data.get(0) above
			// already throws before this point.
			Iterator dataIterator = data.iterator();
			dataIterator.next();  //Skip the header
			
			while (dataIterator.hasNext()){
				DataMatrixItem row = (DataMatrixItem)dataIterator.next();
				
				//Insert the battery status image
				//Battery image and then the index
				if (reportType.equals("latest")){
					switch(row.getBatteryStatus()){
					case Constant.NORMAL:
						image = Image.getInstance(imagePath + "/battery_green.bmp");
						break;
					case Constant.WARNING:
						image = Image.getInstance(imagePath + "/battery_yellow.bmp");
						break;
					case Constant.ALARM:
						image = Image.getInstance(imagePath + "/battery_red.bmp");
						break;
					default:
						break;
					}					
				} else {
					image = Image.getInstance(imagePath + "/battery_black.bmp");
				}
				
			   	if (image != null) image.scalePercent(100);
				Phrase phrase1 = new Phrase("  " + Integer.toString(row.getBatteryIndex()), bodyFont);  
				Phrase phrase2 = new Phrase("", bodyFont); 
	            if (image != null) {
	            	// The icon is placed as an inline chunk offset 5 units to the right, followed
	            	// by the battery index with two leading spaces.
	            	Chunk chunk1 = new Chunk(image, 5, 0); 
	            	phrase2.add(chunk1);
	            }
			    phrase2.add(phrase1); 			   
			    
			    cell = new PdfPCell();
			    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
			    cell.addElement(phrase2);
			    datatable.addCell(cell);
				
			    //VU
			    valueIterator = row.getValueList().iterator();
				col = -1;
				int flag = 1;
				
				while (valueIterator.hasNext()){
					DataMatrixItem.ValueUnit vu = (DataMatrixItem.ValueUnit)valueIterator.next();
					col ++;
					
					if (item1 == -1){
						// Tables wider than 12 columns use getValueAsDataText for each value
						// instead of getValueAsData.
						cell = new PdfPCell(new Paragraph((numberOfColumns > 12)?vu.getValueAsDataText():vu.getValueAsData(), bodyFont));
						cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
						datatable.addCell(cell);
					} else if (item1 == Integer.parseInt(vu.getItemID())){
						cell = new PdfPCell(new Paragraph((numberOfColumns > 12)?vu.getValueAsDataText():vu.getValueAsData(), bodyFont));
						cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
						datatable.addCell(cell);
					} else if (item2 == Integer.parseInt(vu.getItemID())){
						cell = new PdfPCell(new Paragraph((numberOfColumns > 12)?vu.getValueAsDataText():vu.getValueAsData(), bodyFont));
						cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
						datatable.addCell(cell);
					}
				} //Next VU in the value
				
				if (needTimestamp){
					cell = new PdfPCell(new Paragraph(row.getTimestamp(), bodyFont));
					cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
					datatable.addCell(cell);
				}
				// "monitoring" is matched case-insensitively after lowercasing and sets the flag
				// that hides the tester lines. A second known source name gets its own localized
				// label, and anything else prints as stored.
				if (row.getDataSource().toLowerCase().equals("monitoring")) {
					dataSourceMonitoring = true;
					cell = new PdfPCell(new Paragraph(property.getProperty("common.data-source-monitoring"), bodyFont));					
				} else if (row.getDataSource().toLowerCase().equalsIgnoreCase("celltron ultra")) {
					cell = new PdfPCell(new Paragraph(property.getProperty("common.data-source-celltron"), bodyFont));					
				} else {
					cell = new PdfPCell(new Paragraph(row.getDataSource(), bodyFont));
				}
				
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
				
				// Unknown operating states still get an empty cell, so each row keeps its full
				// column count.
				switch(row.getOperatingState()){
				case Constant.OperatingStatusNormal:  //Normal
				    cell = new PdfPCell(new Paragraph(property.getProperty("pageinf.normal"), bodyFont));
					break;
				case Constant.OperatingStatusCharge:  //Charging
				    cell = new PdfPCell(new Paragraph(property.getProperty("pageinf.charge"), bodyFont));
					break;
				case Constant.OperatingStatusDischarge:  //Discharge
				    cell = new PdfPCell(new Paragraph(property.getProperty("pageinf.discharge"), bodyFont));
					break;
				default:
					cell = new PdfPCell(new Paragraph("", bodyFont));
				    break;
				}
				cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				datatable.addCell(cell);
				// Read on every row, so the values printed below come from the last battery row.
				testerSerialStr = row.getTesterSerial();
				testerVersionStr = row.getTesterPart();
			}
			
			// The table is built in all views but added only outside "trend", which shows just the
			// chart. The loop above still runs there and still updates the tester fields and the
			// monitoring flag.
			if (!view.equals("trend")) {   //trend view only produce trend
				//Add table to the document
				document.add(datatable);
						
				Paragraph prompt = new Paragraph(property.getProperty("pageinf.string-battery-report.prompt"), bodyFont);
				document.add(prompt);
				Paragraph promptEmpty = new Paragraph("\n", bodyFont);
				document.add(promptEmpty);
				
				//Tester part
				if (!dataSourceMonitoring) {
					Paragraph para = new Paragraph();
					
					Chunk chunk1 = new Chunk(property.getProperty("pageinf.string-battery-report.serial"), bodyFontBold);
					Chunk chunk2 = new Chunk(testerSerialStr, bodyFont);
					
					para.add(chunk1);
					para.add(chunk2);
					document.add(para);
					
					para = new Paragraph();
					chunk1 = new Chunk(property.getProperty("pageinf.string-battery-report.version"), bodyFontBold);
					chunk2 = new Chunk(testerVersionStr, bodyFont);
					
					para.add(chunk1);
					para.add(chunk2);
					document.add(para);
				}
			}
			
			//Chart
			String imageFile = "";
			
			// Table view draws one 700x500 chart for each requested item ID found in itemList. IDs
			// not in the list leave itemIndex equal to the list size and are skipped. This local
			// itemID hides the field of the same name.
			if (view.equals("table")){
				Iterator graphItemIterator = graphItemList.iterator();
				DataMatrixItem headerRow = (DataMatrixItem)data.get(0);
				
				while (graphItemIterator.hasNext()){
					String itemID = (String)graphItemIterator.next();
					
					itemIndex = 0;
					for(itemIndex = 0; itemIndex < itemList.size(); itemIndex ++){
						MeasurementItem mi = (MeasurementItem)itemList.get(itemIndex);
						if (itemID.equals(Integer.toString(mi.getItemID()))){
							break;
						}
					}
					
					if (itemIndex < itemList.size()){
						// The header row's value at the same position supplies the chart caption,
						// which relies on itemList and the value list sharing one order.
						image = ChartBuilder.BuildStringBatteryDataChart(stringID, data, property.getProperty("common.object.battery"), itemID, headerRow.getValueList().get(itemIndex).getValue(), itemIndex, 700, 500, tempScale);
						if (image != null){
							image.setAlignment(Image.MIDDLE);
							document.add(image);
						}
					}
				} //Next requested graph 
			} else if (view.equals("line")){  //Chart
				// The line, bar and trend views do not draw a chart here. They read a per-user
				// JPEG from the temp folder, named by view and userID.
				imageFile = GlobalVars.RootPath + "/temp/string-battery-line-" + userID + ".jpg";
			} else if (view.equals("bar")){
				imageFile = GlobalVars.RootPath + "/temp/string-battery-bar-" + userID + ".jpg";
			} else if (view.equals("trend")){
				imageFile = GlobalVars.RootPath + "/temp/string-battery-trend-" + userID + ".jpg"; 
			}
			
			// A missing file, or a view other than these, adds no chart and raises no error.
			if (!imageFile.equals("")){
				if (Utility.FileExists(imageFile)){
					image = Image.getInstance(imageFile);
					image.setAlignment(Image.MIDDLE);
					// scaleToFit keeps the aspect ratio while fitting within 700 by 500.
					image.scaleToFit(700, 500);
					document.add(image);
				}
			}
			
			//Finished
			document.close();
		}
		catch(Exception ex){
			// Opens the document again and writes a short error page holding the exception
			// message, so the caller still gets a closed document.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(ex.getMessage()));
			document.close();
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}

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

	// GenerateReport reads this list directly; element 0 must be the header row and every later
	// element one battery row.
	@Override
	public void setData(ArrayList data) {
		this.data = data;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	/**
	 * BuildHeader for the PDF document
	 * The header includes two sub-tables 
	 */
	private void buildHeader (Document document) throws Exception{
		
		//Main table
		PdfPTable datatable = new PdfPTable(2);
		// The relative widths 20:18 give the logo about 53% of the page width and the indicator
		// about 47%.
		datatable.setSpacingBefore(20);
		float[] tableWidths = {20f, 18f};
		datatable.setWidths(tableWidths);
		datatable.setWidthPercentage(100);
		datatable.getDefaultCell().setPadding(1);
		datatable.getDefaultCell().setBorderWidth(1);
		datatable.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
		
		//Logo
		PdfPTable logoTable = buildHeaderLogo(document);
		
		//Indicator
		PdfPTable indicatorTable = null;
		// Only "latest" reports show the status indicator; other types get an empty right cell,
		// which keeps the two-cell row complete.
		if (reportType.equals("latest")){
			indicatorTable = buildHeaderIndicator(document);
		}
		
		PdfPCell cell = new PdfPCell(logoTable);
        cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        datatable.addCell(cell);
        
        PdfPCell cell2 = (indicatorTable == null)?
                    new PdfPCell():
                    new PdfPCell(indicatorTable);
        cell2.setBorder(0);
        cell2.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
        datatable.addCell(cell2);
        
        document.add(datatable);
		return;        
	}
	
	// Lays out a four-column table. A title spans all four columns; the next row holds the
	// performance caption, the conductance caption and an empty cell spanning two. After that, two
	// image cells each span four rows in columns 1 and 2, while the four label/value pairs fill
	// columns 3 and 4 of those rows.
	private PdfPTable buildHeaderIndicator (Document document) throws Exception{
		//Fonts
		Font fieldNameFont = new Font(baseFont, 12, Font.BOLD);
		Font valueFont = new Font(baseFont, 12, Font.NORMAL);
		
		//Main table
		PdfPTable datatable = new PdfPTable(4);
		datatable.setSpacingBefore(20);
		float[] indicatorTableWidths = {30f, 25f, 50f, 15f};
		datatable.setWidths(indicatorTableWidths);
		datatable.setWidthPercentage(100);
		datatable.getDefaultCell().setPadding(1);
		datatable.getDefaultCell().setBorderWidth(1);
		datatable.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
		// The leading spaces push the indicator title to the right inside its left-aligned,
		// four-column-wide cell.
		PdfPCell cell = new PdfPCell( new Paragraph( "             " + property.getProperty("string.indicator"), fieldNameFont ) ); 
		cell.setColspan(4);
		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        datatable.addCell(cell);
        
		cell = new PdfPCell( new Paragraph( property.getProperty("string.indicator-performance"), fieldNameFont ) ); 
		cell.setColspan(1);
		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( property.getProperty("string.indicator-conductance"), fieldNameFont ) ); 
		cell.setColspan(1);
		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( "", fieldNameFont ) ); 
		cell.setColspan(2);
		cell.setBorder(0);
        datatable.addCell(cell);
        
        //Performance
        Image performanceImage  = null;
        
        // A missing "string_performance_status" parameter leaves this field null. equals then
        // throws, and GenerateReport turns that into its error page; the same holds for
        // overallStatus below.
        if (overallPerformanceStatus.equals("0")){
            performanceImage = Image.getInstance(imagePath + "/green.jpg");
        }
        else if(overallPerformanceStatus.equals("1")){
            performanceImage = Image.getInstance(imagePath + "/yellow.jpg");
        }
        else if(overallPerformanceStatus.equals("2")){
            performanceImage = Image.getInstance(imagePath + "/red.jpg");
        } 
        
        if (performanceImage != null){
            performanceImage.setAlignment(Image.ALIGN_CENTER);
            performanceImage.scalePercent(50);
        }

        cell = new PdfPCell(); 
        // Spanning four rows sets the image beside all four label/value rows on the right.
        cell.setRowspan(4);
        cell.addElement(performanceImage);
   		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        datatable.addCell(cell);
        
        //Overall Conductance
        Image image  = null;
        
        if (overallStatus.equals("0")){
        	image = Image.getInstance(imagePath + "/green.jpg");
        }
        else if(overallStatus.equals("1")){
        	image = Image.getInstance(imagePath + "/yellow.jpg");
        }
        else if(overallStatus.equals("2")){
        	image = Image.getInstance(imagePath + "/red.jpg");
        } 
        
        if (image != null){
        	image.setAlignment(Image.ALIGN_CENTER);
        	image.scalePercent(50);
        }

        cell = new PdfPCell(); 
        cell.setRowspan(4);
        cell.addElement(image);
   		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( property.getProperty("string.conductance-indicator.average-g"), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( avgConductance, valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( property.getProperty("string.conductance-indicator.average-percent-g"), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        // An empty value prints blank; otherwise a percent sign is appended, so "85" becomes
        // "85%". The same rule applies to the warning and alarm limits.
        cell = new PdfPCell( new Paragraph( (avgPercent.equals("")?"":(avgPercent + "%")), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( property.getProperty("string.conductance-indicator.warning-limit"), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph(lowWarningPercent.equals("")?"":(lowWarningPercent + "%"), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph( property.getProperty("string.conductance-indicator.alarm-limit"), valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
        cell = new PdfPCell( new Paragraph(lowAlarmPercent.equals("")?"":(lowAlarmPercent + "%") , valueFont ) ); 
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
   		cell.setBorder(0);
        datatable.addCell(cell);
        
		return datatable;        
	}
	
	// Wraps the logo in a one-column table so it can sit bottom-aligned inside the header's left
	// cell.
	private PdfPTable buildHeaderLogo (Document document) throws Exception{
		//Main table
		PdfPTable datatable = new PdfPTable(1);
		datatable.setSpacingBefore(20);
		float[] indicatorTableWidths = {20f};
		datatable.setWidths(indicatorTableWidths);
		datatable.setWidthPercentage(100);
		datatable.getDefaultCell().setPadding(1);
		datatable.getDefaultCell().setBorderWidth(1);
		datatable.getDefaultCell().setHorizontalAlignment(Paragraph.ALIGN_LEFT);
		
        Image image  = Image.getInstance(logoImage);
        image.setAlignment(Image.ALIGN_LEFT);
		// scalePercent below scales from the image's original size, so this first fit is replaced
		// by that call.
		image.scaleToFit(200, 200);
        
        if (image != null){
        	// Example: a 1000x500 logo becomes 800x400 at 80%, which is over the limit, so it is
        	// refitted to 200x100. A 150x100 logo becomes 120x80 and keeps that size.
        	image.scalePercent(80);
        	if (image.getScaledWidth() > 200 || image.getScaledHeight() > 200){
        		image.scaleToFit(200, 200);
        	}
        }

        PdfPCell cell = new PdfPCell(); 
        cell.addElement(image);
   		cell.setBorder(0);
        cell.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        datatable.addCell(cell);
        
		return datatable;        
	}
}
