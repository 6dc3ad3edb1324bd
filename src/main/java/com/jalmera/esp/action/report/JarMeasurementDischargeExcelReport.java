/*
 * Writes jar discharge samples as a grid into a single-sheet XLSX workbook and sends it to the
 * caller's OutputStream. SetObjectId and CopyData must be called before GenerateReport: the object
 * id feeds the title row, and the list of JarDischargeDataBean supplies the grid. The first bean
 * in the list acts as the column-heading row, and each later bean becomes one labelled row of
 * numeric samples. Sample column widths are sized from the first bean's sample count.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.JarDischargeDataBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class JarMeasurementDischargeExcelReport implements IExcelReport {
	String objectId = null;
	ArrayList list = null;
	String imagePath = null;
	ByteArrayOutputStream images[] = new ByteArrayOutputStream[3];

	public void SetImagePath(String path) throws Exception {

	}

	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Discharge Chart");
		int index = 0;

		// set column widths
		sheet.setColumnWidth(index++, 3000);
		// With an empty list only column 0 gets a width. Otherwise columns 1 to n get 1800 each,
		// where n is the first bean's sample count, so extra columns in longer later rows keep the
		// default width.
		if (list.size() > 0) {
			for (int i = 0; i < ((JarDischargeDataBean) list.get(0)).getSampleData().size(); i++) {
				sheet.setColumnWidth(i + 1, 1800);				
			}
		}

		// create needed fonts
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// create Header Cell Style
		XSSFCellStyle headerCellStyle = wb.createCellStyle();
		headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		headerCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		headerCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(font);

		// create normal Cell Style
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		// create number Cell Style
		XSSFCellStyle numberCellStyle = wb.createCellStyle();
		numberCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		numberCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		numberCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		numberCellStyle.setFont(normalFont);
		DataFormat format = wb.createDataFormat();
		// Data cells use the number format that Utility.GetReadingFormat returns for
		// Constant.ITEM_CELL_VOLTAGE. Parsed samples display in that format while still storing
		// their full value.
		numberCellStyle.setDataFormat(format.getFormat(Utility.GetReadingFormat(Constant.ITEM_CELL_VOLTAGE)));

		XSSFCell cell = null;
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(20);

		index = 0;
		// --------------------------Header row---------------------------
		XSSFCellStyle titleCellStyle = wb.createCellStyle();
		titleCellStyle.cloneStyleFrom(headerCellStyle);
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		cell = row.createCell(index++);
		cell.setCellStyle(titleCellStyle);
		cell.setCellValue(CommonService.GetObjectFullName(objectId, " > ", false));

		row = sheet.createRow(1);
		row.setHeightInPoints(20);

		// Merges row 0 across columns 0 to 8, nine columns in all, so the full object name can run
		// past the narrow first column.
		CellRangeAddress region = new CellRangeAddress(0, 0, 0, 8);
		sheet.addMergedRegion(region);
		
		// --------------------------Data rows---------------------------
		row = sheet.createRow(2);
		row.setHeightInPoints(20);
		headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		for (int i = 0; i < list.size(); i++) {
			index = 0;
			row = sheet.createRow(i + 3);
			row.setHeightInPoints(20);

			JarDischargeDataBean data = (JarDischargeDataBean) list.get(i);
			
			// The first bean carries the column headings: its sample strings are written as text
			// in the bold grey header style, with an empty cell in column 0.
			if (i==0){
				cell = row.createCell(0);
				cell.setCellValue("");
				for (index=0; index<data.getSampleData().size();index++){
					cell = row.createCell(index+1);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(data.getSampleData().get(index));
				}
			}else{	
				cell = row.createCell(0);
				cell.setCellStyle(normalCellStyle);
				// Later rows are labelled with the localized battery label followed by the bean's
				// jar index.
				cell.setCellValue(GlobalVars.GetProperty("pageinf.battery", language) + " " + data.getJarIndex());
				for (index=0; index<data.getSampleData().size();index++){
					cell = row.createCell(index+1);
					try{
						cell.setCellStyle(numberCellStyle);
						// Parsing stores each sample as a number, so "2.13" becomes 2.13. A
						// non-numeric or null sample throws, and the catch then writes an empty
						// text cell in the normal style.
						cell.setCellValue(Double.parseDouble(data.getSampleData().get(index)));
					}catch(Exception e){
						cell.setCellStyle(normalCellStyle);
						cell.setCellValue("");
					}
				}
			}
		}
		// The workbook is serialised into os, which is not closed here.
		wb.write(os);
	}

	public void LoadData(String objectId) throws Exception {
	}

	public void CopyData(ArrayList data) throws Exception {
		list = data;
	}

	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}
}
