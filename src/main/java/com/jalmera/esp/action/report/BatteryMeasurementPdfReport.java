/*
 * Builds a PDF report for one battery: a logo, a title with a date range, a one-row table of the
 * inherited site, plant, string and battery lines, a four-column table of battery attributes, a
 * table of measurements with their operating state, and an optional per-user image from the temp
 * directory. The map-taking constructor pulls the location, battery, date range and technician out
 * of its parameter map and then calls BuildObjectLines. GenerateReport reads label text from the
 * properties file at propertyFilePath and writes everything into the Document, which it opens and
 * closes itself. Fonts, logo, title, userID and the measurement list in data are inherited from
 * BasePdfReport. The no-argument constructor leaves location and battery null, so GenerateReport
 * on such an instance ends on its error path.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

/**
 * <p>Title: BatteryMeasurementPdfReport.java</p>
 *
 * <p>Description: the pdf report of the measurements of a battery. </p>
 */

public class BatteryMeasurementPdfReport extends BasePdfReport implements IReport{
	
	/**
	 * Shown on the second title line as "start to end". The map constructor overwrites these ""
	 * defaults with whatever the map holds, so a missing key leaves null, which prints as the text
	 * null.
	 */
	private String startDate = "";
	private String endDate = "";
	
	//obj
	LocationBean location = null;
	/**
	 * Set only by the map constructor, together with location above. The battery supplies most
	 * attribute cells; the location supplies objectID, the installation date and the alarm state.
	 */
	BatteryBean battery = null;
	
	/**
	 * Read from the "last-technician" key and printed as the value beside the technician label in
	 * the attribute table.
	 */
	private String technician = "";
	
	
	/**
	 * Both beans are fetched by key and cast, so a value of another type throws
	 * ClassCastException. A missing "location" entry throws NullPointerException at getLocationID
	 * because it is used at once. The constructor declares throws Exception, so these failures
	 * reach the caller instead of producing an error page.
	 */
	@SuppressWarnings("unchecked")
	public BatteryMeasurementPdfReport(HashMap parameter) throws Exception{
		
		super(parameter);	
				
		location = (LocationBean)parameter.get("location");
		battery = (BatteryBean)parameter.get("battery");
		this.objectID = location.getLocationID();
	
		startDate = (String)parameter.get("start-date");
		endDate = (String)parameter.get("end-date");
		
		technician = (String)parameter.get("last-technician");
	
		BuildObjectLines();

	}
	
	/**
	 * Leaves location and battery null and the dates "". GenerateReport on such an instance throws
	 * at the first battery getter and writes only the error text.
	 */
	public BatteryMeasurementPdfReport(){
		
	}
	
	public void SetPropertyFilePath(String path){
	}
	
	public void SetLevel(String level){
		
	}
	public void SetType(String level){
		
	}
	
	/**
	 * The title follows the battery label on the first heading line. A null or empty title is
	 * replaced by a placeholder in GenerateReport, and that replacement is stored back into this
	 * field.
	 */
	public void SetTitle(String title){
		this.title = title;
	}
	/**
	 * 
	 * @param document the document the report is written into
	 */
	@SuppressWarnings("unused")
	public boolean GenerateReport(Document document) throws Exception{
	    // Returns true after the report is written and the document closed. Any exception inside
	    // the try goes to the catch at the end, which writes an error page and returns false
	    // instead.
	    String serialNum = "";
		try {
			//fonts
			Font fieldNameFont = new Font(this.baseFont, 12, Font.BOLD);
			Font fieldValueFont = new Font(this.baseFont, 12, Font.NORMAL);

			// Labels are loaded before document.open. A missing or unreadable file therefore fails
			// before any content is written, and the catch opens the document to write only the
			// error text. The finally closes the stream even when load throws. getProperty returns
			// null for a missing key, and string concatenation then prints "null" in the label.
			Properties p = new Properties();
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath)); 
			try {
				p.load(in);
			} finally {
				in.close();
			}
			// The document's lifecycle belongs to this method: it is opened here and closed before
			// returning, on both the success path and the error path.
			document.open();
			//1 logo
			Image    image    = Image.getInstance(this.logoImage);    
			image.setAlignment(PdfContentByte.ALIGN_RIGHT);
			image.scaleToFit(200, 200);
			document.add(image);
			
