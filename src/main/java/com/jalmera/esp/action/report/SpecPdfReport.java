/*
 * Renders the battery specification rows as a PDF: a logo, a centered title, a manufacturer
 * subtitle and a twelve-column table with one row per ReportByBatterySpecBean. GenerateReport
 * opens and closes the Document itself, so the caller must not add to the document after the call.
 * Labels come from the inherited property lookup, and the rows come from the inherited data
 * collection. On any exception the same document receives an error message and the method returns
 * false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.report.ReportByBatterySpecBean;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;

public class SpecPdfReport extends BasePdfReport implements IReport {
	private String reportBy = null;
	private String manufacturer = null;
	private String model = null;
	private String tempScale = null;

	/**
	 * The parameters go to the base class first, and then four optional string entries are read. A
	 * missing key leaves its field null, and a null manufacturer prints as "null" in the subtitle.
	 */
	public SpecPdfReport(HashMap parameters) {
		super(parameters);
		reportBy = (String) parameters.get("report-by");
		model = (String) parameters.get("model");
		manufacturer = (String) parameters.get("manufacturer");
		tempScale = (String)parameters.get("temp-scale");	
	}
	public void SetPropertyFilePath(String path) {
		
	}
	public void SetLevel(String level) {
		
	}
	public void SetType(String type) {
		
	}
	public void SetTitle(String title) {
		
	}
	public boolean GenerateReport(Document document) throws Exception {
		try {
			document.open();

			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			// Scales the logo down to fit within 200 by 200 points, keeping its aspect ratio. The
			// image is right-aligned above the title.
			image.scaleToFit(200, 200);
			document.add(image);

			Paragraph ph1 = new Paragraph(new Phrase(title, title1Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			// The subtitle is the manufacturer label, the manufacturer value and the
			// measurement-tab label, joined by single spaces.
			ph1 = new Paragraph(
					new Phrase(property.getProperty("batteryspe.tablehead.manufacturer") + " " + manufacturer + " "
							+ property.getProperty("tab.measurement"),
							title2Font));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);

			// The twelve columns must match both propsArray and the twelve cells added per bean.
			// PdfPTable wraps cells into rows by count, so one extra or missing cell would shift
			// every later row.
			PdfPTable datatable = new PdfPTable(12);
			datatable.setSpacingBefore(30);
			// The first row is the header, and it repeats at the top of each page the table spans.
			datatable.setHeaderRows(1);
			datatable.setWidthPercentage(95);
			// Widths are relative and sum to 126, so the first column gets 12/126 of the 95% page
			// width, about 9% of the page.
			float col1[] = { 12f, 12f, 14f, 14f, 7f, 11f, 12f, 7f, 6f, 7f , 7f ,7f };
			datatable.setWidths(col1);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
			String[] propsArray;

			{
				String[] temp = { "batteryspe.tablehead.model-number","common.object.site","common.object.stringsystem","common.object.string",
						"common.object.battery", "pageinf.installation-date",
						"pageinf.manufacture-date","pageinf.last-g","pageinf.ref-g", "pageinf.last-gt","pageinf.last-v",
						"pageinf.last-t"};
				propsArray = temp;
			}
		
			PdfPCell cell = null;

			for (int i = 0; i < propsArray.length; i++) {
				// Each key is looked up in the loaded properties to get a centered header label
				// with a light grey (192, 192, 192) background.
				cell = new PdfPCell(new Paragraph(property.getProperty(propsArray[i]), tableHeaderFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				cell.setBackgroundColor(new Color(192, 192, 192));
				datatable.addCell(cell);
			}
			
		
			
			Iterator iterator = data.iterator();
			while (iterator.hasNext()) {
				
				ReportByBatterySpecBean dBean = (ReportByBatterySpecBean) iterator.next();

				cell = new PdfPCell(new Paragraph(dBean.getModelNumber(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getSiteName(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getStringSystemName(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getStringName(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				

				// The battery index is converted to text here; the other bean values are passed to
				// Paragraph as they are.
				cell = new PdfPCell(new Paragraph(Integer.toString(dBean.getBatteryIndex()), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getInstallationDate(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getManufactureDate(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getG(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getGRef(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getGPercent(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getV(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(dBean.getT(), bodyFont));
				cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				datatable.addCell(cell);

			}

			document.add(datatable);

			MeasurementBean measurement = new MeasurementBean();
			
		
			// Closes the document only if it is still open, then reports success.
			if (document.isOpen())
				document.close();
			return true;
		} catch (Exception e) {
			// If the failure came before document.open(), the document is opened here so the error
			// text can still be written. The stack trace goes to standard error, and false tells
			// the caller the PDF ends with the error message.
			if (!document.isOpen())
				document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}

		

	
	

}
