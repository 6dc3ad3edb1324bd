/*
 * Builds a one-location battery overview PDF from a parameter map. The constructor takes the
 * location, battery and technician from the map and looks up the string, plant and site that the
 * location belongs to. GenerateReport must run after that: it loads labels from a properties file
 * and opens the document. It writes the logo, a title naming site, plant, string and location, a
 * borderless four-column battery detail table, and a five-column table of the location's last
 * measurements, then closes the document. On any exception it writes an error page and returns
 * false.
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
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.site.SiteBean;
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

/**
 * Only the constructor and GenerateReport do work; the four setters from IReport leave the object
 * unchanged.
 */
public class LocationPdfReport extends BasePdfReport implements IReport {
	
	/**
	 * Location given under the "object" key; its string ID starts the lookup chain, and its alarm
	 * state, installation date and last measurements fill the report.
	 */
	private LocationBean location= null;
	/**
	 * Battery given under the "battery" key; supplies every equipment, date, price and rating cell
	 * of the detail table.
	 */
	private BatteryBean battery = null;	
	private String technician = "";
	
	/**
	 * The string, site and plant beans are created here, so they are non-null even when the
	 * constructor's lookups fail, and GenerateReport can still read their names.
	 */
	private StringBean string = new StringBean();
	private SiteBean site = new SiteBean();
	private StringSystemBean plant = new StringSystemBean();	

	/**
	 * Casts three entries of the untyped map; a key holding a value of another type throws
	 * ClassCastException here, before any lookup runs.
	 */
	public LocationPdfReport(HashMap parameters){
		super(parameters);
		location = (LocationBean) parameters.get("object");
		battery  = (BatteryBean) parameters.get("battery");
		technician = (String)parameters.get("last-technician");
		
		// Each lookup needs an ID from the bean the previous one filled: location to string,
		// string to plant, plant to site, with the site read in "en". If one step throws, the
		// later steps are skipped and their beans stay as constructed, because the exception is
		// dropped.
		try{
			string.DetailStringInfo(location.getStringID());		
        	plant.DetailStringSystemInfo(string.getStringSystemID());
        	site.DetailSiteInfo(plant.getSiteID(), "en");
		}
		catch(Exception e){			
		}		
	}
	
	/**
	 * Ignores its argument, so GenerateReport reads whatever this.propertyFilePath already holds
	 * in the inherited field.
	 */
	@Override
	public void SetPropertyFilePath(String propertyFilePath){ //Empty implemetation
	}
		
	@Override
	public void SetLevel(String level){//Empty implemetation
	}
	 
	@Override
	public void SetType(String type){//Empty implemetation
	}	
	
	@Override
	public void SetTitle(String title){//Empty implemetation
	}
	
