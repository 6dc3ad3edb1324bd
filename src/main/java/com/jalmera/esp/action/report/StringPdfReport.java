/*
 * Builds a PDF overview report for one battery string, using the iText classes and fields
 * inherited from BasePdfReport. The constructor takes the string from the report map and looks up
 * its string system and then its site. GenerateReport loads a language properties file for every
 * label, then writes a logo, titles, a six-column info table and a four-column table with one row
 * per battery location. On success it closes the document and returns true. If any step throws, it
 * writes an error page and returns false. The IReport setters here do nothing, so every setting
 * comes from the base class.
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
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class StringPdfReport extends BasePdfReport implements IReport {

    /**
     * Read from the constructor map under the key "object"; every info cell and the title depend
     * on it.
     */
    private StringBean            string        = null;
    /**
     * Both beans start empty, so if the lookup in the constructor fails the report still renders,
     * using whatever the empty beans return for names and IDs.
     */
    private SiteBean              site          = new SiteBean();
    private StringSystemBean      plant         = new StringSystemBean();

    public StringPdfReport(HashMap map) {
        super(map);

        // get string object
        string = (StringBean) map.get("object");
        
        // get string system and site info; failures are ignored
        try {
          // The string system must load first, because the site lookup needs its site ID. The site
          // details are always requested with the language code "en". Any exception here is
          // swallowed, including a null string when the map has no "object" entry.
          plant.DetailStringSystemInfo(string.getStringSystemID());
          site.DetailSiteInfo(plant.getSiteID(), "en");
        } catch (Exception e) { }
  }

    /**
     * These IReport setters are no-ops, so title, level, type and property path come only from
     * what BasePdfReport holds.
     */
    public void SetPropertyFilePath(String filePath) {
    }
    public void SetLevel(String level) {
    }
    public void SetType(String type) {
    }
 
    public void SetTitle(String title) {
    }
 
    /**
     * Writes the whole report into the given document, opening and closing it itself, so callers
     * must not open it first.
     */
    public boolean GenerateReport(Document document) throws Exception {

      try {
        Font fontB10  = new Font(baseFont, 10, Font.BOLD);
        Font fontN10 = new Font(baseFont, 10, Font.NORMAL);

        Paragraph head; 
        Image logo;
        // load language properties file

        Properties properties    = new Properties();
        // The path comes from the inherited propertyFilePath field; a missing or unreadable file
        // throws here and sends control to the error page in the catch block.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(this.propertyFilePath));
        // The finally closes the stream even when load fails; the load error then still reaches
        // the outer catch.
        try {
          properties.load(inputStream);
        } finally {
          inputStream.close();
        }

        // Must be opened before any add call; the logo below is the first element written.
        document.open();

        logo = Image.getInstance(logoImage);
    
        logo.setAlignment(Image.RIGHT);
        // Shrinks the logo to fit a 200 by 200 box while keeping its aspect ratio.
        logo.scaleToFit(200, 200);
        document.add(logo);

        // The first Phrase argument is the leading (line height), 25 here and 20 for the subtitle.
        head = new Paragraph(new Phrase(25, properties.getProperty("pagename.string") + ": " + string.getStringName(), title1Font));
        head.setAlignment(Element.ALIGN_CENTER);
        document.add(head);
        head = new Paragraph(new Phrase(20, properties.getProperty("pageinf.battery-monitoring-overview"), title2Font));
        head.setAlignment(Element.ALIGN_CENTER);
        document.add(head);



        // Three label/value pairs per row. The relative widths 15 and 18 sum to 99, so each label
        // takes about 15% of the page width and each value about 18%.
        PdfPTable infoTable = new PdfPTable(6);
        int infoTableWidths[] = {15, 18, 15, 18, 15, 18};           
        infoTable.setWidths(infoTableWidths);
        infoTable.setWidthPercentage(100);
 

        PdfPCell cell = new PdfPCell(new Paragraph("   ", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
 
        // Date label and date value each span three columns, filling one full row; the leading
        // newline adds space above it.
        cell = new PdfPCell(new Paragraph("\n" + properties.getProperty("pageinf.date") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setColspan(3);
        cell.setBorder(0); 
        infoTable.addCell(cell);

        cell = new PdfPCell(new Paragraph("\n " + reportDate , fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
        cell.setColspan(3);   
        cell.setBorder(0); 
        infoTable.addCell(cell);

        

        // Every row must fill exactly six column units or cells flow into the next row. This row
        // has site (2), battery count (2) and the handheld tester label spanning 2.
        cell = new PdfPCell(new Paragraph(properties.getProperty("common.object.site") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + site.getSiteName(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.number-of-batteries") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph("  " + string.getBatteryPerString(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.handheld-tester") + ":", fontB10) );
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        // Second row: string system (2), enclosure type (2) and test interval (2).
        cell = new PdfPCell(new Paragraph(properties.getProperty("common.object.stringsystem") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + plant.getStringSystemName(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.enclosure-type") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        cell = new PdfPCell(new Paragraph(" " + string.getEnclosureTypeName(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.test-interval") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        // No font argument, so this value uses the Paragraph default font rather than fontN10,
        // unlike the other value cells.
        cell = new PdfPCell(new Paragraph(string.getTestInterval() + " " + properties.getProperty("common.day"))); 
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);       
        cell.setBorder(0);
        infoTable.addCell(cell);
        
        // A borderless cell spanning all six columns acts as a blank spacer row.
        cell = new PdfPCell(new Paragraph(" ")); 
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);       
        cell.setColspan(6);                      
        cell.setBorder(0);
        infoTable.addCell(cell);

 
        // Battery spec rows. This row is manufacturer (2), rated voltage (2) and the handheld
        // monitoring label spanning 2; all spec values come from getBatterySpec().
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.manufacturer") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatterySpec().getManufacturerName(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("batteryspe.tablehead.battery-voltage") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatterySpec().getRatedBatteryVoltage(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.handheld-monitoring") + ":", fontB10) );
        cell.setColspan(2);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        // Row: model number (2), rated conductance (2) and voltage test interval in hours (2).
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.model-number") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatterySpec().getModelNumber(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        


        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.conductance") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatterySpec().getRatedBatteryConductance(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.vt-interval") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        cell = new PdfPCell(new Paragraph(string.getVoltageInterval() + " " + properties.getProperty("common.hour")));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);


        // Row: battery type (2), rated capacity (2) and conductance interval in days (2).
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.battery-type") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatteryTypeName(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT); 
        cell.setBorder(0);   
        infoTable.addCell(cell);

        

        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.capacity") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
        cell = new PdfPCell(new Paragraph(" " + string.getBatterySpec().getRatedBatteryCapacity(), fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);
       
        cell = new PdfPCell(new Paragraph(properties.getProperty("pageinf.g-interval") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        cell = new PdfPCell(new Paragraph(string.getConductanceInterval() + " " + properties.getProperty("common.day") ));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);    
        cell.setBorder(0); 
        infoTable.addCell(cell);

        // Alert state label and value each span three columns, making the last info row.
        cell = new PdfPCell(new Paragraph("\n" + properties.getProperty("pageinf.alert-state") + ":", fontB10) );
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);    
        cell.setColspan(3);  
        cell.setBorder(0); 
        infoTable.addCell(cell);
        // Stays empty if the string's alarm state matches none of ALARM, WARNING or NORMAL, so the
        // value cell then shows only whitespace.
        String state = "";
        switch(string.getAlarmState()) {
          case Constant.ALARM:
                state = properties.getProperty("common.alarm-state.alarm");
                break;
            case Constant.WARNING:
                state = properties.getProperty("common.alarm-state.warning");
                 break;
            case Constant.NORMAL:
                state = properties.getProperty("common.alarm-state.ok");
                 break;          
        }
        // The trailing blank lines leave space between the info table and the data table.
        cell = new PdfPCell(new Paragraph(" \n" + state + "\n\n\n", fontN10) );
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);   
        cell.setColspan(3);  
        cell.setBorder(0); 
        infoTable.addCell(cell);


        document.add(infoTable);


        // Columns are battery location, alarms, warnings and acknowledged count. The relative
        // widths sum to 91 units, and the table spans 90% of the page width.
        PdfPTable datatable = new PdfPTable(4);
        // Marks the first added row as a header, which iText repeats at the top of each page when
        // the table breaks across pages.
        datatable.setHeaderRows(1);
        int datatableWidths[] = {12, 33, 33, 13};           
        datatable.setWidths(datatableWidths);
        datatable.setWidthPercentage(90);
     
        
        datatable.getDefaultCell().setPadding(3);
        datatable.getDefaultCell().setBorderWidth(0.5f);
        datatable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);


        PdfPCell h1 = new PdfPCell(new Paragraph(properties.getProperty("common.object.battery"), tableHeaderFont));
        PdfPCell h2 = new PdfPCell(new Paragraph(properties.getProperty("overview.tablehead.alarms"), tableHeaderFont));       
        PdfPCell h3 = new PdfPCell(new Paragraph(properties.getProperty("overview.tablehead.warnings"), tableHeaderFont));       
        PdfPCell h4 = new PdfPCell(new Paragraph(properties.getProperty("overview.tablehead.acknowledged"), tableHeaderFont));                                            


        // The four header cells share the same grey background and centred text.
        h1.setBackgroundColor(Color.LIGHT_GRAY);                     
        h2.setBackgroundColor(Color.LIGHT_GRAY);                     
        h3.setBackgroundColor(Color.LIGHT_GRAY);                     
        h4.setBackgroundColor(Color.LIGHT_GRAY);        

        h1.setHorizontalAlignment(Element.ALIGN_CENTER);
        h2.setHorizontalAlignment(Element.ALIGN_CENTER);
        h3.setHorizontalAlignment(Element.ALIGN_CENTER);
        h4.setHorizontalAlignment(Element.ALIGN_CENTER);

    
         datatable.addCell(h1);
         datatable.addCell(h2);
         datatable.addCell(h3);        
         datatable.addCell(h4);


           
         // Each element of the inherited data collection is cast to LocationBean; a different type
         // there throws and leads to the error page.
         Iterator i = this.data.iterator();

         LocationBean loc = null;

         // Default icon, so the first row has an image even if the switch below matches nothing.
         logo = Image.getInstance(imagePath + "/tray_blank.bmp");

         while(i.hasNext()) {
           loc = (LocationBean)i.next();

           // A location with no battery ID is an empty tray slot and always gets the blank tray
           // icon.
           if(loc.getBatteryID() == null) {
             logo = Image.getInstance(imagePath + "/tray_blank.bmp");
           }
           else {
             // There is no default branch, so an unmatched alarm state keeps the icon from the
             // previous row (or the blank tray on the first row).
             switch(loc.getAlarmState()) {
               case Constant.ALARM:
                 logo = Image.getInstance(imagePath + "/battery_red.bmp");
                 break;
               case Constant.WARNING:
                 logo = Image.getInstance(imagePath + "/battery_yellow.bmp");
                 break;
               case Constant.NORMAL:
                   logo = Image.getInstance(imagePath + "/battery_green.bmp");
                   break;
            }
          }
          // Renders the bitmap at its native size.
          logo.scalePercent(100);


          Phrase phrase = new Phrase("   " + loc.getLocationName(), bodyFont);
          Phrase phraseImage = new Phrase("", bodyFont);

          // The image chunk is shifted 5 units along x and 0 along y. It is added before the text,
          // so the icon sits left of the location name.
          Chunk chunk = new Chunk(logo, 5, 0);

          phraseImage.add(chunk);
          phraseImage.add(phrase);


          // Built empty and filled with addElement (composite mode), so layout comes from the
          // added phrase; no cell alignment is set for this column.
          cell = new PdfPCell();
           cell.addElement(phraseImage);                           

 


          datatable.addCell(cell);

         

          // Each description is prefixed with a newline, so the total stays on the first line. For
          // example, 2 alarms "A" and "B" give "total: 2", then "A", then "B".
          String alerts = "";
          Iterator j = loc.getAlarmList().iterator();

          while(j.hasNext()) {
            alerts += ("\n" + ((AlarmBean)j.next()).getAlarmDescription());
          }



            // The "pageinf.total" label is read from the inherited property object, not from the
            // properties loaded at the top of this method. Inside the parentheses the int count is
            // joined with the alerts string by string concatenation.
            cell = new PdfPCell(new Paragraph(property.getProperty("pageinf.total") + ": " + (loc.getNumberOfAlarm() + alerts), bodyFont));

          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          datatable.addCell(cell);
    
          // The warnings column is built the same way as the alarms column, from the warning list
          // and warning count.
          alerts = "";
          j = loc.getWarningList().iterator();
          
          while(j.hasNext()) {
            alerts += ("\n" + ((AlarmBean)j.next()).getAlarmDescription());
          }
            cell = new PdfPCell(new Paragraph(property.getProperty("pageinf.total") + ": " + (loc.getNumberOfWarning() + alerts), bodyFont));

            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            datatable.addCell(cell);

          // Concatenating with "" turns the acknowledged count into text.
          cell = new PdfPCell(new Paragraph("" + loc.getNumberOfAcknowledged(), bodyFont));
          cell.setHorizontalAlignment(Element.ALIGN_CENTER);
          datatable.addCell(cell);

         }

         // The data table is added only after every row is built; closing the document finishes
         // the PDF output.
         document.add(datatable);         
         document.close();
         return true;
      }
      catch(Exception e) {
          // Calls open again before writing the error, then closes the document. The exception
          // message is written with "" + so that a null message prints as "null", and the stack
          // trace goes to standard error.
          document.open();
          document.add(new Paragraph("PDF file error"));
          document.add(new Paragraph(""+e.getMessage()));           
          document.close();
          e.printStackTrace();
          return false;
      }        
  }
}
