/*
 * Writes battery specification rows to an XLSX workbook that is written to the caller's
 * OutputStream. CopyData must be called before GenerateReport, so that the inherited list holds
 * ReportByBatterySpecBean items. GenerateReport then sizes twelve columns and writes one localized
 * header row at index 0. After that it writes one data row per bean at index i + 1 and writes the
 * workbook. Column widths, header labels and body cells are all placed by the same running X
 * counter, so the three sequences must keep the same order and length.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.ReportByBatterySpecBean;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpecExcelReport extends BaseExcelReport implements IExcelReport {
	private String type = "";
	public SpecExcelReport(HashMap parameter) {
		// A map with no "type" entry leaves this field null, replacing the empty-string default.
		this.type = (String)parameter.get("type");
	}
	@Override
	public void  GenerateReport(OutputStream os, String title, String deviceName, String language) throws Exception {
		int X = 0;
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("new sheet");
		// Widths are in 1/256ths of a character, so 5000 is about 19 characters wide. X runs from
		// 0 to 11, giving one width per header column written below.
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 3000);

		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 4000);
		sheet.setColumnWidth(X++, 3000);
		sheet.setColumnWidth(X++, 3000);
		sheet.setColumnWidth(X++, 5000);
		sheet.setColumnWidth(X++, 3000);

		
		
		// Bold 12pt Arial font for the header row; normalFont below is the 10pt body font.
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short)12); 
	
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short)10); 
		
		
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		// normalCellStyle also sets this grey but uses NO_FILL, so only header cells show the grey
		// background.
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(20);
		XSSFCell cell=null;
	
		// X is reset so the header cells start at column 0 and line up with the widths set above.
		X=0;
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("batteryspe.tablehead.model-number",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.site",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem",language));
	
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.string",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.battery",language));
		
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.installation-date",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.manufacture-date",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.last-g",language));
	
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.ref-g",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.last-gt",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.last-v",language));
		
		cell = row.createCell(X++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.last-t",language));
	
		wb.createDataFormat();
		// Row 0 holds the header, so bean i goes to row i + 1, and an empty list leaves a sheet
		// with only the header. Each element is cast to ReportByBatterySpecBean, so any other type
		// in the list throws ClassCastException.
		for (int i = 0; i < list.size(); i++) {
			X = 0;
			ReportByBatterySpecBean data= (ReportByBatterySpecBean)list.get(i);
			row = sheet.createRow(i + 1);
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getModelNumber());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getSiteName());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getStringSystemName());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getStringName());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			// The battery index is written as a numeric cell value, unlike the text columns before
			// it.
			cell.setCellValue(data.getBatteryIndex());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getInstallationDate());

			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(data.getManufactureDate());

			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			// Columns 7 to 11 are handed to Utility.getNumbericalValue together with the cell,
			// instead of being set directly with setCellValue like the columns above.
			Utility.getNumbericalValue(cell,data.getG());
			
		
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			Utility.getNumbericalValue(cell,data.getGRef());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			Utility.getNumbericalValue(cell,data.getGPercent());
			
		
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			Utility.getNumbericalValue(cell,data.getV());
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			Utility.getNumbericalValue(cell,data.getT());
		
		
		}
		wb.write(os);
	}
	public void LoadData(String dataPath) throws Exception {

	}
	public void CopyData(ArrayList data) throws Exception {
		// Stores the caller's list reference, not a copy, so any change the caller makes to it
		// before GenerateReport shows up in the report.
		list = data;
	}
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}
}
