/*
 * Builds a one-sheet XLSX overview of systems and streams it to the caller's output stream. Before
 * GenerateReport runs, the list must be filled by either LoadData (from a SystemBean query for a
 * user) or CopyData (from a ready-made list), and objectId must be set by SetObjectId, because
 * GenerateReport reads both. GenerateReport then writes a title row, a blank band row, a localized
 * heading row and one data row per list item, each with an icon picture chosen from the images
 * array.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.system.SystemGeneral;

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

/**
 * Excel variant of the site overview; its state is the list and objectId fields that the loader
 * and setter methods fill and GenerateReport reads.
 */
public class SiteGeneralExcelReport extends BaseExcelReport implements IExcelReport {

	/**
	 * Lays out the sheet in fixed order: widths, fonts and styles first, then rows 0 to 2 as
	 * headers, then data rows from row 3 down, and finally serializes the whole workbook to os.
	 */
	public void GenerateReport(OutputStream os, String title, String parameter,String language)
			throws Exception {

		Workbook wb = new XSSFWorkbook();
		Sheet sheet1 = wb.createSheet("new sheet");
		int iTmp = 0;
		// Widths are in 1/256 of a character, so column 0 is about 2 characters wide (600/256) and
		// column 1 about 62 (16000/256); data starts at column 1.
		sheet1.setColumnWidth((short) (iTmp++), (short) (600));
		sheet1.setColumnWidth((short) (iTmp++), (short) (16000));
		sheet1.setColumnWidth((short) (iTmp++), (short) (5000));
		sheet1.setColumnWidth((short) (iTmp++), (short) (5000));
		sheet1.setColumnWidth((short) (iTmp++), (short) (5000));
		sheet1.setColumnWidth((short) (iTmp++), (short) (5000));

		Font headerFont = wb.createFont();
		headerFont.setColor(Font.COLOR_NORMAL);
		headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headerFont.setFontName("ARIAL");
		headerFont.setFontHeightInPoints((short) 12);

		Font normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// Header cells get bold 12pt text on a solid 25% grey fill.
		CellStyle headerCellStyle = wb.createCellStyle();
		headerCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		headerCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		headerCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(headerFont);

		// Body cells use 10pt text; with NO_FILL the foreground colour set here does not show.
		CellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
		normalCellStyle.setFillPattern(CellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		Cell cell = null;

		// rows
		// Header
		Row row = sheet1.createRow(0);
		row.setHeightInPoints(20);
		iTmp = 1;
		// A CellStyle is shared by every cell that uses it, so this switches all header cells,
		// including the heading row below, from the centre alignment set above to left alignment.
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		// objectId comes from SetObjectId, so that call must come before GenerateReport.
		cell.setCellValue(CommonService.GetObjectFullName(objectId, " > ",
				false));

		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");

		// Header2
		row = sheet1.createRow(1);
		row.setHeightInPoints(20);

		// Row 1 holds only empty header-styled cells in columns 1 to 5, giving a grey band under
		// the title.
		iTmp = 1;
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");

		// Joins columns 1 to 4 of row 0 so the title text spans the four cells created for it.
		CellRangeAddress region = new CellRangeAddress(0, 0, 1, 4);
		sheet1.addMergedRegion(region);

		// Header
		row = sheet1.createRow(2);
		row.setHeightInPoints(20);
		iTmp = 1;
		headerCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		// Heading texts are looked up by property key in the requested language.
		cell.setCellValue(GlobalVars.GetProperty(
				"overview.tablehead.object-name", language));
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty(
				"overview.tablehead.numbOfPlants", language));
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty(
				"overview.tablehead.numbOfStrings", language));
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty(
				"overview.tablehead.numbOfBatterys", language));
		cell = row.createCell(iTmp++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty(
				"overview.tablehead.numbOfDischarges", language));

		// One drawing per sheet; every picture in the loop below is added to it.
		Drawing drawing = sheet1.createDrawingPatriarch();

		// data rows
		for (int i = 0; i < list.size(); i++) {
			// Each data row starts at column 1, matching the heading row.
			iTmp = 1;
			SystemGeneral item = (SystemGeneral) list.get(i);
			// image
			ClientAnchor anchor = new XSSFClientAnchor();
			anchor.setAnchorType(3);
			// Data row i sits at sheet row i + 3, below the three header rows, and its picture is
			// anchored to that same row. The picture bytes come from images[(objectType + 1) * 3 +
			// alarmState]; for example, objectType 0 and alarmState 2 select index 5.
			anchor.setRow1(i + 3);
			anchor.setRow2(i + 3);

			// create a picture
			Picture pic = drawing.createPicture(
					anchor,
					wb.addPicture(images[(item.getObjectType() + 1) * 3
							+ item.getAlarmState()].toByteArray(),
							Workbook.PICTURE_TYPE_JPEG));

			// Resize the image to original width and height
			pic.resize();

			// Every item must be a SystemGeneral, or the cast above throws ClassCastException.
			row = sheet1.createRow(i + 3);

			cell = row.createCell(iTmp++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getObjectName());
			cell = row.createCell(iTmp++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getCountPlant());
			cell = row.createCell(iTmp++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getCountString());
			cell = row.createCell(iTmp++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getCountBattery());
			cell = row.createCell(iTmp++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getCountDischargeEvent());
		}

		// The stream is not closed here; the caller owns it.
		wb.write(os);

	}

	@SuppressWarnings("unchecked")
	public void LoadData(String userID) throws Exception {
		// Runs the query for userID and keeps the resulting list for GenerateReport.
		SystemBean system = new SystemBean();
		system.buildSystemGeneralList(userID);
		list = system.getSiteGeneralList();
	}

	@SuppressWarnings("unchecked")
	public void CopyData(ArrayList data) throws Exception {
		// Stores the caller's list reference itself, so later changes the caller makes to it show
		// up in the report.
		list = data;
	}

	public void SetObjectId(String objectId) throws Exception {
		// Sets the id whose full name becomes the title in row 0.
		this.objectId = objectId;
	}

}
