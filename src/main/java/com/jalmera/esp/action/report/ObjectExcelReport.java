/*
 * Writes an .xlsx workbook that lists objects, one row each, with their alarm, warning and
 * acknowledged counts and a status picture. The inherited list and objectId must be set before
 * GenerateReport runs, either by LoadData, which sets both from one id, or by CopyData together
 * with SetObjectId. GenerateReport lays out a title row holding the full name of objectId, a blank
 * styled row, a row of localized headings, and then the data rows from row 3 on. It then writes
 * the whole workbook to the given stream.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ObjectExcelReport extends BaseExcelReport implements IExcelReport {

	/**
	 * Builds the sheet in a fixed order: column widths, two fonts and two styles, the three top
	 * rows, then one row and one picture for each list entry.
	 */
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("new sheet");
		int index = 0;
		
		// Column 0 gets no cells and only 600 units of width, so the text columns start at index
		// 1.
		sheet.setColumnWidth(index++, 600);
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 16000);
		sheet.setColumnWidth(index++, 16000);
		sheet.setColumnWidth(index++, 5000);
	
		Font font = wb.createFont();
		font.setColor(Font.COLOR_NORMAL);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);
		
		Font normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);
		
		CellStyle headerCellStyle = wb.createCellStyle();         
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER); 
		
		headerCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(font);
		
		CellStyle normalCellStyle = wb.createCellStyle();         
		normalCellStyle.setAlignment(CellStyle.ALIGN_CENTER); 
		
		normalCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		normalCellStyle.setFillPattern(CellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		Cell cell = null;
		
		Row row = sheet.createRow(0);
		row.setHeightInPoints((float) 20.0);
		index = 1;
		// Each style object is shared by every cell it is set on, so switching to left alignment
		// here also changes the heading cells of row 2.
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT); 
		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue(CommonService.GetObjectFullName(objectId," > ", false));
		
		// Cells 2 to 4 are created with the header style so that row 0 and the blank row 1 are
		// filled across all four table columns.
		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		row = sheet.createRow(1);
		row.setHeightInPoints((float) 20.0);
		index = 1;
		
		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

		cell = row.createCell(index++);
		cell.setCellStyle( headerCellStyle);
		cell.setCellValue("");

	    
	    // Merges columns 1 to 4 of row 0, so the full name in cell 1 can span the width of the
	    // table.
	    CellRangeAddress region = new CellRangeAddress(0, 0, 1, 4); 
	    sheet.addMergedRegion(region);
		
		row = sheet.createRow(2);
		row.setHeightInPoints((float) 20.0);
		index = 1;
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT); 		
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.object-name", language));

		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.alarms", language));

		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.warnings", language));
		
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.acknowledged", language));
		
		Drawing drawing = sheet.createDrawingPatriarch();
		
		// Data rows start at index 3, after the title, blank and heading rows, and the picture for
		// entry i is anchored to the same row, i+3.
		for(int i=0;i < list.size(); i++){
			index = 1;
			SystemObject o = (SystemObject)list.get(i);
            ClientAnchor anchor = new XSSFClientAnchor();
            // Pictures keep their place and size when rows or columns are later resized.
            anchor.setAnchorType( ClientAnchor.DONT_MOVE_AND_RESIZE );
            anchor.setRow1(i+3);
            anchor.setRow2(i+3);
            // Picks one of three images per object type as (type-1)*3 + alarmState, so type 2 with
            // alarm state 1 takes images[4]. This relies on types counting from 1 and on states
            // from 0 to 2.
            Picture p = drawing.createPicture(anchor,
                    wb.addPicture(images[(o.getObjectType()-1)*3+o.getAlarmState()].toByteArray(),
                        Workbook.PICTURE_TYPE_JPEG));
            // resize() sets the picture to its image's own size, measured from the anchor's
            // top-left corner.
            p.resize();

			row = sheet.createRow(i+3);
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getObjectName());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAlarm());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfWarning());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAcknowledged());
		}
		// The stream is written to but not closed, so the caller keeps ownership of it.
		wb.write(os);
	}
	
	/**
	 * Sets both inputs that GenerateReport needs: objectId for the title row, and list, filled
	 * with the children of that object.
	 */
	public void LoadData(String objectId) throws Exception{
		this.objectId = objectId;
		list = CommonService.GetChildren(objectId);
	}
	

	/**
	 * Replaces only list; objectId keeps its earlier value, so SetObjectId supplies the title
	 * object when data is copied in.
	 */
	public void CopyData(ArrayList data) throws Exception{
		list = data;
	}
	
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}

}