			//2 report title
			if ( (this.title == null) || (this.title.equals("")) ){
				this.title = "Error Report Title";
			}
			// The first Phrase argument is the leading: 25 for the title line and 20 for the
			// date-range line below.
			Paragraph title1 =new Paragraph(new Phrase(25, p.getProperty("common.object.battery") + " "+this.title+"\n", this.title1Font)) ;   
		    title1.setAlignment(Paragraph.ALIGN_CENTER);
			Paragraph title2 = new Paragraph(new Phrase(20, this.startDate + "  " + p.getProperty("common.to") + "  " + this.endDate+"\n\n", this.title2Font));
		    title2.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(title1); 
			document.add(title2); 
			
			
			//3 object title tree information table
			PdfPTable titleTable = new PdfPTable(8);
			// The widths are relative weights summing to 97, not percentages of the page. A 16
			// column gets 16/97 of the table's 90% page width, about 14.8%. The four label/value
			// pairs (site, string system, string, battery) fill exactly one row of eight cells.
			int widths[] = {7,16,12,16,7,16,7,16};// percentage
			titleTable.setWidths(widths);
			titleTable.setWidthPercentage(90);// percentage			
			titleTable.getDefaultCell().setPadding(3);
			titleTable.getDefaultCell().setBorderWidth(0);
			titleTable.setSpacingAfter(5);
			titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);   
			
			// A single cell variable is reused. Each addCell receives a freshly built PdfPCell, so
			// changing one cell's alignment or border does not affect the ones already added.
			PdfPCell cell = null;
			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.site") + ":    " , fieldNameFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(this.siteLine, fieldValueFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.stringsystem") + ":    " , fieldNameFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(this.plantLine, fieldValueFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.string")+ ":    ", fieldNameFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(this.stringLine, fieldValueFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.battery")  + ":    ", fieldNameFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(batteryLine, fieldValueFont));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			titleTable.addCell(cell);
							
			document.add(titleTable);
			
			
			
			// The four columns are label, value, label, value with weights 30/40/30/40 out of 140
			// at 80% page width. A label column therefore gets about 17.1% of the page and a value
			// column about 22.9%. Cells are added four at a time, so each block forms one row:
			// left pair first, then right pair.
			PdfPTable head_table = new PdfPTable(4);
			int headerwidth[] = {30,40,30,40};// percentages
			head_table.setWidths(headerwidth);
			head_table.setWidthPercentage((float)80);
			
			// A blank, borderless cell placed as a pair where a row has only one real attribute.
			// It keeps the other attribute in its intended half of the row.
			PdfPCell space =  new PdfPCell(new Paragraph("   ", fieldNameFont));  
			space.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			space.setBorder(Rectangle.NO_BORDER);

			PdfPCell manufacture_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.manufacturer") + ":", fieldNameFont));   
			manufacture_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			manufacture_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell manufacture_inf =  new PdfPCell(new Paragraph("  "+ battery.getManufacturer(), fieldValueFont));   
			manufacture_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			manufacture_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell serialnumber_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.serial-number") + ":", fieldNameFont));   
			serialnumber_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			serialnumber_head.setBorder(Rectangle.NO_BORDER);
			// A null or empty serial number becomes "", so the value cell shows only its leading
			// spaces instead of the word null.
			if (battery.getSerialNumber() != null && !battery.getSerialNumber().equalsIgnoreCase("")) {
	             serialNum = battery.getSerialNumber();
	          } else {
	             serialNum = "";
	        }
			PdfPCell serialnumber_inf =  new PdfPCell(new Paragraph("  "+ serialNum, fieldValueFont));   			
			serialnumber_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			serialnumber_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(manufacture_head);
			head_table.addCell(manufacture_inf);
			head_table.addCell(serialnumber_head);
			head_table.addCell(serialnumber_inf);
			
			
			PdfPCell model_number_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.model-number") + ":", fieldNameFont));   
			model_number_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			model_number_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell model_number_inf =  new PdfPCell(new Paragraph("  "+ battery.getModelNumber(), fieldValueFont));   
			model_number_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			model_number_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell installstate_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.install-state") + ":", fieldNameFont));   
			installstate_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			installstate_head.setBorder(Rectangle.NO_BORDER);
			String installState;
			// Same rule as the serial number: a null or empty install-state name leaves the value
			// cell blank.
			if (battery.getInstallStateName() != null && !battery.getInstallStateName().equalsIgnoreCase("")) {
	             installState = battery.getInstallStateName();
	          } else {
	             installState = "";
	        }
			
			PdfPCell installstate_inf =  new PdfPCell(new Paragraph("  "+installState, fieldValueFont));   			
			installstate_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			installstate_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(model_number_head);
			head_table.addCell(model_number_inf);
			head_table.addCell(installstate_head);
			head_table.addCell(installstate_inf);
			
			
			PdfPCell battery_type_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-type") + ":", fieldNameFont));   
			battery_type_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			battery_type_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell battery_type_inf =  new PdfPCell(new Paragraph("  "+ battery.getBatteryTypeName(), fieldValueFont));   
			battery_type_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			battery_type_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell installcellconfig_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.install-cell-config") + ":", fieldNameFont));   
			installcellconfig_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			installcellconfig_head.setBorder(Rectangle.NO_BORDER);
			// The same null-or-empty check as above, written inline, so a missing install cell
			// configuration shows as blank.
			PdfPCell installcellconfig_inf =  new PdfPCell(new Paragraph("  "+ (battery.getInstallCellConfigName()!=null&&!battery.getInstallCellConfigName().equalsIgnoreCase("")?battery.getInstallCellConfigName():""), fieldValueFont));   
			installcellconfig_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			installcellconfig_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(battery_type_head);
			head_table.addCell(battery_type_inf);
			head_table.addCell(installcellconfig_head);
			head_table.addCell(installcellconfig_inf);
			
			
			PdfPCell numberofcells_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.number-of-cells") + ":", fieldNameFont));   
			numberofcells_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			numberofcells_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell numberofcells_inf =  new PdfPCell(new Paragraph("  "+battery.getNumberOfCell(), fieldValueFont));   
			numberofcells_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			numberofcells_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell installation_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.installation-date") + ":", fieldNameFont));   
			installation_date_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			installation_date_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell installation_date_inf =  new PdfPCell(new Paragraph("  "+ location.getInstallationDate(), fieldValueFont));   
			installation_date_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			installation_date_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(numberofcells_head);
			head_table.addCell(numberofcells_inf);
			head_table.addCell(installation_date_head);
			head_table.addCell(installation_date_inf);
			
			
			PdfPCell pairsofposts_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.pairs-of-posts") + ":", fieldNameFont));   
			pairsofposts_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			pairsofposts_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell pairsofposts_inf =  new PdfPCell(new Paragraph("  "+battery.getPairsOfPosts(), fieldValueFont));   
			pairsofposts_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			pairsofposts_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell manufacture_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.manufacturer-date") + ":", fieldNameFont));   
			manufacture_date_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			manufacture_date_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell manufacture_date_inf =  new PdfPCell(new Paragraph("  "+battery.getManufacturingDate(), fieldValueFont));   
			manufacture_date_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			manufacture_date_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(pairsofposts_head);
			head_table.addCell(pairsofposts_inf);
			head_table.addCell(manufacture_date_head);
			head_table.addCell(manufacture_date_inf);
			

			PdfPCell purchase_date_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.purchase-date") + ":", fieldNameFont));   
			purchase_date_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			purchase_date_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell purchase_date_inf =  new PdfPCell(new Paragraph("  "+battery.getPurchaseDate(), fieldValueFont));   
			purchase_date_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			purchase_date_inf.setBorder(Rectangle.NO_BORDER);
			
			PdfPCell cellconfig_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.cell-config") + ":", fieldNameFont));   
			cellconfig_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cellconfig_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell cellconfig_inf =  new PdfPCell(new Paragraph("  "+battery.getCellConfiguration(), fieldValueFont));   
			cellconfig_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cellconfig_inf.setBorder(Rectangle.NO_BORDER);
			
			// The cell-configuration pair is added before the purchase date even though the
			// purchase-date cells were built first. The order of addCell, not the order of
			// creation, decides placement, so cell configuration sits on the left and purchase
			// date on the right.
			head_table.addCell(cellconfig_head);
			head_table.addCell(cellconfig_inf);
			head_table.addCell(purchase_date_head);
			head_table.addCell(purchase_date_inf);
			
			
			
			PdfPCell purchase_price_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.purchase-price") + ":", fieldNameFont));   
			purchase_price_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			purchase_price_head.setBorder(Rectangle.NO_BORDER);
			String purchasePrice = "";
			
			// A zero cost leaves purchasePrice "", and the currency name is then omitted too, so
			// the cell holds only spaces. Any other cost is formatted with the pattern "0.00" and
			// followed by a space and the currency type name.
			if (battery.getPurchaseCost() != 0) {
				purchasePrice = Utility.FormatFloat(battery.getPurchaseCost(),"0.00");
			}
			
			PdfPCell purchase_price_inf =  new PdfPCell(new Paragraph("  "+purchasePrice + " "+(purchasePrice.equalsIgnoreCase("")?"":battery.getCurrencyTypeName()), fieldValueFont));   	
			purchase_price_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			purchase_price_inf.setBorder(Rectangle.NO_BORDER);

			// The two blank cells fill the left pair of this row, placing the purchase price in
			// the right-hand label/value columns.
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(purchase_price_head);
			head_table.addCell(purchase_price_inf);

			PdfPCell battery_cell_voltage_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-voltage") + ":", fieldNameFont));   
			battery_cell_voltage_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			battery_cell_voltage_head.setBorder(Rectangle.NO_BORDER);	
			// The unit suffixes " Vdc" here and " Micro Ohms" for conductance are fixed strings in
			// code rather than property labels. Capacity instead uses the battery's own unit name.
			PdfPCell battery_cell_voltage_inf =  new PdfPCell(new Paragraph("  "+battery.getBatteryVoltage() + " Vdc", fieldValueFont));   
			battery_cell_voltage_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			battery_cell_voltage_inf.setBorder(Rectangle.NO_BORDER);

			head_table.addCell(battery_cell_voltage_head);
			head_table.addCell(battery_cell_voltage_inf);


			// The technician pair forms the right half of the row whose left half is the cell
			// voltage.
			cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery.technician") + ":", fieldNameFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			head_table.addCell(cell);
			cell = new PdfPCell(new Paragraph("  " + this.technician , fieldValueFont));   
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			cell.setBorder(Rectangle.NO_BORDER);
			head_table.addCell(cell);


			PdfPCell battery_cell_conductance_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-conductance")+ ":", fieldNameFont));   
			battery_cell_conductance_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			battery_cell_conductance_head.setBorder(Rectangle.NO_BORDER);	
			PdfPCell battery_cell_conductance_inf =  new PdfPCell(new Paragraph("  "+battery.getBatteryConductance()+ " Micro Ohms", fieldValueFont));   
			battery_cell_conductance_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			battery_cell_conductance_inf.setBorder(Rectangle.NO_BORDER);

			head_table.addCell(battery_cell_conductance_head);
			head_table.addCell(battery_cell_conductance_inf);
			
			// The blank pair completes the conductance row, so capacity starts the next row on the
			// left.
			head_table.addCell(space);
			head_table.addCell(space);
						
			PdfPCell battery_cell_capacity_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.battery-cell-capacity") + ":", fieldNameFont));   
			battery_cell_capacity_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			battery_cell_capacity_head.setBorder(Rectangle.NO_BORDER);
			PdfPCell battery_cell_capacity_inf =  new PdfPCell(new Paragraph("  "+battery.getBatteryCapacity() + " "+battery.getCapacityUnitName(), fieldValueFont));   
			battery_cell_capacity_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			battery_cell_capacity_inf.setBorder(Rectangle.NO_BORDER);
			head_table.addCell(battery_cell_capacity_head);
			head_table.addCell(battery_cell_capacity_inf);
			
			PdfPCell state_head = new PdfPCell(new Paragraph(p.getProperty("pageinf.alert-state")  +":",fieldNameFont));
			state_head.setHorizontalAlignment(PdfContentByte.ALIGN_RIGHT);
			state_head.setBorder(Rectangle.NO_BORDER);
			String state = "";
			// The case labels must be compile-time constants from Constant. Any alarm state other
			// than NORMAL, WARNING or ALARM matches no case and leaves state "", giving a blank
			// value cell.
			switch(location.getAlarmState()) {
				case Constant.NORMAL: // ok
					state = p.getProperty("common.alarm-state.ok");
					break;
				case Constant.WARNING: // warning
					state = p.getProperty("common.alarm-state.warning") ;
					break;
				case Constant.ALARM: // alarm
					state = p.getProperty("common.alarm-state.alarm");
					break;
			}
			PdfPCell state_inf =  new PdfPCell(new Paragraph("  "+state, fieldValueFont));   	
			state_inf.setHorizontalAlignment(PdfContentByte.ALIGN_LEFT);
			state_inf.setBorder(Rectangle.NO_BORDER);
			
			head_table.addCell(state_head);
			head_table.addCell(state_inf);
			// Six blank cells follow the alert-state row: two here and four below. Together they
			// make one full row of four cells plus two more.
			head_table.addCell(space);
			head_table.addCell(space);
			
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(space);
			
			document.add(head_table);
			
			
			
			
			// Seven columns with weights summing to 80 at full page width. For example, a 15
			// column takes 15/80, or 18.75%. setHeaderRows(1) marks the first row, the seven grey
			// label cells added below, as a header that iText repeats at the top of each page when
			// the table spans pages.
			PdfPTable dataTable = new PdfPTable(7);
			//DefaultCell set 
			int headerwidths[] = {10,15, 15,10,10, 10,10};// percentages
			dataTable.setHeaderRows(1);
			dataTable.setWidths(headerwidths);
			dataTable.setWidthPercentage(100);// percentages
			
			dataTable.getDefaultCell().setPadding(3);
			dataTable.getDefaultCell().setBorderWidth(.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

			cell = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.type"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.measurement-date"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.input-date"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
		
			cell = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.value"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("measurement.tablehead.unit"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
			cell = new PdfPCell(new Paragraph(p.getProperty("common.data-source"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
			
			cell = new PdfPCell(new Paragraph(p.getProperty("pageinf.operating-state"), this.tableHeaderFont));
			cell.setBackgroundColor(new Color(0xc0,0xc0,0xc0));
			cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
			dataTable.addCell(cell);
		
		
			// Each element of the inherited data list is cast to MeasurementBean; any other type
			// throws ClassCastException, which the catch handles. Each pass adds exactly seven
			// cells, one full row in the same order as the headers. An empty list yields a table
			// with only the header row.
			Iterator i = this.data.iterator();
		    MeasurementBean mb = null;
		    
		    while(i.hasNext()){
		    	mb = (MeasurementBean)i.next();

		    	cell = new PdfPCell(new Paragraph(String.valueOf(mb.getItemName()), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
				
		    	cell = new PdfPCell(new Paragraph(mb.getMeasurementDateAsString(), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getInputDate()), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
		
				cell = new PdfPCell(new Paragraph(mb.getDisplayValue(), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(mb.getUnit()), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(mb.getDataSource(), this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				String operatingState ="";
				// The measurement's operating state is mapped to a label. A value matching none of
				// the three Constant cases leaves operatingState "", so the last cell of the row
				// is blank.
				switch(mb.getOperatingState()){
					case Constant.OperatingStatusNormal: // normal
						operatingState = p.getProperty("pageinf.normal");
						break;
					case Constant.OperatingStatusCharge: // charge
						operatingState = p.getProperty("pageinf.charge");
						break;
					case Constant.OperatingStatusDischarge: // discharge
						operatingState = p.getProperty("pageinf.discharge");
						break;
				
				}
				
				cell = new PdfPCell(new Paragraph(operatingState, this.bodyFont));
				cell.setHorizontalAlignment(PdfContentByte.ALIGN_CENTER);
				dataTable.addCell(cell);

      }
	
	document.add(dataTable);

	//image
	String imageFile = GlobalVars.RootPath + "/temp/line-" + this.userID +".jpg";
	if (Utility.FileExists(imageFile)) {
		image = Image.getInstance(imageFile);    
		image.setAlignment(Element.ALIGN_CENTER);
		image.scaleToFit(700F, 500F);//大小
		document.add(image);	
	}	
	
		// Closing here finishes the document before true is returned. Nothing further is written
		// on the success path.
		document.close();
	    
	    return true;
		}
		catch (Exception e) {
			// Reached from any failure in the try, whether before or after the document was opened
			// above. It writes "PDF file error" and the exception message, closes the document,
			// prints the stack trace and returns false. An exception thrown inside this block
			// propagates to the caller, since the method declares throws Exception.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(String startDate) {
		// The new value is read the next time GenerateReport builds the date-range line under the
		// title.
		this.startDate = startDate;
	}
	
	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}
	
	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(String endDate) {
		// Like setStartDate, this only affects the date-range line of the next GenerateReport
		// call.
		this.endDate = endDate;
	}
}
