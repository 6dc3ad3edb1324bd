/*
 * Writes a PDF report for one site: a logo, centered titles, a two-column label/value block of
 * site details and alarm state, a table of the site's battery plants with alarm, warning and
 * acknowledged counts, and bar-chart images per string. The constructor takes the site and
 * temperature scale from the parameter map. GenerateReport opens the document, adds each part in
 * order and closes it, returning true. On any exception it writes an error message into the
 * document instead and returns false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.action.chart.ChartBuilder;
import com.jalmera.esp.action.chart.Generate3dBarChart;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import com.jalmera.esp.common.Constant;

/**
 * This class is for creating site details pdf report
 * 
 */
public class SitePdfReport extends BasePdfReport implements IReport {

	/**
	 * site details
	 */
	private SiteBean site = null;

	/**
	 * report temperature scale
	 */
	private String tempScale = null;

	/**
	 * @param parameters
	 *            pdf report parameters
	 */
	public SitePdfReport(HashMap parameters) {
		// The base constructor runs first; this class then reads only the "object" and
		// "temp-scale" entries, and "object" must hold a SiteBean or the cast throws.
		super(parameters);

		// parameters of this report
		site = (SiteBean) parameters.get("object");
		// The scale is passed on to each measurement lookup for the charts.
		tempScale = (String) parameters.get("temp-scale");

	}

	public void SetPropertyFilePath(String propertyFilePath) {

	}

	public void SetLevel(String level) {

	}

	public void SetType(String type) {

	}

	public void SetTitle(String title) {

	}

	/**
	 * Generate pdf report
	 * 
	 */
	public boolean GenerateReport(Document document) throws Exception {

		// Any exception from the steps below goes to the catch block, which writes an error text
		// into the document and returns false instead of rethrowing.
		try {
			// create font object
			Font fieldName = new Font(baseFont, 12, Font.BOLD);
			Font fieldName1 = new Font(baseFont, 12, Font.NORMAL);

			// iText only accepts content between open and close, so this must come before the
			// first add.
			document.open(); // open document

			// set logo image
			Image image = Image.getInstance(logoImage);
			// The logo is shrunk to fit within 200 by 200 points and placed at the right margin.
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200f, 200f);
			document.add(image);

			// Phrase leading is 25 for the site title and 20 for the subtitle below.
			Paragraph ph1 = new Paragraph(new Phrase(25, property
					.getProperty("pagename.site")
					+ ": " + site.getSiteName(), this.title1Font));
			ph1.setAlignment(Element.ALIGN_CENTER);
			Paragraph ph2 = new Paragraph(new Phrase(20, property
					.getProperty("pageinf.battery-monitoring-overview"),
					this.title2Font));
			ph2.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);
			document.add(ph2);

			// Two equal columns (35:35) across 70% of the page width, so each column is about 35%
			// of the page; labels go right-aligned on the left, values left-aligned on the right.
			PdfPTable head_table = new PdfPTable(2);
			int headerwidth[] = { 35, 35 };
			head_table.setWidths(headerwidth);
			head_table.setWidthPercentage(70);

