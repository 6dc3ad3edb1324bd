/*
 * Renders a battery analysis PDF with a logo, the title, the site name and the report date,
 * followed by a table with one row per BatteryAnalysisReportBean in the inherited data list.
 * GenerateReport loads column labels from the properties file at propertyFilePath and builds a
 * grey header row. It then fills ten cells per bean; the four measurement cells come from
 * getReadingParaph as comma-joined readings shaded by status. Any exception in the main body is
 * caught and turns the output into an error page with a false return. The path, logo and data
 * fields are read only inside GenerateReport, so their setters take effect only when called before
 * it.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.BatteryAnalysisReportBean;
import com.jalmera.esp.model.report.CellReading;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class BatteryAnalysisPdfReport extends BasePdfReport implements IReport {

	/**
	 * Leading extra columns placed before the ten fixed ones. It starts at 0 and no method in this
	 * class assigns it, so the table normally has ten columns.
	 */
	private int entityColumns = 0;
	/**
	 * Taken from the "site-name" parameter and printed as the subtitle. If the key is absent it is
	 * null, and the string concatenation prints the text null.
	 */
	private String siteName = "";
	private ArrayList<String> measurementHeaderColumn = null;					

	public BatteryAnalysisPdfReport(HashMap parameters) {
		super(parameters);
		this.siteName = (String) parameters.get("site-name");
	}

	/**
	 * The level, type and title setters have no effect, so the heading uses the inherited title
	 * field as it stands.
	 */
	public void SetLevel(String level) {

	}

	public void SetType(String level) {

	}

	public void SetTitle(String title) {
	}

	public boolean GenerateReport(Document document) throws Exception {
		try {
			// Column labels come from this separately loaded file, while the report-date label
			// below uses the inherited property object.
			Properties p = new Properties();
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				// Closing in finally releases the file handle even if load fails. That failure
				// still reaches the outer catch before the document has been opened.
				in.close();
			}

			document.open();

			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200f, 200f);
			document.add(image);

			Paragraph ph1 = new Paragraph(new Phrase(25, title + "\n",
					title1Font));
			ph1.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);

			ph1 = new Paragraph(new Phrase(siteName + "\n", title2Font));
			ph1.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);

			Paragraph para = new Paragraph(property
					.getProperty("pageinf.report-date")
					+ " : " + reportDate, bodyFont);
			para.setAlignment(Element.ALIGN_CENTER);
			document.add(para);

			int cols = entityColumns + 10;

			PdfPTable dataTable = new PdfPTable(cols);
			// The first row is the header, and it is repeated at the top of every page the table
			// spills onto.
			dataTable.setHeaderRows(1);

			// These widths are relative, not points. With no entity columns they sum to 72, so the
			// eight-unit string-system column takes 8/72, about 11%, of the table width.
			int headerwidthsOther[] = { 8, 8, 5, 5, 6, 5, 5, 10, 10, 10 };
			int[] headerwidths = new int[cols];
			for (int i = 0; i < entityColumns; i++)
				headerwidths[i] = 6;
			for (int i = entityColumns; i < entityColumns + 10; i++)
				headerwidths[i] = headerwidthsOther[i - entityColumns];
			dataTable.setWidths(headerwidths);
			dataTable.setWidthPercentage(100);
			dataTable.setSpacingBefore(20f);
			dataTable.getDefaultCell().setPadding(0);
			dataTable.getDefaultCell().setBorderWidth(0.5f);
			dataTable.getDefaultCell().setHorizontalAlignment(
					Element.ALIGN_CENTER);

			PdfPCell cell = null;
			// Adds one grey node header per entity column, so the header row has exactly cols
			// cells.
			for (int i = 0; i < entityColumns; i++) {
				cell = new PdfPCell(new Paragraph(p
						.getProperty("common.object.node"), tableHeaderFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setBackgroundColor(new Color(192, 192, 192));
				dataTable.addCell(cell);
			}

			cell = new PdfPCell(new Paragraph(p
					.getProperty("common.object.stringsystem"),
					tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.string"), tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			cell = new PdfPCell(new Paragraph(p.getProperty("common.object.battery"), tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// Each label is passed to Utility.ReplaceStr together with a long word and a short
			// form, here "Conductance" and "G".
			String temp = p.getProperty("pageinf.conductance");
			temp = Utility.ReplaceStr(temp, "Conductance", "G");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// This label heads the column that each row fills from getTcompConductances. No
			// ReplaceStr call is made on it.
			temp = p.getProperty("pageinf.last-gt");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("pageinf.voltage");
			temp = Utility.ReplaceStr(temp, "Voltage", "V");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("pageinf.temperature");
			temp = Utility.ReplaceStr(temp, "Temperature", "Temp");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("pageinf.manufacturer");
			temp = Utility.ReplaceStr(temp, "Manufacturer", "Mfg");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("batteryspe.tablehead.model");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			temp = p.getProperty("pageinf.battery-type");
			temp = Utility.ReplaceStr(temp, "Battery Type", "Type");
			cell = new PdfPCell(new Paragraph(temp, tableHeaderFont));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new Color(192, 192, 192));
			dataTable.addCell(cell);

			// Cells fill the table left to right and wrap every cols cells, so each bean must add
			// its ten cells in the same order as the headers. An element that is not a
			// BatteryAnalysisReportBean throws ClassCastException, which the catch below handles.
			for (Iterator i = data.iterator(); i.hasNext();) {
				BatteryAnalysisReportBean line = (BatteryAnalysisReportBean) i.next();

				cell = new PdfPCell(new Paragraph(line.getPlantName(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(line.getStringName(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(line.getBatteryNumber(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				// Each measurement list becomes a single cell holding every reading of that kind.
				cell = new PdfPCell(getReadingParaph(line.getConductances(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(getReadingParaph(line.getTcompConductances(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(getReadingParaph(line.getVoltages(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(getReadingParaph(line.getTemperatures(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(line.getManufacturer(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(line.getModel(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(line.getBatteryType(), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
			}
			document.add(dataTable);
			document.close();
			return true;
		} catch (Exception e) {
			// The document may not be open yet if loading the properties failed, so it is opened
			// here and given one paragraph with the exception message.
			document.open();
			document.add(new Paragraph("PDF file error: " + e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds one Chunk per formatted reading. A chunk gets a yellow background for WARNING status
	 * and red for ALARM; other statuses get none. A ", " chunk goes between neighbours but not
	 * after the last, so three readings give five chunks: value, separator, value, separator,
	 * value. An empty list yields an empty paragraph. A null list throws, and GenerateReport's
	 * catch turns that into the error page.
	 */
	private Paragraph getReadingParaph(ArrayList<CellReading> readings, Font font) {

		Paragraph result = new Paragraph();
		for (int i = 0; i < readings.size(); i++) {
			CellReading cellValue = readings.get(i);
			// The formatted text depends on the reading's item id as well as its value.
			String tmp = Utility.FormatReading(cellValue.getCellItemId(), cellValue.getCellValue());
			Chunk chk = new Chunk(tmp, font);
			if (cellValue.getCellStatus() == Constant.WARNING) {
				chk.setBackground(Color.yellow);
			} else if (cellValue.getCellStatus() == Constant.ALARM) {
				chk.setBackground(Color.red);
			}
			result.add(chk);

			if (i < readings.size() - 1) {
				// Separators use bodyFont rather than the font argument and carry no background,
				// so only the values are highlighted.
				chk = new Chunk(", ", bodyFont);
				result.add(chk);
			}
		}

		// Leaves 10 points below the reading list inside its cell.
		result.setSpacingAfter(10f);
		return result;
	}

	/**
	 * These accessors expose the inherited fields that GenerateReport reads.
	 */
	public String getPropertyFilePath() {
		return propertyFilePath;
	}

	public void SetPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}

	public String getLogoImage() {
		return this.logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public ArrayList getData() {
		return data;
	}

	public void setData(ArrayList data) {
		this.data = data;
	}

	public String getTitle() {
		return title;
	}

}
