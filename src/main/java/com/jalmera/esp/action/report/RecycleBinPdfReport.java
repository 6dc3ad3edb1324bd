/*
 * Renders recycled-battery rows as an 11-column PDF table. GenerateReport first loads localized
 * header labels from a properties file, then opens the given document and adds a right-aligned
 * logo and a centered title. It then writes one shaded header row and one row per bean from the
 * inherited data list. The document is opened and closed inside GenerateReport, which returns true
 * on success or false after writing an error paragraph.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.model.battery.RecycledBatteryBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class RecycleBinPdfReport extends BasePdfReport implements IReport
{
	/**
	 * Hands the parameter map to BasePdfReport unchanged; GenerateReport then works only with
	 * inherited fields such as propertyFilePath, logoImage, data, title and the fonts.
	 */
	public RecycleBinPdfReport(HashMap parameters)
	{
		super(parameters);
	}

	public void SetLevel(String level)
	{
		
	}
	
	public void SetType(String level)
	{
		
	}

	public void SetTitle(String title)
	{
		
	}
	
	/**
	 * Builds the whole PDF in one pass and reports failure as false rather than throwing: anything
	 * that fails in the try block, from an unreadable properties file to a row of the wrong type,
	 * ends in the catch branch.
	 */
	public boolean GenerateReport(Document document) throws Exception
	{
        try
        {
        	// Labels are loaded before the document is opened, so an unreadable properties file
        	// reaches the catch branch before any page content exists.
        	Properties p = new Properties();
        	InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
    		try
    		{
    			p.load(in);
    		}
    		finally
    		{
    			// Closing in finally releases the file handle even when load throws.
    			in.close();
    		}

        	document.open();

			// Add logo image
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Element.ALIGN_RIGHT );
			// scaleToFit keeps the aspect ratio inside a 200 by 200 box, so a 400 by 100 logo is
			// drawn at 200 by 50.
			image.scaleToFit(200, 200);
			document.add(image);

        	// Reads the inherited title field; the header loop below declares its own local title,
        	// which shadows the field only inside that loop.
        	Paragraph ph1 = new Paragraph(new Phrase(25, title + "\n\n", title1Font));
            ph1.setAlignment(Element.ALIGN_CENTER);
            document.add(ph1);

            PdfPTable dataTable = null;

            // 11 for header
            int cols = 11;
            
            dataTable = new PdfPTable(cols);
            // The 11 relative widths add up to 100, and the table spans 100 percent of the width,
            // so each value reads as a percentage: 9 percent for site, 6 percent for type.
            int headerwidths[] = { 9, 10, 10, 7, 10, 7, 9, 12, 12, 8, 6 };
            dataTable.setWidths(headerwidths);	
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setPadding(3);
            dataTable.getDefaultCell().setBorderWidth(0.5f);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            
            // Key order sets column order and must match cols and the per-row cell order below,
            // because PdfPTable fills cells left to right and wraps after every 11th cell.
            ArrayList<String> titleKey = new ArrayList<String>();
            titleKey.add("common.object.site");
            titleKey.add("common.object.stringsystem");
            titleKey.add("common.object.string");
            titleKey.add("common.object.battery");
            
            titleKey.add("recycle-bin.tablehead.recycle-date");
            titleKey.add("recycle-bin.tablehead.number-of-alarms");
            titleKey.add("recycle-bin.tablehead.number-of-warnings");
            titleKey.add("recycle-bin.tablehead.number-of-measurements");
            titleKey.add("warehouse.tablehead.manufacturer");
            titleKey.add("warehouse.tablehead.model-number");
            titleKey.add("warehouse.tablehead.type");
            
            // set up the headers for the table
            Iterator i = titleKey.iterator();
            PdfPCell headCell = null;
            while (i.hasNext())
            {
                // text for this column
            	String title = (String) i.next();
            	// Each key is looked up in the loaded properties, so the header text is whatever
            	// the file maps that key to.
            	headCell = new PdfPCell(new Paragraph(p.getProperty(title), tableHeaderFont));
            	headCell.setBackgroundColor(new Color(192, 192, 192));
                headCell.setHorizontalAlignment (Element.ALIGN_CENTER);
            	dataTable.addCell(headCell);

            }
            
        	// Reuses the iterator variable for the inherited data list; each element is cast to
        	// RecycledBatteryBean, so any other type throws ClassCastException into the catch
        	// branch.
        	i = data.iterator();
			while (i.hasNext())
			{
				RecycledBatteryBean line = (RecycledBatteryBean) i.next();
				// Eleven cells per bean, in the same order as the header keys; String.valueOf
				// gives every getter's value, numeric or text, the same cell path.
				PdfPCell cell = new PdfPCell(new Paragraph(String.valueOf(line.getSiteName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getStringSystemName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getStringName()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getBatteryIndex()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getRecycleDate()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getNumberOfAlarms()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getNumberOfWarnings()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
				
				cell = new PdfPCell(new Paragraph(String.valueOf(line.getNumberOfMeasurements()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getManufacturer()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getModelNumber()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);

				cell = new PdfPCell(new Paragraph(String.valueOf(line.getBatteryType()), bodyFont));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				dataTable.addCell(cell);
			}
			
			document.add(dataTable);
			document.close();
			return true;
		}
        catch (Exception e)
        {
			// Opens the document again and writes one placeholder paragraph, so the caller still
			// receives a file; an exception thrown here escapes, since the method declares throws
			// Exception.
			document.open();
			document.add(new Paragraph("PDF file error"));
			document.close();
			
			e.printStackTrace();
        	return false;
		}
	}
	
	public String getPropertyFilePath()
	{
		return propertyFilePath;
	}

	/**
	 * Changes the file that GenerateReport loads header labels from on its next call.
	 */
	public void SetPropertyFilePath(String propertyFilePath)
	{
		this.propertyFilePath = propertyFilePath;
	}

	public String getLogoImage()
	{
		return logoImage;
	}

	/**
	 * Filename or URL passed to Image.getInstance when the logo is drawn.
	 */
	public void setLogoImage(String logoImage)
	{
		this.logoImage = logoImage;
	}

	public ArrayList getData()
	{
		return data;
	}

	/**
	 * Replaces the rows GenerateReport iterates; each element must be a RecycledBatteryBean.
	 */
	public void setData(ArrayList data)
	{
		this.data = data;
	}

	public String getTitle()
	{
		return title;
	}
}
