/*
 * Builds an XLSX sheet that compares battery readings across measurement dates, using
 * DataMatrixItemPair entries handed in through CopyData. GenerateReport takes its column layout
 * from the first list entry. The date count is the size of that entry's value list, and the item
 * ID of its first value decides whether each date gets two columns (cell conductance) or one. Row
 * 0 holds the dates and row 1 the item names. Each later entry fills one row, and the last entry
 * becomes an Average row. LoadData and SetObjectId do nothing, so CopyData must run before
 * GenerateReport.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.model.measurement.DataMatrixItemPair;
import com.jalmera.esp.model.measurement.DataMatrixItemPair.ValuePair;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class StringCompareBatteriesExcelReport extends BaseExcelReport implements IExcelReport{	
	public StringCompareBatteriesExcelReport(){
		super();
	}

	@Override
	public void LoadData(String objectId) throws Exception {
		
	}

	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Only the reference is stored here, and GenerateReport reads the list at write time, so
		// changes the caller makes to it in between show up in the sheet.
		list = data;
	}	
	
	@Override
	public void SetObjectId(String objectId) throws Exception {

	}
	
	@Override
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("new sheet");
		
		// The bold 12pt font is used for header and label cells, and the 10pt normal font below is
		// used for data cells.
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
		// NO_FILL means the grey foreground set just above is not drawn, so data cells have no
		// background.
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		XSSFCell cell = null;
		XSSFRow row = null; 
		
		int index = 0;
		
		// When list is null the sheet stays empty and is still written to os. An empty list, or a
		// first entry with an empty value list, makes the get(0) calls below throw
		// IndexOutOfBoundsException.
		if (list != null){
			
			//get parameter type
			DataMatrixItemPair temp = (DataMatrixItemPair)list.get(0);
			// Every later entry's value list must have at least dateCount elements, or get(i) in
			// the row loops throws.
			int dateCount = temp.getValueList().size();
			String item = temp.getValueList().get(0).getItemID();
			
			// Column count example with dateCount = 3: this branch uses 1 + 3*2 + 1 = 8 columns
			// (0..7), and the else branch uses 1 + 3 + 1 = 5 (0..4). Column 0 holds the battery
			// label and the last column holds the reference.
			if (item.equals(Constant.ITEM_CELL_CONDUCTANCE)){  //the parameter has two values per date
				//set the column width of excel header
				sheet.setColumnWidth(index++, 5000);
				for(int i = 0; i < dateCount; i ++){
					sheet.setColumnWidth(index++, 9000);
					sheet.setColumnWidth(index++, 9000);
				}
				sheet.setColumnWidth(index++, 5000);
				
				//generate the date header row
				row = sheet.createRow(0);
				row.setHeightInPoints(20);
				
				// index must be reset because the width loop above advanced it past the last
				// column.
				index = 0;
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				// Blank corner cell above the "Battery" label.
				cell.setCellValue("");
					
				for (int i = 0; i < dateCount ; i ++){
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(temp.getValueList().get(i).getDate());
					
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					// The second column of each date pair is left blank here, so each date sits
					// over the two item names written in row 1.
					cell.setCellValue("");
				}
		
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("");
				
				//generate the names of parameter based on date (two names per date)
				row = sheet.createRow(1);
				row.setHeightInPoints(20);
				
				index = 0;
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("Battery");
				
				for (int i = 0; i < dateCount ; i ++){
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(temp.getValueList().get(i).getItemName());
					
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(temp.getValueList().get(i).getItemName2());
				}
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("Reference");
		
				//generate the content rows
				for(int j = 1; j < list.size(); j ++){
					row = sheet.createRow(j + 1);
					row.setHeightInPoints(20);
					
					index = 0;
					
					DataMatrixItemPair tempDateMatrix = (DataMatrixItemPair)list.get(j);
					
					// The last entry is taken to hold averages, so getAverage/getAverage2 are read
					// instead of getValue/getValue2. Its label cell uses the bold header style.
					if (j == (list.size() -1)){     //generate the average row
						cell = row.createCell(index++);
						cell.setCellStyle(headerCellStyle);
						cell.setCellValue("Average");
						
						for (int i = 0; i < dateCount ; i ++){
							cell = row.createCell(index++);
							cell.setCellStyle(normalCellStyle);
							cell.setCellValue(tempDateMatrix.getValueList().get(i).getAverage());
							
							cell = row.createCell(index++);
							cell.setCellStyle(normalCellStyle);
							cell.setCellValue(tempDateMatrix.getValueList().get(i).getAverage2());
						}					

						cell = row.createCell(index++);
						cell.setCellStyle(normalCellStyle);
						// The Average row leaves the Reference column blank. The break then ends
						// the loop, which was on its last pass anyway.
						cell.setCellValue("");
						
						break;
					}
					
					//generate the battery label
					cell = row.createCell(index++);
					cell.setCellStyle(normalCellStyle);
					// The label comes from the entry's battery index, not from the item data.
					cell.setCellValue(tempDateMatrix.getBatteryIndex());
					
					//generate the values
					for (int i = 0; i < dateCount ; i ++){
						cell = row.createCell(index++);
						cell.setCellStyle(normalCellStyle);
						cell.setCellValue(tempDateMatrix.getValueList().get(i).getValue());
						
						cell = row.createCell(index++);
						cell.setCellStyle(normalCellStyle);
						cell.setCellValue(tempDateMatrix.getValueList().get(i).getValue2());
					}
					
					//generate the reference
					cell = row.createCell(index++);
					cell.setCellStyle(normalCellStyle);
					// The Reference column closes each battery row, one column after the last
					// value.
					cell.setCellValue(tempDateMatrix.getReference());
				}
			}
			else{  //the parameter has one value per date
				//set the column width of excel header
				sheet.setColumnWidth(index++, 5000);
				for(int i = 0; i < dateCount; i ++){
					sheet.setColumnWidth(index++, 9000);
				}
				sheet.setColumnWidth(index++, 5000);
				
				//generate the date header row
				row = sheet.createRow(0);
				row.setHeightInPoints(20);
				
				index = 0;
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("");
					
				for (int i = 0; i < dateCount ; i ++){
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(temp.getValueList().get(i).getDate());
					
				}
		
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("");
				
				//generate the names of parameter based on date
				row = sheet.createRow(1);
				row.setHeightInPoints(20);
				
				index = 0;
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("Battery");
				
				// temp1 is the same entry as temp (list index 0), so the names line up with the
				// dates in row 0.
				DataMatrixItemPair temp1 = (DataMatrixItemPair)list.get(0);
				for (int i = 0; i < dateCount ; i ++){
					cell = row.createCell(index++);
					cell.setCellStyle(headerCellStyle);
					cell.setCellValue(temp1.getValueList().get(i).getItemName());
				}
				
				cell = row.createCell(index++);
				cell.setCellStyle(headerCellStyle);
				cell.setCellValue("Reference");
		
				//generate the content rows
				for(int j = 1; j < list.size(); j ++){
					row = sheet.createRow(j + 1);
					row.setHeightInPoints(20);
					
					index = 0;
					
					DataMatrixItemPair tempDateMatrix = (DataMatrixItemPair)list.get(j);
					
					// Same averaging rule as the two-value branch, but with one cell per date.
					if (j == (list.size() -1)){     //generate the average row
						cell = row.createCell(index++);
						cell.setCellStyle(headerCellStyle);
						cell.setCellValue("Average");
						
						for (int i = 0; i < dateCount ; i ++){
							cell = row.createCell(index++);
							cell.setCellStyle(normalCellStyle);
							cell.setCellValue(tempDateMatrix.getValueList().get(i).getAverage());
							
						}					

						cell = row.createCell(index++);
						cell.setCellStyle(normalCellStyle);
						cell.setCellValue("");
						
						break;
					}
					
					//generate the battery label
					cell = row.createCell(index++);
					cell.setCellStyle(normalCellStyle);
					cell.setCellValue(tempDateMatrix.getBatteryIndex());
					
					//generate the values
					for (int i = 0; i < dateCount ; i ++){
						cell = row.createCell(index++);
						cell.setCellStyle(normalCellStyle);
						cell.setCellValue(tempDateMatrix.getValueList().get(i).getValue());
						
					}
					
					//generate the reference
					cell = row.createCell(index++);
					cell.setCellStyle(normalCellStyle);
					cell.setCellValue(tempDateMatrix.getReference());
				}
			}
		}
		
		// The whole workbook is serialized to os in one call, and os is not closed here.
		wb.write(os);
	}
}
