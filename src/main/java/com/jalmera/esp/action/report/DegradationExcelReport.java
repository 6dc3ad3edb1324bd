/*
 * Writes an XLSX degradation table with one row per stored bean: site, string system, string,
 * battery index, measurement name, a baseline and three values, under localized headings. Unlike
 * the other reports, it implements IExcelReport directly and keeps its own fields. CopyData must
 * be called with a list of DegradationReportBean before GenerateReport. The objectId stored by
 * SetObjectId is not read while building the sheet, and LoadData loads nothing.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.DegradationReportBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 
 * Degradtion Excel Report Generator
 *
 *
 */

public class DegradationExcelReport implements IExcelReport
{
	/**
	 * Set by SetObjectId. GenerateReport does not read it.
	 */
	String objectId = null;
	/**
	 * Holds the report rows, set by reference in CopyData. It is null until then, so
	 * GenerateReport fails at list.size() if CopyData was not called.
	 */
	ArrayList list = null;
	String imagePath = null;
	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3];  

	public void SetImagePath(String imagePath)throws Exception
	{
		
	}	
	
	private void loadAlarmImage(int alertLevel,String imagePath)throws Exception
	{
		}
	
    /**
     * Row 0 holds nine headings in columns 0 to 8, and list entry i fills row i+1. Every row is 25
     * points high, and an empty list writes only the headings. The stream is written but not
     * closed.
     */
    public void GenerateReport(OutputStream outputStream, String Title, String Parameter, String language)throws Exception
    {
		// Creating a Workbook
		XSSFWorkbook  wb = new XSSFWorkbook(); 
	    XSSFSheet sheet = wb.createSheet("new sheet");

	    // Widths are in 1/256ths of a character, so 10000 gives about 39 characters for the
	    // measurement name and 3000 about 12 for the battery index.
	    int colIndex = 0;
	    
	    // Sets Column Width
	    sheet.setColumnWidth(colIndex++,5000); // Site
	    sheet.setColumnWidth(colIndex++,5000); // String System
	    sheet.setColumnWidth(colIndex++,5000); // String
	    sheet.setColumnWidth(colIndex++,3000); // Battery
	    sheet.setColumnWidth(colIndex++,10000); // Measurement Name
	    sheet.setColumnWidth(colIndex++,4000); // Baseline Value
	    sheet.setColumnWidth(colIndex++,4000); // Value1
	    sheet.setColumnWidth(colIndex++,4000);// Value2
	    sheet.setColumnWidth(colIndex++,4000);// Value3
	    
		XSSFFont headingFont = wb.createFont();
		headingFont.setColor(Font.COLOR_NORMAL);
		headingFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headingFont.setFontName("ARIAL");
		headingFont.setFontHeightInPoints((short)12);
		
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short)10);
		
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(headingFont);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);		
		
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(25);
		XSSFCell cell = null;
		
		colIndex = 0;
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.site",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.string",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.battery",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.measurement-type",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.baseline",language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		// The three value headings reuse one property plus a suffix: a lookup that yields "Value"
		// becomes "Value 1", "Value 2" and "Value 3".
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.value",language)+" 1");
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.value",language)+" 2");
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.value",language)+" 3");
	    
		for(int i=0;i<list.size();i++)
		{
			colIndex = 0;
			DegradationReportBean o = (DegradationReportBean)list.get(i);
			
			row = sheet.createRow(i+1); 
			row.setHeightInPoints(25);
	    	
			cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getSiteName());
		    
			cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getStringSystemName());
		    
			cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getStringName());
		    
			cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getBatteryIndex());
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getItemName());

		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
			// The baseline cell is created and styled here, then passed with the bean's baseline
			// to Utility.getNumbericalValue, which sets its content.
			Utility.getNumbericalValue(cell,o.getBaseLine());
			
			// Items in this ID range are shown with three decimals, all others as integers
			if(o.getItemID()>=30000 && o.getItemID()<=30040)
			{				
				// Values fill the columns in reverse order: the column headed "… 1" gets
				// getValue3(), "… 2" gets getValue2(), and "… 3" gets getValue1(). %.3f rounds to
				// three decimals, so 2.34567 becomes "2.346". Its decimal separator follows the
				// JVM default locale.
				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%.3f",o.getValue3()));

				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%.3f",o.getValue2()));
				
				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%.3f",o.getValue1()));
			}
			else
			{
				// Outside the range, each value is cast to int before formatting, which truncates
				// toward zero: 12.9 becomes "12" and -3.7 becomes "-3". The same reversed order of
				// value3, value2 and value1 applies here.
				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%d",(int)o.getValue3()));

				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%d",(int)o.getValue2()));
				
				cell = row.createCell((short)colIndex++);
				cell.setCellStyle(normalCellStyle);
				Utility.getNumbericalValue(cell,String.format("%d",(int)o.getValue1()));
			}
		}
		
		//Writing the file         
		wb.write(outputStream);
    }

	public void LoadData(String objectId) throws Exception
	{
		
	}
	
	/**
	 * Keeps the caller's list reference. Each element is later cast to DegradationReportBean.
	 */
	public void CopyData(ArrayList data) throws Exception
	{
		this.list = data;		
	}	
	
	public void SetObjectId(String objectId) throws Exception
	{
		this.objectId = objectId;
	}
	
}
