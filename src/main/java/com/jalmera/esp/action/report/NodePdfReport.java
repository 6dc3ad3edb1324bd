/*
 * Builds a PDF overview of one node and the system objects listed in data, writing into a Document
 * the caller supplies. The constructor takes the NodeBean from the parameter map under object.
 * GenerateReport loads the label properties file, then adds the logo, a title with the node name,
 * and a header table of report date, description and alert state. It then adds a four-column table
 * with one row per SystemObject, showing an LED icon with the name and the alarm, warning and
 * acknowledged counts. Any exception replaces the content with an error page and yields false.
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
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class NodePdfReport extends BasePdfReport implements IReport {
	private NodeBean node = null;

	public NodePdfReport(HashMap parameters) {
		super(parameters);

		// A NodeBean must be present under object, since GenerateReport reads its name,
		// description and alarm state.
		this.node = (NodeBean) parameters.get("object");
	}

	public void SetPropertyFilePath(String propertyFilePath) {

	}

	public void SetLevel(String level) {
	}

	public void SetType(String level) {
	}

	public void SetTitle(String title) {
	}
	
	public boolean GenerateReport(Document document)
		throws Exception {
		com.lowagie.text.Image image;
		Font fieldName;
		Font fieldName1;
		Properties p;

		try {
			fieldName = new Font(baseFont, 12, Font.BOLD);
			fieldName1 = new Font(baseFont, 12, Font.NORMAL);

			// Load runtime property file
			p = new Properties();
			// Labels are loaded before document.open, so a missing property file fails before
			// anything is written, and the catch block produces the error page.
			InputStream in = new BufferedInputStream(
					new FileInputStream(propertyFilePath));
			try {
				p.load(in);
			} finally {
				in.close();
			}

			// Create PDF document
			document.open();

			image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200, 200);
			
			document.add(image);

			Paragraph ph1 = new Paragraph(new Phrase(25, p
					.getProperty("pagename.node")
					+ ": " + node.getNodeName(), this.title1Font));

			ph1.setAlignment(Element.ALIGN_CENTER);

			Paragraph ph2 = new Paragraph(new Phrase(20, p
					.getProperty("pageinf.battery-monitoring-overview"),this.title2Font));
			ph2.setAlignment(Element.ALIGN_CENTER);

			document.add(ph1);
			document.add(ph2);

			PdfPTable head_table = new PdfPTable(2);

			int[] headerwidth = { 35, 35 };
			head_table.setWidths(headerwidth);

			// Two relative widths of 35 at 70 percent give each column 35 percent of the usable
			// page width.
			head_table.setWidthPercentage(70);

			PdfPCell nowdate_head = new PdfPCell(
					new Paragraph(p
							.getProperty("pageinf.date")
							+ ":", fieldName));
			nowdate_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			nowdate_head.setBorder(0);

			PdfPCell nowdate_inf = new PdfPCell(new Paragraph("  " + this.reportDate, fieldName1));
			nowdate_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			nowdate_inf.setBorder(0);

			PdfPCell description_head = new PdfPCell(
					new Paragraph(p
							.getProperty("pageinf.description")
							+ ":", fieldName));
			description_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			description_head.setBorder(0);

			// A null or empty description becomes an empty string, so the value cell shows only
			// the two leading spaces.
			PdfPCell description_inf = new PdfPCell(new Paragraph("  "
					+ (node.getDescription() == null || node.getDescription().equalsIgnoreCase("") ? "" : node
							.getDescription()), fieldName1));
			description_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			description_inf.setBorder(0);

			PdfPCell alertState_head = new PdfPCell(new Paragraph(p
					.getProperty("pageinf.alert-state")
					+ ":", fieldName));
			alertState_head.setHorizontalAlignment(Element.ALIGN_RIGHT);
			alertState_head.setBorder(0);

			// An alarm state matching none of the three constants leaves the value cell blank
			// apart from its leading spaces.
			String state = "";
			// 0 = ok, 1 = warning, 2 = alarm
			switch (node.getAlarmState()) {
				case Constant.NORMAL:
					state = p.getProperty("common.alarm-state.ok");
					break;
				case Constant.WARNING:
					state = p.getProperty("common.alarm-state.warning");
					break;
				case Constant.ALARM:
					state = p.getProperty("common.alarm-state.alarm");
					break;
			}
			PdfPCell alertState_inf = new PdfPCell(new Paragraph("  " + state, fieldName1));
			alertState_inf.setHorizontalAlignment(Element.ALIGN_LEFT);
			alertState_inf.setBorder(0);

			PdfPCell space = new PdfPCell(new Paragraph("   ", fieldName));
			space.setHorizontalAlignment(Element.ALIGN_RIGHT);
			space.setBorder(0);

			// The shared blank cell is added in pairs to make empty two-column rows, giving seven
			// rows: blank, date, blank, description, blank, alert state, blank. Adding a single
			// blank would shift every later label into the value column.
			head_table.addCell(space);
			head_table.addCell(space);

			head_table.addCell(nowdate_head);
			head_table.addCell(nowdate_inf);

			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(description_head);
			head_table.addCell(description_inf);

			head_table.addCell(space);
			head_table.addCell(space);
			head_table.addCell(alertState_head);
			head_table.addCell(alertState_inf);

			head_table.addCell(space);
			head_table.addCell(space);

			document.add(head_table);
			
			PdfPTable datatable = null;
			datatable = new PdfPTable(4);
			// Four widths summing to 100 at 90 percent give the name column 36 percent of the page
			// width and each count column 18 percent.
			int[] headerwidths = { 40, 20, 20, 20 };
			datatable.setWidths(headerwidths);
			datatable.setWidthPercentage(90);
			datatable.getDefaultCell().setPadding(3);
			datatable.getDefaultCell().setBorderWidth((float) 0.5);
			datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);

			PdfPCell h1 = new PdfPCell(new Paragraph(p
					.getProperty("overview.tablehead.object-name"),
					this.tableHeaderFont));

			PdfPCell h2 = new PdfPCell(new Paragraph(p
					.getProperty("overview.tablehead.alarms"),
					this.tableHeaderFont));

			PdfPCell h3 = new PdfPCell(new Paragraph(p
					.getProperty("overview.tablehead.warnings"),
					this.tableHeaderFont));

			PdfPCell h4 = new PdfPCell(new Paragraph(p
					.getProperty("overview.tablehead.acknowledged"),
					this.tableHeaderFont));

			h1.setBackgroundColor(new Color(192, 192, 192));
			h2.setBackgroundColor(new Color(192, 192, 192));
			h3.setBackgroundColor(new Color(192, 192, 192));
			h4.setBackgroundColor(new Color(192, 192, 192));

			h1.setHorizontalAlignment(Element.ALIGN_CENTER);
			h2.setHorizontalAlignment(Element.ALIGN_CENTER);
			h3.setHorizontalAlignment(Element.ALIGN_CENTER);
			h4.setHorizontalAlignment(Element.ALIGN_CENTER);

			// The four headers must match the order of the four cells added per row below, since
			// the table wraps to a new row after every fourth cell.
			datatable.addCell(h1);
			datatable.addCell(h2);
			datatable.addCell(h3);
			datatable.addCell(h4);
			
			Iterator i = data.iterator();
			SystemObject sob;
			while (i.hasNext()) {
				sob = (SystemObject) i.next();

				// Get LED image (object type 1 is a node, anything else a site)
				if (sob.getObjectType() == Constant.NODE_TYPE) {
					switch (sob.getAlarmState()) {
						case Constant.NORMAL:
							// Icon files are read from imagePath for every row: a green, yellow or
							// red variant for each object type, chosen by alarm state.
							image = Image.getInstance(imagePath + "/node_green.bmp");
							break;
						case Constant.WARNING:
							image = Image.getInstance(imagePath + "/node_yellow.bmp");
							break;
						case Constant.ALARM:
							image = Image.getInstance(imagePath + "/node_red.bmp");
							break;
					}
				}else {
					switch (sob.getAlarmState()) {
						case Constant.NORMAL:
							image = Image.getInstance(imagePath + "/site_green.bmp");
							break;
						case Constant.WARNING:
							image = Image.getInstance(imagePath + "/site_yellow.bmp");
							break;
						case Constant.ALARM:
							image = Image.getInstance(imagePath + "/site_red.bmp");
							break;
					}
				}
				
				// scalePercent(100) draws the icon at its natural size.
				image.scalePercent(100);

				// object
				Phrase ph20 = new Phrase("   " + sob.getObjectName(),this.bodyFont);

				Phrase ph21 = new Phrase("",this.bodyFont);

				// The icon goes into a Chunk offset 5 points horizontally and sits before the name
				// text in the same Phrase, so icon and name share the first cell.
				Chunk chunk1 = new Chunk(image, 5f, 0f);

				ph21.add(chunk1);

				ph21.add(ph20);

				// This cell is added as a Phrase, not a PdfPCell, so it takes the table's
				// default-cell settings: 3-point padding, a 0.5-point border and left alignment.
				// The count cells set centre alignment themselves.
				datatable.addCell(ph21);

				// Alarms
				PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfAlarm()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				// Warnings
				cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfWarning()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);

				// Acknowledged
				cell = new PdfPCell(new Paragraph(String.valueOf(sob.getNumberOfAcknowledged()), this.bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				datatable.addCell(cell);
			}
			document.add(datatable);

			document.close();
			
			return true;
		}catch (Exception e) {
			// The error page is written into the same document; an exception raised here leaves
			// the method through its throws clause instead of returning false.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			
			document.close();
			
			e.printStackTrace();
			
			return false;
		}
	}
}