			PdfPCell nowdate_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.date")
					+ ":", fieldName));
			nowdate_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			nowdate_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell nowdate_inf = new PdfPCell(new Paragraph("  "
					+ this.reportDate, fieldName1));
			nowdate_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			nowdate_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell description_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.description")
					+ ":", fieldName));
			description_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			description_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell description_inf = new PdfPCell(new Paragraph("  "
					+ site.getSiteDescription(), fieldName1));
			description_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			description_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell street_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.street")
					+ ":", fieldName));
			street_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			street_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell street_inf = new PdfPCell(new Paragraph("  "
					+ site.getStreet(), fieldName1));
			street_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			street_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell city_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.city")
					+ ":", fieldName));
			city_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			city_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell city_inf = new PdfPCell(new Paragraph("  "
					+ site.getCity(), fieldName1));
			city_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			city_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell stateprovince_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.state-or-province")
					+ ":", fieldName));
			stateprovince_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			stateprovince_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell stateprovince_inf = new PdfPCell(new Paragraph("  "
					+ site.getProvince(), fieldName1));
			stateprovince_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			stateprovince_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell zip_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.zip-code")
					+ ":", fieldName));
			zip_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			zip_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell zip_inf = new PdfPCell(new Paragraph("  " + site.getZip(),
					fieldName1));
			zip_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			zip_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell country_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.country")
					+ ":", fieldName));
			country_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			country_head.setBorder(Rectangle.NO_BORDER);

			PdfPCell country_inf = new PdfPCell(new Paragraph("  "
					+ site.getCountryName(), fieldName1));
			country_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			country_inf.setBorder(Rectangle.NO_BORDER);

			PdfPCell alertstate_head = new PdfPCell(new Paragraph(property
					.getProperty("pageinf.alert-state")
					+ ":", fieldName));
			alertstate_head.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			alertstate_head.setBorder(Rectangle.NO_BORDER);

			// An alarm state matching none of the three constants leaves state empty, so the value
			// cell shows only spaces.
			String state = "";
			switch (site.getAlarmState()) {
			case Constant.NORMAL:
				state = property.getProperty("common.alarm-state.ok");
				break;
			case Constant.WARNING:
				state = property.getProperty("common.alarm-state.warning");
				break;
			case Constant.ALARM:
				state = property.getProperty("common.alarm-state.alarm");
				break;
			default:
				break;
			}

			PdfPCell alertstate_inf = new PdfPCell(new Paragraph("  " + state,
					fieldName1));
			alertstate_inf.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			alertstate_inf.setBorder(Rectangle.NO_BORDER);

			// One borderless blank cell is reused to pad rows.
			PdfPCell space = new PdfPCell(new Paragraph("   ", fieldName));
			space.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			space.setBorder(Rectangle.NO_BORDER);

			// Cells are added in pairs so each pair fills one table row; an odd count would shift
			// every later label into the value column.
			head_table.addCell(space);
			head_table.addCell(space);

			head_table.addCell(nowdate_head);
			head_table.addCell(nowdate_inf);

			head_table.addCell(space);
			head_table.addCell(space);

			head_table.addCell(description_head);
			head_table.addCell(description_inf);

			head_table.addCell(street_head);
			head_table.addCell(street_inf);

			head_table.addCell(city_head);
			head_table.addCell(city_inf);

			head_table.addCell(stateprovince_head);
			head_table.addCell(stateprovince_inf);

			head_table.addCell(zip_head);
			head_table.addCell(zip_inf);

			head_table.addCell(country_head);
			head_table.addCell(country_inf);

			head_table.addCell(space);
			head_table.addCell(space);

			head_table.addCell(alertstate_head);
			head_table.addCell(alertstate_inf);

			head_table.addCell(space);
			head_table.addCell(space);

			// add head table
			document.add(head_table);

			// Four columns in 25:15:15:15 proportion over 90% of the page, so the name column
			// takes 25/70 of the table width.
			PdfPTable datatable = new PdfPTable(4);
			// The first row (the grey headings) repeats at the top of each page the table spans.
			datatable.setHeaderRows(1);
			int headerwidths[] = { 25, 15, 15, 15 };
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(90);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth(0.5f);
			datatable.getDefaultCell().setHorizontalAlignment(
					PdfPCell.ALIGN_LEFT);

			PdfPCell h1 = new PdfPCell(new Paragraph(property
					.getProperty("overview.tablehead.batteryplant-name"),
					this.tableHeaderFont));
			PdfPCell h2 = new PdfPCell(new Paragraph(property
					.getProperty("overview.tablehead.alarms"),
					this.tableHeaderFont));
			PdfPCell h3 = new PdfPCell(new Paragraph(property
					.getProperty("overview.tablehead.warnings"),
					this.tableHeaderFont));
			PdfPCell h4 = new PdfPCell(new Paragraph(property
					.getProperty("overview.tablehead.acknowledged"),
					this.tableHeaderFont));

			h1.setBackgroundColor(new Color(192, 192, 192));
			h2.setBackgroundColor(new Color(192, 192, 192));
			h3.setBackgroundColor(new Color(192, 192, 192));
			h4.setBackgroundColor(new Color(192, 192, 192));

			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);

			// add battery plants information
			Iterator i = data.iterator();

			// The red icon is loaded before the loop, so it stays in use when the alarm state
			// matches none of the cases below.
			StringSystemBean stringsystem = new StringSystemBean();

			image = Image.getInstance(imagePath + "/string_system_red.bmp");

			while (i.hasNext()) {
				stringsystem = (StringSystemBean) i.next();

				// The icon follows the site's alarm state, not the plant's, so every row gets the
				// same icon.
				switch (site.getAlarmState()) {
				case Constant.NORMAL:
					image = Image.getInstance(imagePath
							+ "/string_system_green.bmp");
					break;
				case Constant.WARNING:
					image = Image.getInstance(imagePath
							+ "/string_system_yellow.bmp");
					break;
				case Constant.ALARM:
					image = Image.getInstance(imagePath
							+ "/string_system_red.bmp");
					break;
				}

				image.scalePercent(100f);

				Phrase ph20 = new Phrase("   "
						+ stringsystem.getStringSystemName(), this.bodyFont);
				Phrase ph21 = new Phrase("", this.bodyFont);
				// The icon is placed 5 points to the right of its position and at baseline offset
				// 0, ahead of the name text.
				Chunk chunk1 = new Chunk(image, 5, 0);
				ph21.add(chunk1);
				ph21.add(ph20);

				// An empty cell filled with addElement is used here so the icon and name phrase go
				// into the cell together.
				PdfPCell cell = new PdfPCell();
				cell.addElement(ph21);
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(stringsystem
						.getNumberOfAlarm()), this.bodyFont));
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(stringsystem
						.getNumberOfWarning()), this.bodyFont));
				datatable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(stringsystem
						.getNumberOfAcknowledged()), this.bodyFont));
				datatable.addCell(cell);
			}

			document.add(datatable);

			// One MeasurementBean is reused; each lookup replaces its measurement list, and the
			// size check reads that list.
			MeasurementBean measurement = new MeasurementBean();
			// generate chart images
			i = data.iterator();
			while (i.hasNext()) {
				stringsystem = (StringSystemBean) i.next();
				// The string list is built here, only in the chart pass, for each plant in data.
				stringsystem.BuildStringList();
				Iterator s = stringsystem.getStringList().iterator();
				while (s.hasNext()) {
					StringBean string = (StringBean) s.next();
					// generate the chart by string
					int[] items = { 30800, 30810, 30820, 30830, 30840 };

					// Each string is queried once for each of the five item codes, so up to five
					// charts are added per string.
					for (int iTmp = 0; iTmp < items.length; iTmp++) {
						// load data
						measurement.getLastStringBatteryMeasurement(string
								.getStringID(), items[iTmp],
								new SimpleDateFormat("yyyy-MM-dd"),
								this.language, this.tempScale);
						// A chart is added only when the lookup returned measurements; empty
						// results add nothing.
						if (measurement.getMeasurementList().size() != 0) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							ChartBuilder bar = new Generate3dBarChart();
							bar.SetData(measurement.getMeasurementList());
							// The chart title combines the plant name and the string name, with
							// "Batteries" as the category axis label.
							JFreeChart chart = bar.BuildChart(
									"Battery Plant: "
											+ stringsystem
													.getStringSystemName()
											+ "    String: "
											+ string.getStringName(),
									"Batteries", "");
							// Each chart is rendered as a 700 by 250 pixel JPEG in memory and
							// added to the document as a centered image.
							ChartUtilities.writeChartAsJPEG(baos, chart, 700,
									250);
							image = Image.getInstance(baos.toByteArray());
							image.setAlignment(Paragraph.ALIGN_CENTER);

							document.add(image);

						}
					}
				}

			}

			// Closing ends the document.
			if (document.isOpen())
				document.close();

			return true;
		} catch (Exception e) {
			// The document is opened if it is not yet open so the error text can still be written,
			// then closed, and false signals the failure to the caller.
			if (!document.isOpen()) {
				document.open();
			}
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();
			return false;
		}
	}
}
