/*
 * Writes a battery analysis spreadsheet as an XLSX workbook with a single sheet. The sheet has a
 * header row followed by one row per BatteryAnalysisReportBean from the list passed to CopyData.
 * Each row starts with a variable number of entity columns, whose count comes from the
 * "entity-columns" parameter, followed by eleven fixed columns. The four reading columns are rich
 * text, with each reading coloured by its status. CopyData must run before GenerateReport, which
 * also creates the yellow and red fonts that getReadingCellContent applies.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.BatteryAnalysisReportBean;
import com.jalmera.esp.model.report.CellReading;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class BatteryAnalysisExcelReport implements IExcelReport{

	String 								objectId 		= null; 
	/**
	 * Holds the BatteryAnalysisReportBean rows set by CopyData and read by GenerateReport.
	 */
	ArrayList 							list 			= null;
	
	String 								imagePath 		= null;
	/**
	 * Number of leading per-row entity columns that come before the eleven fixed columns.
	 */
	private int	entityColumns=0;

	/**
	 * Created per workbook in GenerateReport and applied by getReadingCellContent to readings with
	 * warning status.
	 */
	private XSSFFont yellowFont;

	/**
	 * Created per workbook in GenerateReport and applied by getReadingCellContent to readings with
	 * alarm status.
	 */
	private XSSFFont redFont;
	
	HSSFPalette 	colorPalette 	= null;
	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3];
	
	/**
	 * Constructor
	 */
	public BatteryAnalysisExcelReport(HashMap parameters)
	{
		String headerColumns=(String)parameters.get("entity-columns");
		// The parameter must hold a decimal integer string; a null or non-numeric value makes
		// parseInt throw NumberFormatException.
		entityColumns= Integer.parseInt(headerColumns);		
	}
	
	
	@Override
	public void SetImagePath(String path) throws Exception {

	}

	/**
	 * writes the battery analysis workbook, one row per battery, to the given stream
	 */
	@Override
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		
	    XSSFWorkbook 	wb 		= new XSSFWorkbook();
	    XSSFSheet 		sheet 	= wb.createSheet("Battery Analysis Report");
		
		int index = 0;
		// headerwidths has exactly eleven entries, one per fixed column. With entityColumns = 2,
		// columns 0-1 get width 6000 and columns 2-12 take headerwidths[0] through
		// headerwidths[10].
		int	cols=entityColumns+11;
		int[] headerwidths={3000,6000,3000,4000,5000,4000,5000,5000,5000,4000,4000};
	    for(int i=0;i<entityColumns;i++)
	    {
	      	sheet.setColumnWidth(i,6000);
	    }
	    for(int i=entityColumns;i<cols;i++)
	    {
	      	sheet.setColumnWidth(i,headerwidths[i-entityColumns]);
	    }	    
	    
	    // Header text uses a 12-point font and data cells use a 10-point font, both Arial.
	    XSSFFont headerFont = wb.createFont();
	    headerFont.setColor((short) 32767);
	    headerFont.setBoldweight((short) 700);
	    headerFont.setFontName("ARIAL");
	    headerFont.setFontHeightInPoints((short) 12);
	    
	    XSSFFont normalFont = wb.createFont();
	    normalFont.setColor((short) 32767);
	    normalFont.setBoldweight((short) 400);
	    normalFont.setFontName("ARIAL");
	    normalFont.setFontHeightInPoints((short) 10);
	    
	    XSSFCellStyle cellStyle = wb.createCellStyle();
	    cellStyle.setAlignment((short) 2);
	    cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
	    cellStyle.setFillPattern((short) 1);
	    cellStyle.setFont(headerFont);

	    XSSFCellStyle normalCellStyle = wb.createCellStyle();
	    normalCellStyle.setAlignment((short) 2);
	    normalCellStyle.setFillForegroundColor((new HSSFColor.GREY_25_PERCENT()).getIndex());
	    normalCellStyle.setFillPattern((short) 0);
	    normalCellStyle.setFont(normalFont);

	    // Fonts belong to a workbook, so these are rebuilt here for each new workbook before any
	    // reading cell is formatted.
	    yellowFont = wb.createFont();
	    yellowFont.setColor(new HSSFColor.YELLOW().getIndex());
	    yellowFont.setFontName("ARIAL");
	    yellowFont.setFontHeightInPoints((short)10);
	    
	    redFont = wb.createFont();
	    redFont.setColor((short) 10);
	    redFont.setFontName("ARIAL");
	    redFont.setFontHeightInPoints((short)10);
		
	    XSSFRow row = sheet.createRow(0);
	    row.setHeightInPoints((float) 25);

	    XSSFCell cell = null;


	    index = 0;
		// One localized "node" label is written per entity column, then the eleven fixed labels
		// follow in the same order the data rows are written.
		for(int i=0;i<entityColumns;i++)
		{
			cell = row.createCell(index++);
		    cell.setCellStyle(cellStyle);
		    cell.setCellValue(GlobalVars.GetProperty("common.object.node", language));
		}
	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("common.object.site", language));
	    
	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem", language));
	    
	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("common.object.string", language));
	    
	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("common.object.battery", language));
	    
	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.conductance", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.last-gt", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.voltage", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.temperature", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.manufacturer", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("batteryspe.tablehead.model", language));

	    cell = row.createCell(index++);
	    cell.setCellStyle(cellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("pageinf.battery-type", language));
	    
	    for (int i=0; i<list.size(); i++)
	    {
	    	index = 0;
	    	
	    	BatteryAnalysisReportBean o = (BatteryAnalysisReportBean)list.get(i);

		    // The header occupies row 0, so list item i is written to row i+1.
		    row = sheet.createRow(i+1);
		    
		    row.setHeightInPoints((float) 25);
		    
			// The columns line up with the header only when a bean has exactly entityColumns
			// entities; otherwise every following value shifts left or right.
			for(Object entity:o.getEntities())
			{
		    	cell = row.createCell(index++);
			    cell.setCellStyle(normalCellStyle);
			    cell.setCellValue((String)entity);
			}	
			
			
		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getSiteName());
		    
		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getPlantName());
		    
		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getStringName());
		    
		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    // The battery number is written through the Utility helper instead of setCellValue.
		    Utility.getNumbericalValue(cell, o.getBatteryNumber());

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    // Conductance, temperature-compensated conductance, voltage and temperature each
		    // become one rich-text cell listing all of their readings.
		    cell.setCellValue(getReadingCellContent(o.getConductances()));

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(getReadingCellContent(o.getTcompConductances()));;

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(getReadingCellContent(o.getVoltages()));;

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(getReadingCellContent(o.getTemperatures()));;

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getManufacturer());

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getModel());

		    cell = row.createCell(index++);
		    cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getBatteryType());

	    }
	    // Serializes the whole workbook to the caller's stream, which is left open here.
	    wb.write(os);
	}

	
	// joins the readings with ", " and colours each one by its status (1 = yellow, 2 = red)
	private XSSFRichTextString getReadingCellContent(ArrayList<CellReading> readings)
	{
	    // Builds the joined text first and records a start and end offset for each reading,
	    // because fonts can only be applied once the full rich-text string exists.
	    String richTextString="";
	    
	    int	segment[][]=new int[readings.size()][2];
	    int oldLength=0;
	    int newLength=0;
	    String tmp="";
	    for(int i=0;i<readings.size();i++)
	    {
	    	CellReading cellValue=readings.get(i);
	    	tmp=Utility.FormatReading(cellValue.getCellItemId(), cellValue.getCellValue());
	    	oldLength=richTextString.length();
	    	if(richTextString.equals(""))
	    		richTextString=tmp;
	    	else
	    		richTextString+=tmp;
	    	newLength=richTextString.length();
	    	
	    			    	
	    	// The separator is appended after newLength is recorded, so ", " is never coloured,
	    	// and none follows the last reading. For readings "12.3" and "4.5", segment[0] is
	    	// [0,4] and segment[1] is [6,9] in "12.3, 4.5".
	    	if(i<readings.size()-1)
	    		richTextString+=", ";	    	

	    	segment[i][0]=oldLength;
	    	segment[i][1]=newLength;
	    }
	    XSSFRichTextString cellContent = new XSSFRichTextString(richTextString);
	    
	    // Readings whose status is neither warning nor alarm keep the cell style's font, and an
	    // empty list yields an empty string with no fonts applied.
	    for(int i=0;i<readings.size();i++)
	    {
	    	CellReading cellValue=readings.get(i);
	    	if(cellValue.getCellStatus()==Constant.WARNING)
	    		cellContent.applyFont(segment[i][0],segment[i][1],yellowFont);
	    	else if(cellValue.getCellStatus()==Constant.ALARM)
	    		cellContent.applyFont(segment[i][0],segment[i][1],redFont);
	    }
	    
	    return cellContent;
	}
	
	@Override
	public void LoadData(String objectId) throws Exception {
	    	    	    
	}
	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Keeps a reference to the caller's list, which GenerateReport iterates later.
		list = data;
	}
	public int getEntityColumns() {
		return entityColumns;
	}
	public void setEntityColumns(int entityColumns) {
		this.entityColumns = entityColumns;
	}
	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;		
	}
}