	/**
	 * Returns true after both tables are written and the document closed. Any exception inside the
	 * try instead produces an error page and false, so only a failure while writing that page
	 * reaches the caller.
	 */
	@Override
	public boolean GenerateReport(Document document) throws Exception {		
		try {
			Font headerFont1 = new Font(this.baseFont, 12, Font.BOLD);
	    	Font bodyFont1 = new Font(this.baseFont, 12, Font.NORMAL);
	    	Font tableHeaderFont1 = new Font(this.baseFont, 14, Font.BOLD);	    	
	    	// Every label and state text in the report comes from this file;
	    	// Properties.getProperty returns null for a missing key, which then shows as "null" in
	    	// the cell text.
	    	Properties p = new Properties();
		    // The stream is closed in the finally block whether or not load succeeds, and before
		    // the document is opened.
		    InputStream in = new BufferedInputStream( new FileInputStream(this.propertyFilePath));		    
			try {
				p.load(in);
			} finally {
				in.close();
			}
	    	
			// The document is opened only after the properties load, so a missing properties file
			// reaches the catch block with nothing yet written.
			document.open();
			
			//Add company logo image
	    	Image image = Image.getInstance(this.logoImage);		        
	        image.setAlignment(Image.RIGHT);
			// Shrinks or grows the logo, keeping its aspect ratio, until it fits inside a 200 by
			// 200 point box.
			image.scaleToFit(200f,200f);        			
			document.add(image);			
			
			//Add report header
			Paragraph ph1 = new Paragraph(new Phrase(25, site.getSiteName()+ ": " + plant.getStringSystemName() + ": " + string.getStringName() + ": " + location.getLocationName() , this.title1Font));
        	ph1.setAlignment(com.lowagie.text.Paragraph.ALIGN_CENTER);
        	// Subtitle text comes from the properties file; the 25 and 20 passed to the Phrase
        	// constructors are leading values.
        	Paragraph ph2 = new Paragraph(new Phrase(20, p.getProperty("pageinf.battery-monitoring-overview"), this.title2Font));
        	ph2.setAlignment(com.lowagie.text.Paragraph.ALIGN_CENTER);        			
        	document.add(ph1);
    		document.add(ph2);
    		
    		//Add head table
    		PdfPTable head_table = new PdfPTable(4);
    		// Relative widths sum to 140, so label columns get 30/140 and value columns 40/140 of
    		// a table spanning 80 percent of the page width.
    		int[] headerwidth = {30,40,30,40};
    		head_table.setWidths(headerwidth);
    		head_table.setWidthPercentage(80);
    		
    		PdfPCell space = new PdfPCell(new Paragraph("   ", headerFont1));
    		space.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		space.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell nowdate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.date") +":", headerFont1));
    		nowdate_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		nowdate_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell nowdate_inf = new PdfPCell(new Paragraph("    " + this.reportDate, bodyFont1));
    		nowdate_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		nowdate_inf.setBorder(Rectangle.NO_BORDER);
    		// Cells flow left to right into four-column rows: these four spaces fill row one, the
    		// date pair starts row two, and the six spaces below end row two and fill row three. A
    		// PdfPTable row left with fewer than four cells is not laid out, so any change must
    		// keep the total count a multiple of four.
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(nowdate_head);
    		head_table.addCell(nowdate_inf);
    		 
    		// The first two of these six cells finish the date row; the other four are a blank
    		// row.
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		
    		PdfPCell manufacture_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.manufacturer")+":", headerFont1));
    		manufacture_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		manufacture_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell manufacture_inf = new PdfPCell(new Paragraph("    " + battery.getManufacturer(), bodyFont1));
    		manufacture_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		manufacture_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell serialnumber_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.serial-number")+":", headerFont1));
    		serialnumber_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		serialnumber_head.setBorder(Rectangle.NO_BORDER);
    		
    		// A null serial number would otherwise print as "null"; for example null gives the
    		// cell text "    " followed by nothing. Manufacturer, model, type and the dates are
    		// concatenated unchecked, so a null there prints as "null".
    		String serialNum = (battery.getSerialNumber() != null && !battery.getSerialNumber().equalsIgnoreCase("")) ? battery.getSerialNumber():"";
    		
    		PdfPCell serialnumber_inf = new PdfPCell(new Paragraph("    " + serialNum, bodyFont1));
    		serialnumber_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		serialnumber_inf.setBorder(Rectangle.NO_BORDER);
    		
    		// Each four-cell group from here on is one row: label and value on the left, label and
    		// value on the right.
    		head_table.addCell(manufacture_head);
    		head_table.addCell(manufacture_inf);
    		head_table.addCell(serialnumber_head);
    		head_table.addCell(serialnumber_inf);


    		PdfPCell model_number_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.model-number")+":", headerFont1));
    		model_number_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		model_number_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell model_number_inf = new PdfPCell(new Paragraph("    " + battery.getModelNumber(), bodyFont1));
    		model_number_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		model_number_inf.setBorder(Rectangle.NO_BORDER);

    		PdfPCell installstate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.install-state")+":", headerFont1));
    		installstate_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		installstate_head.setBorder(Rectangle.NO_BORDER);
    		
    		String installState = (battery.getInstallStateName() != null && !battery.getInstallStateName().equalsIgnoreCase("")) ? battery.getInstallStateName():"";

    		PdfPCell installstate_inf = new PdfPCell(new Paragraph("    " + installState, bodyFont1));
    		installstate_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		installstate_inf.setBorder(Rectangle.NO_BORDER);

    		head_table.addCell(model_number_head);
    		head_table.addCell(model_number_inf);
    		head_table.addCell(installstate_head);
    		head_table.addCell(installstate_inf);
    		
    		PdfPCell battery_type_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-type")+":", headerFont1));
    		battery_type_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		battery_type_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell battery_type_inf = new PdfPCell(new Paragraph("    " + battery.getBatteryTypeName(), bodyFont1));
    		battery_type_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		battery_type_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell installcellconfig_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.install-cell-config")+":", headerFont1));
    		installcellconfig_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		installcellconfig_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell installcellconfig_inf = new PdfPCell(new Paragraph("    " +  ( (battery.getInstallCellConfigName() != null && !battery.getInstallCellConfigName().equalsIgnoreCase("")) ? battery.getInstallCellConfigName():""), bodyFont1));
    		installcellconfig_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		installcellconfig_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(battery_type_head);
    		head_table.addCell(battery_type_inf);
    		head_table.addCell(installcellconfig_head);
    		head_table.addCell(installcellconfig_inf);
    		
    		PdfPCell numberofcells_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.number-of-cells")+":", headerFont1));
    		numberofcells_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		numberofcells_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell numberofcells_inf = new PdfPCell(new Paragraph("    " + battery.getNumberOfCell(), bodyFont1));
    		numberofcells_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		numberofcells_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell installation_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.installation-date")+":", headerFont1));
    		installation_date_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		installation_date_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell installation_date_inf = new PdfPCell(new Paragraph("    " + location.getInstallationDate(), bodyFont1));
    		installation_date_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		installation_date_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(numberofcells_head);
    		head_table.addCell(numberofcells_inf);
    		head_table.addCell(installation_date_head);
    		head_table.addCell(installation_date_inf);
    		
    		PdfPCell pairsofposts_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.pairs-of-posts")+":", headerFont1));
    		pairsofposts_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		pairsofposts_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell pairsofposts_inf = new PdfPCell(new Paragraph("    " + battery.getPairsOfPosts(), bodyFont1));
    		pairsofposts_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		pairsofposts_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell manufacture_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.manufacturer-date")+":", headerFont1));
    		manufacture_date_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		manufacture_date_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell manufacture_date_inf = new PdfPCell(new Paragraph("    " + battery.getManufacturingDate(), bodyFont1));
    		manufacture_date_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		manufacture_date_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(pairsofposts_head);
    		head_table.addCell(pairsofposts_inf);
    		head_table.addCell(manufacture_date_head);
    		head_table.addCell(manufacture_date_inf);
    		
    		PdfPCell purchase_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.purchase-date")+":", headerFont1));
    		purchase_date_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		purchase_date_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell purchase_date_inf = new PdfPCell(new Paragraph("    " + battery.getPurchaseDate(), bodyFont1));
    		purchase_date_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		purchase_date_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell cellconfig_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.cell-config")+":", headerFont1));
    		cellconfig_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		cellconfig_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell cellconfig_inf = new PdfPCell(new Paragraph("    " + battery.getCellConfiguration() , bodyFont1));
    		cellconfig_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		cellconfig_inf.setBorder(Rectangle.NO_BORDER);
    		
    		// Cell configuration is added before purchase date, so the row shows cell
    		// configuration on the left and purchase date on the right.
    		head_table.addCell(cellconfig_head);
    		head_table.addCell(cellconfig_inf);
    		
    		head_table.addCell(purchase_date_head);
    		head_table.addCell(purchase_date_inf);
    		
    		PdfPCell purchase_price_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.purchase-price")+":", headerFont1));
    		purchase_price_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		purchase_price_head.setBorder(Rectangle.NO_BORDER);
    		
    		String str = "";
    		
    		// A cost of exactly 0 counts as no price: the cell stays blank and the currency name
    		// is omitted. Any other cost is formatted through Utility.FormatFloat with the pattern
    		// "0.00" and the currency name is appended after a space.
    		if(battery.getPurchaseCost() != 0){
    			str = Utility.FormatFloat(battery.getPurchaseCost(), "0.00");    			
    		}
    		
    		PdfPCell purchase_price_inf = new PdfPCell(new Paragraph("    " + str + " " + ((str.equalsIgnoreCase("")) ? "":battery.getCurrencyTypeName()), bodyFont1));
    		purchase_price_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		purchase_price_inf.setBorder(Rectangle.NO_BORDER);

    		// The two spaces leave the left half of this row empty so the purchase price sits in
    		// the right half.
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(purchase_price_head);
    		head_table.addCell(purchase_price_inf);
    		
    		PdfPCell battery_cell_voltage_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-voltage")+":", headerFont1));
    		battery_cell_voltage_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		battery_cell_voltage_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell battery_cell_voltage_inf = new PdfPCell(new Paragraph("    " + battery.getBatteryVoltage() + " Vdc", bodyFont1));
    		battery_cell_voltage_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		battery_cell_voltage_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(battery_cell_voltage_head);
    		head_table.addCell(battery_cell_voltage_inf);
    		
    		
    		// The technician value has no four-space indent, unlike the other value cells, and
    		// sits to the right of the battery voltage on the same row.
    		PdfPCell cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery.technician")+":", headerFont1));
    		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		cell.setBorder(Rectangle.NO_BORDER);
    		head_table.addCell(cell);
        	cell = new PdfPCell(new Paragraph(technician, bodyFont1));
    		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
    		cell.setBorder(Rectangle.NO_BORDER);
        	head_table.addCell(cell);
        	
    		PdfPCell battery_cell_conductance_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-conductance")+":", headerFont1));
    		battery_cell_conductance_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		battery_cell_conductance_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell battery_cell_conductance_inf = new PdfPCell(new Paragraph("    " + battery.getBatteryConductance() + " Micro Ohms", bodyFont1));
    		battery_cell_conductance_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		battery_cell_conductance_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(battery_cell_conductance_head);
    		head_table.addCell(battery_cell_conductance_inf);
    		
    		// These spaces complete the conductance row, leaving its right half empty.
    		head_table.addCell(space);
    		head_table.addCell(space);
    		
    		PdfPCell battery_cell_capacity_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-capacity")+":", headerFont1));
    		battery_cell_capacity_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		battery_cell_capacity_head.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell battery_cell_capacity_inf = new PdfPCell(new Paragraph("    " + battery.getBatteryCapacity() + " " + battery.getCapacityUnitName(), bodyFont1));
    		battery_cell_capacity_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		battery_cell_capacity_inf.setBorder(Rectangle.NO_BORDER);
    		
    		PdfPCell state_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.alert-state")+":", headerFont1));
    		state_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
    		state_head.setBorder(Rectangle.NO_BORDER);
    		// Only the three Constant alarm values map to a label; any other state leaves the text
    		// empty and the cell shows just the indent.
    		String state = "";

		    	switch(location.getAlarmState()){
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
				    		    		
    		PdfPCell state_inf = new PdfPCell(new Paragraph("    " + state, bodyFont1));
    		state_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
    		state_inf.setBorder(Rectangle.NO_BORDER);
    		
    		head_table.addCell(battery_cell_capacity_head);
    		head_table.addCell(battery_cell_capacity_inf);
    		head_table.addCell(state_head);
    		head_table.addCell(state_inf);
    		
    		// A final blank row spaces the detail table from the measurement table.
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		head_table.addCell(space);
    		
    		document.add(head_table);
    		
    		/**********************************************************************/
    		/************************* add a table*********************************/
    		//Add table header
			PdfPTable datatable = new PdfPTable(5);
			// Marks the first row as a header, which PdfPTable repeats at the top of each page the
			// table spans.
			datatable.setHeaderRows(1);
			// Relative widths total 80, so the measurement column takes 30/80 of the table and
			// each of the last three takes 10/80.
			int[] headerwidths = {30,20,10,10,10};
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(80);
						
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			
			PdfPCell h1 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.measurement-type"), this.tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.last-timestamp"), this.tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.last-value"), this.tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.unit"), this.tableHeaderFont));
			PdfPCell h5 = new PdfPCell(new Paragraph(p.getProperty("overview.tablehead.operating-state"), this.tableHeaderFont));
			
			// Header cells use a light grey background of RGB 192,192,192.
			h1.setBackgroundColor(new Color(192,192,192));
			h2.setBackgroundColor(new Color(192,192,192));
			h3.setBackgroundColor(new Color(192,192,192));
			h4.setBackgroundColor(new Color(192,192,192));
			h5.setBackgroundColor(new Color(192,192,192));
			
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
			
			// One table row of five cells per element of the location's last measurement
			// collection; an empty collection leaves only the header row.
			Iterator i = location.getLastMesaurement().iterator();	
			MeasurementBean mb= null;	
			while(i.hasNext()){
				mb = (MeasurementBean) i.next();
				
				// Battery icon coloured by alert level; an unknown level keeps the previous image
				switch(mb.getAlertLevel()){
					case Constant.NORMAL:
						image = Image.getInstance(this.imagePath + "/battery_green.bmp");
						break;
					case Constant.WARNING:
						image = Image.getInstance(this.imagePath + "/battery_yellow.bmp");
						break;
					case Constant.ALARM:
						image = Image.getInstance(this.imagePath + "/battery_red.bmp");
						break;
				}
					
				// Shows the icon at its natural size, undoing the logo's fit-to-box scaling when
				// the logo image object is still the one in use.
				image.scalePercent(100f);
	        				
				Phrase ph20 = new Phrase("   " + mb.getItemName(), this.bodyFont);
				Phrase ph21 = new Phrase("", this.bodyFont);
				
				// Wraps the icon as an inline chunk shifted 5 points right, so it sits before the
				// item name in the same phrase.
				Chunk chunk1 = new Chunk(image, 5, 0);
				ph21.add(chunk1);
				ph21.add(ph20);
				
				// The phrase is added through addElement, which puts the cell in composite mode,
				// where the phrase keeps its own alignment.
				cell = new PdfPCell();
				cell.addElement(ph21);
				datatable.addCell(cell);
				
				// The timestamp is shown as String.valueOf of whatever getMeasurementDate returns,
				// with no date formatting here.
				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getMeasurementDate()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
				
				String displayValue = "";
				String displayUnit = "";
				
				// Item IDs from 30100 up to 30840 inclusive show the value cast to int, which
				// drops the fraction: 12.7 becomes "12". ID 30841 falls to the switch below.
				if(mb.getItemID() < 30841 && mb.getItemID() >= 30100 ){
					cell = new PdfPCell(new Paragraph(String.valueOf((int)mb.getValue()), bodyFont));   
					displayUnit = mb.getUnit();
				}
				else{								
					// For the five listed 35000-series IDs the value is also cast to int; 36000
					// uses the bean's own parameter-formatted string; every other ID prints the
					// raw value in full.
					switch(mb.getItemID()){
						case 35000:
						case 35010:
						case 35020:
						case 35030:
						case 35040:
							displayValue  = Integer.toString((int)mb.getValue());
							displayUnit = mb.getUnit();
							break;
						case 36000:
							displayValue  = mb.getValueWithParameter();						
							displayUnit = mb.getUnit();
							break;
						default:
							displayValue  = String.valueOf(mb.getValue());
							displayUnit = mb.getUnit();
							break;							
					}
					
					cell = new PdfPCell(new Paragraph(displayValue, bodyFont));
				}
				
				// The value cell is centred whichever branch built it.
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				
				// The unit comes from the bean in every branch, so both branches set it before
				// this cell is built.
				cell = new PdfPCell(new Paragraph(displayUnit, bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);	
				
				// Only the three Constant operating statuses get a label; the default still adds
				// an empty cell so the row keeps its five columns.
				switch(mb.getOperatingState()){
					case Constant.OperatingStatusNormal: //normal
						cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.normal"), this.bodyFont));		
						break;
					case Constant.OperatingStatusCharge://charge
						cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.charge"), this.bodyFont));		
						break;
					case Constant.OperatingStatusDischarge://discharge
						cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.discharge"), this.bodyFont));
						break;
					default:
						cell = new PdfPCell(new Paragraph("", this.bodyFont));
				}
				
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);		
			}	
			
			// The table is written only after the loop, so no measurement rows appear if any row
			// throws, and the catch block runs instead.
			document.add(datatable);			
		    document.close();		    
		    return true;
		} catch (Exception e) {
			// The error page holds a fixed heading and the exception message, and the document is
			// closed again so the caller still gets a complete file.
			document.open();
			document.add(new Paragraph("PDF file error")); 
			document.add(new Paragraph(e.getMessage())); 
		    document.close();
		    e.printStackTrace();
		    // The exception is printed rather than rethrown, so callers must check the return
		    // value to detect failure.
		    return false;
		}		
	}
}
