/*
 * Builds an XLSX sheet summarizing the alarm state of each child of one object. Row 0 holds the
 * object's full name merged across the table, row 1 is blank, row 2 holds localized column titles,
 * and each LocationBean in the list then fills one row. A data row has a status picture, the name,
 * alarm and warning totals with their descriptions, and the acknowledged count. LoadData sets
 * objectId and fetches the children, while SetObjectId and CopyData set the two separately.
 * GenerateReport needs both set first. Pictures come from the images array, chosen by object type
 * and alarm state.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.location.LocationBean;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class StringExcelReport extends BaseExcelReport implements IExcelReport{

	@Override
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("new sheet");
		
		int index = 0;
		
		//set the column width 
		sheet.setColumnWidth(index++, 600);
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 12000);
		sheet.setColumnWidth(index++, 12000);
		sheet.setColumnWidth(index++, 5000);
		
		XSSFFont font = wb.createFont();
		font.setColor(XSSFFont.COLOR_NORMAL);
		font.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short)12);
		
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(XSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(XSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short)10);
		
		XSSFCellStyle headerCellStyle = wb.createCellStyle();
		headerCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		headerCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex()); // header background color
		headerCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(font);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		XSSFCell cell = null;
		XSSFRow row = null;
		
		//generate the object name rows. Here sheet.createRow is to make sure it creates a whole row and all cells in this row have width, height and background
		row = sheet.createRow(0);
		row.setHeightInPoints(20);
		
		index = 1;
		
		// headerCellStyle is shared, so this left alignment applies to every header cell in rows 0
		// to 2, not just the title.
		headerCellStyle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		// The " > " separator joins the object's path into the title text.
		cell.setCellValue(CommonService.GetObjectFullName(objectId, " > ", false));
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
			
		// Row 1 carries only blank shaded cells, which gives a grey band under the title.
		row = sheet.createRow(1);
		row.setHeightInPoints(20);
		
		index = 1;
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
			
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		//merge the object name cells
		CellRangeAddress region = new CellRangeAddress(0, 0, 1, 4);
		sheet.addMergedRegion(region);
		
		//generate header rows
		row = sheet.createRow(2);
		row.setHeightInPoints(20);
		
		index = 1;
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.object-name", language));
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.alarms", language));
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.warnings", language));
		
		cell = row.createCell(index ++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.acknowledged", language));
		
		
		
		// One drawing serves the whole sheet, and every picture in the loop is added to it.
		XSSFDrawing patriarch = sheet.createDrawingPatriarch();  
		
		//generate the content rows
		for(int i = 0; i < list.size(); i ++){
			index =1;
			LocationBean location = (LocationBean) list.get(i);
			
			//add object images
			XSSFClientAnchor anchor = new XSSFClientAnchor();
			anchor.setAnchorType(3);
			// col1 is left at its default, so the picture sits in column 0 of the entry's row, and
			// resize() then gives it its natural size.
			anchor.setRow1(i + 3);
			anchor.setRow2(i + 3);
			// Three images are used per object type, one for each alarm state. For example, type 2
			// with state 1 picks images[(2-1)*3 + 1] = images[4]. A type below 1 gives a negative
			// index and throws.
			XSSFPicture p = patriarch.createPicture(anchor, wb.addPicture(images[((location.getObjectType()-1) * 3) + location.getAlarmState()].toByteArray(), XSSFWorkbook.PICTURE_TYPE_JPEG));  
			p.resize();
			
			//add object items			
			row = sheet.createRow(i + 3);
			cell = row.createCell(index ++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(location.getObjectName());
			
			// Each description is added after a CRLF. For example, 2 alarms A and B give "<total
			// label>: 2\r\nA\r\nB", one line each once wrap is on.
			String alarms = "";
			Iterator iAlert = location.getAlarmList().iterator();
			while(iAlert.hasNext()){
				alarms += "\r\n" + ((AlarmBean)iAlert.next()).getAlarmDescription();
			}
			cell = row.createCell(index ++);
			// normalCellStyle is shared, so wrapping also applies to the name and acknowledged
			// cells, including cells styled earlier in the loop.
			normalCellStyle.setWrapText(true);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(GlobalVars.GetProperty("pageinf.total", language) + ": " + location.getNumberOfAlarm() + alarms);
			
			// Reset so the warning cell does not repeat the alarm descriptions.
			alarms = "";
			iAlert = location.getWarningList().iterator();
			while(iAlert.hasNext()){
				alarms += "\r\n" + ((AlarmBean)iAlert.next()).getAlarmDescription();
			}
			cell = row.createCell(index ++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(GlobalVars.GetProperty("pageinf.total", language) + ": " + location.getNumberOfWarning() + alarms);
			
			cell = row.createCell(index ++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(location.getNumberOfAcknowledged());
		}
	
		// The finished workbook goes to os, and the stream is left open for the caller.
		wb.write(os);
	}
	
	@Override
	public void LoadData(String objectId) throws Exception {
		// Stores the id used for the title row, then loads the children that become the data rows.
		this.objectId = objectId;
		//get all children of the object
		list = CommonService.GetChildren(objectId);
	}
	
	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Replaces the children list without changing objectId, so the title may name a different
		// object than the rows.
		list = data;
	}
	
	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}
}
