/*
 * Builds a multi-page quarterly PDF report for one battery site out of iText tables, paragraphs
 * and images. The constructor reads the year, quarter, site bean and temperature scale from a
 * parameter map and loads localized object names. GenerateReport then creates the fonts, sets the
 * margins and writes the sections in a fixed order: cover, summary, active alerts, inactive
 * alerts, a latest-measurement section starting on a new page for each string, and degradation.
 * Each section method gets its rows from the site, string-system and string beans or from service
 * and DAO lookups, and adds its tables straight to the shared Document. The font fields stay null
 * until GenerateReport sets them, so the section methods are meant to run only through it. An
 * exception during generation is written into the document as an error message, and the method
 * returns false.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.action.measurement.ChartBuilder;
import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.SiteAlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.report.DegradationReportBean;
import com.jalmera.esp.model.report.ReportBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

/**
 * SiteQuarterlyReport Class<br>
 * This class is to generate quarterly report .
 */
public class SiteQuarterlyReport extends BasePdfReport implements IReport {

  /**
   * site object.
   */
  private SiteBean site = null;

  /**
   * temp scale.
   */
  private String tempScale = null;

  /**
   * barImage.
   */
  private String barImage = GlobalVars.RootPath + "images/bar.jpg";

  /**
   * year.
   */
  private int year = 0;

  /**
   * quarter.
   */
  private int quarter = 0;
  
  /**
   * fonts
   */
  private Font bigFieldNameFont = null;

  /**
   * fonts
   */
  private Font fieldNameFont = null;

  /**
   * fonts
   */
  private Font fieldDataFont = null;

  /**
   * fonts
   */
  private Font mediumFieldDataFont = null;

  /**
   * fonts
   */
  private Font smallFieldDataFont = null;
  
  /**
   * font
   */
  private Font subTitleFont = null;
  
  
  
  /**
   * site translation text
   */
  private String siteTranslation = "Site";
  
  /**
   * string system text
   */
  private String stringSystemTranslation = "Battery Plant";
  
  /**
   * string text
   */
  private String stringTranslation = "String";
  
  /**
   * battery text
   */
  private String batteryTranslation = "Battery";
  
  /**
   * data source cell
   */
  PdfPCell dataSourceCell = null;
  /**
   * data source 
   */
  Paragraph dataSourcePara = new Paragraph("",fieldNameFont);

  /**
   * Constructor function
   * 
   * @throws Exception
   */
  public SiteQuarterlyReport() throws Exception {
  }

  /**
   * Constructor Function.
   * 
   * @param parameters
   */
  public SiteQuarterlyReport(HashMap parameters) {
    // The base class is set up first, so inherited fields such as property, language and the
    // report date are ready before the translation lookups below use property.
    super(parameters);
    // Year and quarter arrive as strings and are parsed here. A missing or non-numeric value
    // throws NumberFormatException out of the constructor. For example "2" becomes quarter 2,
    // which later picks the quarter's label key and its start and end dates.
    year = Integer.parseInt((String) parameters.get("year"));
    quarter = Integer.parseInt((String) parameters.get("quarter"));
    site = (SiteBean) parameters.get("site");
    // The temperature scale is only passed on to the last-measurement builder and the chart
    // builder, which format temperature readings with it.
    tempScale = (String) parameters.get("temp-scale");
    // If any lookup throws, the remaining names keep their English defaults from the field
    // initializers. Names set before the failing lookup keep their translated values.
    try{
      //set up shared translations
       siteTranslation = property.getProperty("common.object.site");
       stringSystemTranslation = property.getProperty("common.object.stringsystem");
       stringTranslation = property.getProperty("common.object.string");
       batteryTranslation = property.getProperty("common.object.battery");
    }
    catch(Exception ex){
      //default values will be used
    }
  }

  /**
   * SetPropertyFile
   * 
   * @param propertyFilePath
   *          String
   */
  public void SetPropertyFilePath(String propertyFilePath) {

  }

  /**
   * SetLevel
   * 
   * @param level
   *          String
   */
  public void SetLevel(String level) {

  }

  /**
   * SetType
   * 
   * @param type
   *          String
   */
  public void SetType(String type) {

  }

  /**
   * SetTitle
   * 
   * @param title
   *          String
   */
  public void SetTitle(String title) {

  }

    /**
   * ReportCover.
   */
  private void ReportCover(Document document) throws Exception {

    // The cover is one two-column table. Full-width rows use colspan 2, and the label/value rows
    // use one cell each, with the label right-aligned and the value left-aligned so they meet in
    // the middle.
    PdfPTable table = new PdfPTable(2);

    //site address
    String siteAddress1 = "";
    // An empty street leaves the first address line as an empty string, so the address paragraph
    // then starts with a blank line.
    if (!site.getStreet().equals(""))
      siteAddress1 = site.getStreet();

    // The second address line joins city, province and zip, each trimmed. A ", " goes in only when
    // something is already there, so empty parts leave no stray commas. Example: city "", province
    // "ON", zip "K1A" gives "ON, K1A".
    String siteAddress2 = site.getCity().trim();
    if (!site.getProvince().trim().equals("")) {
      // The ternary checks the text built so far, not the part being added, which keeps a leading
      // separator out when the city is blank.
      siteAddress2 += ((siteAddress2.equals("") ? "" : ", ") + site.getProvince().trim());
    }
    if (!site.getZip().trim().equals("")) {
      siteAddress2 += ((siteAddress2.equals("") ? "" : ", ") + site.getZip().trim());
    }

    //site name
    Paragraph para = new Paragraph("\n\n\n\n\n\n" + site.getSiteName(), bigFieldNameFont);
    para.setAlignment(Element.ALIGN_CENTER);
    PdfPCell cell = PdfUtility.NewCell(para);
    cell.setColspan(2);
    table.addCell(cell);

    //address
    para = new Paragraph(siteAddress1 + "\n" + siteAddress2);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para);
    cell.setColspan(2);
    table.addCell(cell);
    
    //site contact person
    String contacts = "";
    ArrayList list = new ArrayList();
    // The service fills the passed list with Contact objects for this site's quarterly report
    // recipients. The list must be created before the call because it is filled in place.
    SiteService.GetQuarterlyReportContactList(list,site.getSiteID());
    Iterator iContact = list.iterator();
    int i = 0;
    while(iContact.hasNext()){
      Contact contact = (Contact)iContact.next();
      // Only the first name gets the "Attention: " prefix and later names are joined with ", ".
      // For contacts A and B the result is "Attention: A, B". With no contacts the string stays
      // empty and an empty centered row is still added.
      contacts += ( (i == 0 ? "Attention: " : ", ") + contact.getUserName());
      i++;
    }
    
    para = new Paragraph(contacts);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para);
    cell.setColspan(2);
    table.addCell(cell);
    
    //Title
    para = new Paragraph("\n\n" + property.getProperty("report.title.quarterly-report") + "\n\n", title1FontDefault);
    // The title paragraph carries two blank lines above and below it, which spaces it away from
    // the contact row and the date rows.
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para);
    cell.setColspan(2);
    table.addCell(cell);

    // Label/value pair: the colon-suffixed label goes in the left column and the value goes in the
    // right column of the same row.
    para = new Paragraph(property.getProperty("report.report-date") + ":", fieldNameFont);
    para.setAlignment(Element.ALIGN_RIGHT);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    
    // reportDate comes from the base class and is printed as given, with no formatting here.
    para = new Paragraph(reportDate, fieldDataFont);
    para.setAlignment(Element.ALIGN_LEFT);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    
    //data source on cover page
    para = new Paragraph(property.getProperty("common.data-source") + ":", fieldNameFont);
    para.setAlignment(Element.ALIGN_RIGHT);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    
    // The data-source text for the whole site is looked up by site ID and printed as returned.
    para = new Paragraph(SiteService.GetSiteDataSource(site.getSiteID()), fieldDataFont);
    para.setAlignment(Element.ALIGN_LEFT);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    
    //Date coverage
    String quarterText = property.getProperty("common.quarter-" + quarter);
    // The quarter label is read from the property key "common.quarter-" plus the quarter number.
    // For example, quarter 3 reads "common.quarter-3", and the year is then added after a space.
    para = new Paragraph(quarterText + " " + year, fieldNameFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para);
    cell.setColspan(2);
    table.addCell(cell);

    // The cover is added as a single table once all rows are in place, so nothing on it is written
    // before the table is complete.
    document.add(table);

  }

  /**
   * SummaryPage.
   */
  private void SummaryPage(Document document) throws Exception {
    // The summary starts on a fresh page so the cover stays alone on the first page.
    document.newPage();

    //table in one column mode
    PdfPTable table = new PdfPTable(1);
    Paragraph para = new Paragraph(site.getSiteName() + " Summary" + "\n\n", bigFieldNameFont);
    para.setAlignment(Element.ALIGN_CENTER);
    PdfPCell cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    document.add(table);

    //section title: site overview
    table = new PdfPTable(1);
    para = new Paragraph(property.getProperty("tab.overview"), fieldNameFont);
    // Section headings use the two-argument NewCell with the bar image path, which is how the
    // section bars are drawn throughout the report.
    cell = PdfUtility.NewCell(para, barImage);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    table.addCell(cell);

    document.add(table);

    //site summary
    table = new PdfPTable(3);
    // The alert-state block is three columns wide: label, value, and a status image in the widest
    // column. Widths 20:10:50 are relative and share the 80% table width.
    table.setSpacingBefore(15);
    table.setWidthPercentage(80);
    table.setWidths(new float[] { 20, 10, 50 });
    para = new Paragraph(property.getProperty("pageinf.alert-state") + ":", fieldNameFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    document.add(table);

    String alertState = "";
    String alertImageFile = "";
    // The site alarm state picks both the label text and a colored status image. An unknown state
    // leaves both empty, so that row shows blank text and no image.
    switch (site.getAlarmState()) {
      case Constant.NORMAL:
        alertState = property.getProperty("common.alarm-state.ok");
        alertImageFile = GlobalVars.RootPath + "/images/green.jpg";
        break;
      case Constant.WARNING:
        alertState = property.getProperty("common.alarm-state.warning");
        alertImageFile = GlobalVars.RootPath + "/images/yellow.jpg";
        break;
      case Constant.ALARM:
        alertState = property.getProperty("common.alarm-state.alarm");
        alertImageFile = GlobalVars.RootPath + "/images/red.jpg";
        break;
      default:
        alertState = "";
        break;
    }

    para = new Paragraph(alertState, fieldDataFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    // This cell spans the three rows (state, active alarms, active warnings) in the third column,
    // so each later row needs only two cells to complete.
    cell = PdfUtility.NewCell(null);
    cell.setRowspan(3);
    // The image file is loaded only when the switch matched a known state; otherwise the spanning
    // cell stays empty but is still added to keep the grid intact.
    if (!alertImageFile.equals("")) {
      com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(alertImageFile);
      // The status image is forced to 93 by 93 points whatever its pixel size, so the three state
      // images render at the same size.
      img.scaleAbsolute(93f, 93f);
      img.setAlignment(Image.MIDDLE);
      cell.addElement(img);
    }
    table.addCell(cell);

    // The leading newline pushes the active-alarm row down a line, which adds space below the
    // state row next to the tall image cell.
    para = new Paragraph("\n" + property.getProperty("pageinf.active-alarms") + ":", fieldNameFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    para = new Paragraph("\n" + Integer.toString(site.getNumberOfAlarm()), fieldDataFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    

    para = new Paragraph(property.getProperty("pageinf.active-warnings") + ":", fieldNameFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    para = new Paragraph(Integer.toString(site.getNumberOfWarning()), fieldDataFont);
    cell = PdfUtility.NewCell(para);
    table.addCell(cell);
    // The table is added once its three rows are complete: state, alarms and warnings, with the
    // spanning image cell alongside them.
    document.add(table);
    
    //Battery Section
    table = new PdfPTable(1);
    para = new Paragraph(" ", fieldNameFont);
    cell = PdfUtility.NewCell(para);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    table.addCell(cell);
    
    para = new Paragraph("Battery Information", fieldNameFont);
    cell = PdfUtility.NewCell(para, barImage);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    table.addCell(cell);
    document.add(table);
    
    // Battery information table: seven columns with the first row marked as a header, so iText
    // repeats it if the table runs onto another page.
    table = new PdfPTable(7);
    table.setWidthPercentage(75);
    table.setHeaderRows(1);
    table.setSpacingBefore(15);
    table.setWidths(new float[] { 12, 8, 12, 10, 12, 10, 10 });
    
    // table heading
    para = new Paragraph(stringSystemTranslation, smallFieldDataFont);
    // Header cells are gray (#C0C0C0) with a 0.5 border, the style used for every table heading in
    // the report.
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph(stringTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("# of Batteries", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Enclosure", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Manufacturer", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Model", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Type", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
    
    //Testing information table
    PdfPTable testingDataTable = new PdfPTable(7); 
    // The testing table is filled in the same loop as the battery table but added later, under its
    // own section heading after the battery table.
    testingDataTable.setHeaderRows(1);
    testingDataTable.setSpacingBefore(15);
    testingDataTable.setWidthPercentage(75);
    // The last two widths are larger than in the battery table because these columns hold the
    // interval text and the timestamp instead of model and type.
    testingDataTable.setWidths(new float[] { 12, 8, 12, 10, 12, 12, 15});
    
    // table heading
    para = new Paragraph(stringSystemTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph(stringTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph("# of Batteries", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph("Test Type", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph("Data Source", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph("Test Interval", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);
    
    para = new Paragraph("Last Timestamp", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    testingDataTable.addCell(cell);

    // content
    site.BuildStringSystemList();
    // The string-system list is rebuilt just before it is iterated, and each string system builds
    // its own string list before its iterator is taken. Without these build calls the lists would
    // not hold this site's current rows.
    Iterator ssIterator = site.getStringSystemList().iterator();
    while (ssIterator.hasNext()) {
      StringSystemBean ss = (StringSystemBean) ssIterator.next();
      // The strings have to be built before getStringList is read on the next line.
      ss.BuildStringList();

      Iterator stringIterator = ss.getStringList().iterator();
      while (stringIterator.hasNext()) {
        StringBean string = (StringBean) stringIterator.next();

        // A blank spec ID skips loading the battery spec, so the manufacturer, model and type
        // cells show whatever the spec bean already holds.
        String specID = StringService.GetSpecIdByStringId(string.getStringID());
        if (!specID.equals("")) {
          string.getBatterySpec().DetailBatterySpec(specID);
        }
        
        // The last-measurement info is limited to the report quarter, using the start and end
        // dates that Utility computes from the year and quarter numbers.
        string.GetLastMeasurementInfo(Utility.GetQuarterStartDate(year, quarter),Utility.GetQuarterEndDate(year, quarter));
        
        // string system name, shared by both tables
        para = new Paragraph(ss.getStringSystemName(), smallFieldDataFont);
        // The same cell object goes into both tables, so the first three columns of the battery
        // and testing tables line up row for row.
        PdfPCell siteCell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(siteCell);
        testingDataTable.addCell(siteCell);
          
        // string name
        para = new Paragraph(string.getStringName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        testingDataTable.addCell(cell);

        // number of batteries
        para = new Paragraph(Integer.toString(string.getBatteryPerString()), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        testingDataTable.addCell(cell);

        // enclosure type
        para = new Paragraph(ss.getEnclosureTypeName(), smallFieldDataFont);
        // From the enclosure column onward the two tables diverge: enclosure, manufacturer, model
        // and type go only into the battery table.
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        // manufacuterer name
        para = new Paragraph(string.getBatterySpec().getManufacturerName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        // model number
        para = new Paragraph(string.getBatterySpec().getModelNumber(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        // battery type name
        para = new Paragraph(string.getBatterySpec().getBatteryTypeName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        //testing information table
        String dataType = "";
        String dataSource = "";
        String monitoringInterval = "";
        // The data-source name from the last measurement, compared case-insensitively, decides the
        // test type, the source label and whether a monitoring interval is fetched. An unmatched
        // name leaves all three empty.
        if(string.getLastMeasurementInfo().getDataSource().equalsIgnoreCase("monitoring")){
          //monitoring value;interval
          dataType = property.getProperty("common.data-source-cellguard");
          dataSource = property.getProperty("common.data-source-monitoring");
          //get interval info 
            DataSource ds = new DataSource();
            // The interval lookup is keyed by the site serial number and the string-system name
            // and is filled in place by the service.
            ds.siteSerialNumber = site.getSerialNumber();
            ds.stringSystemName = ss.getStringSystemName();
            // This call sits outside the try below, so a failure here ends the whole report
            // through GenerateReport's catch, not just this string's interval.
            CommonService.GetDataSource(ds);
          try{
            // Both intervals are parsed as integers and divided with integer division. For
            // example, vtInterval "120" and gInterval "48" give "VT: 2Hours" and "G: 2Days", while
            // "90" would give 1 hour.
            monitoringInterval  = "VT: " + ((Integer.parseInt(ds.vtInterval)/60) + "Hours" + "\nG: " + ((Integer.parseInt(ds.gInterval)/24) + "Days"));
          }
          catch(Exception ex){
            // If either value does not parse, the raw strings are printed with minute and hour
            // units instead, on the reading that they are still in their stored units.
            monitoringInterval  = "VT: " + ( ds.vtInterval + "Minutes" + "\nG: " + ds.gInterval + "Hours");
          }
        }else if(string.getLastMeasurementInfo().getDataSource().equalsIgnoreCase("celltron max")){
          dataType = property.getProperty("common.data-source-handheld");
          dataSource = "Celltron MAX/ADV";
        }else if(string.getLastMeasurementInfo().getDataSource().equalsIgnoreCase("celltron ultra")){
          dataType = property.getProperty("common.data-source-handheld");
          dataSource = property.getProperty("common.data-source-celltron");
        }else if(string.getLastMeasurementInfo().getDataSource().equalsIgnoreCase("celltron tester")){
          dataType = property.getProperty("common.data-source-handheld");
          dataSource = "Celltron MAX/ADV";
        }
        
        dataSourcePara = new Paragraph(dataSource, smallFieldDataFont);
        dataSourcePara.setAlignment(Element.ALIGN_LEFT);
        
        // Testing table columns 4 to 7: test type, data source, interval and last timestamp,
        // following the three shared columns added above.
        para = new Paragraph(dataType, smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        testingDataTable.addCell(cell);
        
        para = new Paragraph(dataSource, smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        testingDataTable.addCell(cell);
        
        // An empty monitoring interval, which happens for every non-monitoring branch and for an
        // unmatched source, falls back to the string's test interval in days. For example, a test
        // interval of 30 prints as "30" plus the translated word for day.
        para = new Paragraph((monitoringInterval.equals("")? Integer.toString(string.getTestInterval()) + " " + property.getProperty("common.day") : monitoringInterval), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        testingDataTable.addCell(cell);
          
        // The timestamp comes from the last-measurement info loaded for the quarter above.
        para = new Paragraph(string.getLastMeasurementInfo().getLastTimestamp(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        testingDataTable.addCell(cell);
      } // end for string iterator

    }// end for string system iterator

    // The battery table is added only after the loop; a site with no strings gets just the header
    // row.
    document.add(table);
    
    // testing data part
    table = new PdfPTable(1);
    para = new Paragraph(" ", fieldNameFont);
    cell = PdfUtility.NewCell(para);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    table.addCell(cell);
    
    para = new Paragraph("Testing Information", fieldNameFont);
    cell = PdfUtility.NewCell(para, barImage);
    cell.setVerticalAlignment(Element.ALIGN_TOP);
    table.addCell(cell);
    document.add(table);
    
    // The testing table goes under its own heading, after the blank spacer row and the bar
    // heading.
    document.add(testingDataTable);

  }
  
  /**
   * SiteActiveAlertPage
   * @param document Document
   */
  private void SiteActiveAlert(Document document) throws Exception{
    // Active alerts start on a new page. The inactive-alert section that follows does not start a
    // page, so it continues on this one.
    document.newPage();
    //page title
    Paragraph para = new Paragraph(site.getSiteName() + " " + property.getProperty("pageinf.active-alerts") + "\n\n", bigFieldNameFont);
    para.setAlignment(Element.ALIGN_CENTER);
    document.add(para);
    
    //alert table
    PdfPTable table = new PdfPTable(5);
    // Five columns: plant, string, battery location, alert text with item name, and
    // recommendation. The first row repeats as a header on page breaks.
    table.setHeaderRows(1);
    table.setSpacingBefore(10);
    table.setWidthPercentage(90);
    table.setWidths(new float[] { 12, 10, 10, 15,30 });

    // table heading
    para = new Paragraph(stringSystemTranslation, smallFieldDataFont);
    PdfPCell cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph(stringTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph(batteryTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Alert", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
    
    para = new Paragraph("Recommendation", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
    
    SiteAlarmBean report;
    Iterator i;
    // The count adds up the rows from all three alert levels, so the "no data" row appears only
    // when all three lists are empty.
    int numberOfAlerts = 0;
    //get battery level alarms
    report = new SiteAlarmBean();
    // The battery-level alerts are built first, passing a timestamp format and the report
    // language. The rows print in level order: battery, then string, then plant.
    report.BuildAlertReport(site.getSiteID(), "battery", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), this.language, true);
    // The size is read right after each build, before the same bean is rebuilt for the next level.
    numberOfAlerts = report.getAlarmList().size();
    
    i = report.getAlarmList().iterator();

    while (i.hasNext()) {
      SiteAlarmBean alert = (SiteAlarmBean) i.next();

      para = new Paragraph(alert.getStringSystemName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getStringName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getLocationName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      // The alert cell shows the alarm type name and, on a second line, the item name. A null item
      // name leaves that line empty instead of printing "null".
      para = new Paragraph(alert.getAlarmTypeName() + "\n" + (alert.getItemName() == null? "" : alert.getItemName()), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
      
      // HTML line breaks in the recommendation become newlines. Only the exact "<BR>" and "<br>"
      // spellings are replaced, so a mixed-case tag such as "<Br>" stays in the text.
      String recommendation = alert.getRecommendation().replace("<BR>","\n");
      recommendation = recommendation.replace("<br>","\n");

      para = new Paragraph(recommendation, smallFieldDataFont);
      cell = PdfUtility.NewCell(para,  0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
    }
    
    //get string level alerts
    report.BuildAlertReport(site.getSiteID(), "string", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), this.language, true);
    // The same SiteAlarmBean is rebuilt for the string level, and its list is counted and iterated
    // before the next rebuild.
    numberOfAlerts += report.getAlarmList().size();
    
    i = report.getAlarmList().iterator();

    while (i.hasNext()) {
      SiteAlarmBean alert = (SiteAlarmBean) i.next();

      para = new Paragraph(alert.getStringSystemName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getStringName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getLocationName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getAlarmTypeName() + "\n" + (alert.getItemName() == null ? "" : alert.getItemName()), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
      
      String recommendation = alert.getRecommendation().replace("<BR>","\n");
      recommendation = recommendation.replace("<br>","\n");

      para = new Paragraph(recommendation, smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
    }
    
    //get battery plant level alerts
    report.BuildAlertReport(site.getSiteID(), "plant", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), this.language, true);
    // The battery-plant level is the third and last rebuild of the same bean.
    numberOfAlerts += report.getAlarmList().size();
    
    i = report.getAlarmList().iterator();

    while (i.hasNext()) {
      SiteAlarmBean alert = (SiteAlarmBean) i.next();

      para = new Paragraph(alert.getStringSystemName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getStringName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getLocationName(), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      para = new Paragraph(alert.getAlarmTypeName() + "\n" + (alert.getItemName() == null ? "" : alert.getItemName()), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
      
      String recommendation = alert.getRecommendation().replace("<BR>","\n");
      recommendation = recommendation.replace("<br>","\n");

      para = new Paragraph(recommendation, smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
    }
    
    // With no alerts at any level, one cell spanning all five columns holds the translated no-data
    // text, which keeps the table from showing only a header.
    if(numberOfAlerts == 0){
      para = new Paragraph(property.getProperty("report.no-data"), smallFieldDataFont);
      cell = PdfUtility.NewCell(para, 0.5f);
      cell.setColspan(5);
      para.setAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);
    }
    
    
    document.add(table);
  }
  
  /**
   * SiteInactiveAlertPage 
   */
  private void SiteInactiveAlert(Document document) throws Exception {
    //site inactive alert title
    Paragraph para = new Paragraph("\n\n\n" + site.getSiteName() + " Inactive Alerts", bigFieldNameFont);
    // Three leading newlines put space between this title and the active-alert table above, since
    // no new page is started.
    para.setAlignment(Element.ALIGN_CENTER);
    document.add(para);
    
    //date range
    para = new Paragraph(Utility.GetQuarterStartDate(year, quarter, "MMMM d") + " - " + Utility.GetQuarterEndDate(year, quarter, "MMMM d, yyyy") + "\n\n", subTitleFont);
    // The start date uses the pattern "MMMM d" and the end date "MMMM d, yyyy", so the month names
    // are spelled out and the year appears once, at the end of the range.
    para.setAlignment(Element.ALIGN_CENTER);
    document.add(para);
    
    // site inactive alert info
    PdfPTable table = new PdfPTable(6);      
    // Six columns, the same as the active table but with the alert timestamp and comment in place
    // of the recommendation.
    table.setHeaderRows(1);
    table.setSpacingBefore(10);
    table.setWidthPercentage(90);
    table.setWidths(new float[] { 10, 8, 6, 15, 10, 25});

    // table heading
    para = new Paragraph(stringSystemTranslation, smallFieldDataFont);
    PdfPCell cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph(stringTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph(batteryTranslation, smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    para = new Paragraph("Alert", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
    
    para = new Paragraph("Alert Timestamp", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);
    
    para = new Paragraph("Comment", smallFieldDataFont);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    para.setAlignment(Element.ALIGN_CENTER);
    table.addCell(cell);

    ArrayList stringLevelList = new ArrayList();
    ArrayList batteryLevelList = new ArrayList();
    
    Iterator i;
    int numberOfAlerts = 0;
    
    //get string level alarm
    DAOFactory.createAlarmDAO().SiteInactiveAlertReport(stringLevelList, site.getSiteID(), "string", Utility.GetQuarterStartDate(year, quarter), Utility.GetQuarterEndDate(year, quarter), dateFormat,this.language);
    // The DAO fills the list in place with string-level alerts for this site within the quarter's
    // date range, formatting times with the inherited dateFormat.
    numberOfAlerts = stringLevelList.size();

    //get battery level alarm
    DAOFactory.createAlarmDAO().SiteInactiveAlertReport(batteryLevelList, site.getSiteID(), "battery", Utility.GetQuarterStartDate(year, quarter), Utility.GetQuarterEndDate(year, quarter), dateFormat,this.language);
    // The battery-level list is filled the same way and added to the count before either list is
    // printed.
    numberOfAlerts += batteryLevelList.size();
    
    
    //string level alert
    i = stringLevelList.iterator();
    // All string-level rows print before any battery-level rows, so rows are grouped by level, not
    // merged by time.
    while (i.hasNext()) {
      SiteAlarmBean alert = (SiteAlarmBean) i.next();
        
        para = new Paragraph(alert.getStringSystemName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getStringName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getLocationName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getAlarmTypeName() + "\n" + (alert.getItemName() == null ? "" : alert.getItemName()), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getAlarmTime(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        para = new Paragraph(alert.getComment(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
    }
    //battery level alert
    i = batteryLevelList.iterator();
    while (i.hasNext()) {
      SiteAlarmBean alert = (SiteAlarmBean) i.next();
        
        para = new Paragraph(alert.getStringSystemName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getStringName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getLocationName(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getAlarmTypeName() + "\n" + (alert.getItemName() == null ? "" : alert.getItemName()), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        
        para = new Paragraph(alert.getAlarmTime(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        para = new Paragraph(alert.getComment(), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
    }
    
    // The no-data row spans all six columns when both lists are empty.
    if(numberOfAlerts == 0){
        para = new Paragraph(property.getProperty("report.no-data"), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        cell.setColspan(6);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
    }

    document.add(table);
  }
  
  /**
   * LastMeasurementPage
   * @param document Document
   */
  private void LastMeasurementPage(Document document)throws Exception{
    //site last measurement for each string in a single string system

    site.BuildStringSystemList();
    // The string-system list is rebuilt here as well, so this section does not depend on the
    // summary's earlier build.
    Iterator ssIterator = site.getStringSystemList().iterator();
    while (ssIterator.hasNext()) {
      StringSystemBean ss = (StringSystemBean) ssIterator.next();
      ss.BuildStringList();

      Iterator stringIterator = ss.getStringList().iterator();
      while (stringIterator.hasNext()) {
        // Each string starts a new page before its data is read, so each string's title, table and
        // charts begin on their own page.
        document.newPage();
        StringBean string = (StringBean) stringIterator.next();
        //get data source
        String stringDataSource = SiteService.GetSiteDataSource(string.getStringID()).toLowerCase();
        
        // last measurement title
        Paragraph para = new Paragraph("\n"+site.getSiteName() + "; " + ss.getStringSystemName() + "; " + string.getStringName(), bigFieldNameFont);
        para.setAlignment(Element.ALIGN_CENTER);
        document.add(para);

        para = new Paragraph("Latest Measurements", fieldDataFont);
        para.setAlignment(Element.ALIGN_CENTER);
        document.add(para);

        //Data Matrix Last Measurement
        ArrayList<DataMatrixItem> data = MeasurementService.BuildLastMeasurement(string.getStringID(), dateFormat,this.language, tempScale);
        
        // The first item of the matrix is the header row; its value list holds the measurement
        // names. An empty header means there is no measured data, and only "No Data" is printed
        // for this string.
        if (data.get(0).getValueList().size() == 0) {
          //no dataMatrix to display
          para = new Paragraph("\n\nNo Data\n", fieldDataFont);
          para.setAlignment(Element.ALIGN_CENTER);
          document.add(para);
        } else {
          // Column count is the number of measurement values plus 2 (battery index and data
          // source), plus 1 for a timestamp unless the source text contains "monitoring". For
          // example, 4 values from a handheld source give 7 columns, and from monitoring 6.
          PdfPCell cell = null;

          //table layout
          PdfPTable table = new PdfPTable(data.get(0).getValueList().size() + 2 + (stringDataSource.indexOf("monitoring") >= 0? 0 : 1));
          table.setHeaderRows(1);
          table.setSpacingBefore(30);
          table.setSpacingAfter(60);
          table.setWidthPercentage(90);

          // header row first, then one row per battery
          for (int i = 0; i < data.size(); i++) {
            // Row 0 writes the gray header cells; every later row starts with the battery index
            // from that data item.
            if (i == 0) {
              para = new Paragraph(batteryTranslation, smallFieldDataFont);
              cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
              para.setAlignment(Element.ALIGN_CENTER);
              table.addCell(cell);
            } else {
              para = new Paragraph(Integer.toString(data.get(i).getBatteryIndex()),smallFieldDataFont);
              cell = PdfUtility.NewCell(para, 0.5f);
              para.setAlignment(Element.ALIGN_CENTER);
              table.addCell(cell);
            }

            Iterator<DataMatrixItem.ValueUnit> vuIterator = data.get(i).getValueList().iterator();
            while (vuIterator.hasNext()) {
              DataMatrixItem.ValueUnit vu = vuIterator.next();
              if (i == 0) {
                para = new Paragraph(vu.getValueAsDataText(), smallFieldDataFont);
                para.setAlignment(Element.ALIGN_CENTER);
                cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
              } else {
                // Data rows with ten or more values use the text form of each value, and shorter
                // rows use the plain data form.
                para = new Paragraph((data.get(i).getValueList().size() >= 10 ? vu.getValueAsDataText() : vu.getValueAsData()), smallFieldDataFont);
                para.setAlignment(Element.ALIGN_CENTER);
                cell = PdfUtility.NewCell(para, 0.5f);
              }
              table.addCell(cell);
            }

            // The trailing columns follow the same monitoring test as the column count, so header
            // and data rows stay the same width: the timestamp is skipped for monitored strings.
            if (i == 0) {
              if (stringDataSource.indexOf("monitoring") == -1) { 
                para = new Paragraph("Timestamp", smallFieldDataFont);
                cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
                para.setAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
              }

              para = new Paragraph("Data Source", smallFieldDataFont);
              cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
              para.setAlignment(Element.ALIGN_CENTER);
              table.addCell(cell);
            } else {
              if (stringDataSource.indexOf("monitoring") == -1) {
                para = new Paragraph(data.get(i).getTimestamp(), smallFieldDataFont);
                cell = PdfUtility.NewCell(para, 0.5f);
                para.setAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
              }

              para = new Paragraph(data.get(i).getDataSource(), smallFieldDataFont);
              cell = PdfUtility.NewCell(para, 0.5f);
              para.setAlignment(Element.ALIGN_CENTER);
              table.addCell(cell);
            }
          }
          document.add(table);

          //add image to page
          for (int i = 0; i < data.get(0).getValueList().size(); i++) {
            // Charts are driven by the header row's item IDs, one chart per measured item, in the
            // same order as the table columns.
            String itemID = data.get(0).getValueList().get(i).getItemID();
            // Conductance items (the plain one and the A to D variants) get no chart; they appear
            // only in the table.
            if (itemID.equals(Constant.ITEM_CELL_CONDUCTANCE) || itemID.equals(Constant.ITEM_CELL_A_CONDUCTANCE) || itemID.equals(Constant.ITEM_CELL_B_CONDUCTANCE)|| itemID.equals(Constant.ITEM_CELL_C_CONDUCTANCE) || itemID.equals(Constant.ITEM_CELL_D_CONDUCTANCE)) {
              continue;
            }

            // new page before the charts at odd indexes from 3 on
            if(i > 1 && ((i+1)%2 == 0)){
              // The break depends on the item index, not on the number of charts drawn. It fires
              // before indexes 3, 5, 7 and so on, so indexes 0 to 2 share the page after the table
              // and later charts go two per page. A skipped conductance item still takes its index
              // slot.
              document.newPage();
            }
            
            String itemName = data.get(0).getValueList().get(i).getValue();
            // Each chart is built for this string from the whole matrix, labeled with the
            // translated battery name, and sized 500 by 300. The index i is passed along with the
            // item ID and its display name.
            com.lowagie.text.Image image = ChartBuilder.BuildStringBatteryDataChart(string.getStringID(), data, property.getProperty("common.object.battery"), itemID, itemName, i, 500, 300, tempScale);
            image.setAlignment(Element.ALIGN_CENTER);
            document.add(image);
          }
        }

      } // end while string

    } // end while string system
    
  }
  
  /**
   * DegradationPage
   * @param document Document
   */
  private void DegradationPage(Document document) throws Exception{
    // Degradation starts on its own page after the last string's measurements.
    document.newPage();
    Paragraph para = new Paragraph("\n" + site.getSiteName() + " Measurement Degradation", bigFieldNameFont);
    para.setAlignment(Element.ALIGN_CENTER);
    document.add(para);
    
    // The subtitle states the 2% threshold that is passed below as 0.02f. Changing one without the
    // other would make the heading disagree with the data.
    para = new Paragraph("2% Degradation", subTitleFont);
    para.setAlignment(Element.ALIGN_CENTER);
    document.add(para);
    

    PdfPCell cell = null;
    // Eight columns: plant, string, battery index, measurement type, baseline and three readings.
    PdfPTable table = new PdfPTable(8);
    table.setSpacingBefore(30);
    table.setWidthPercentage(90);
    table.setWidths(new float[] { 13, 13, 8, 13, 10, 8, 8, 8 });

    // table heading
    para = new Paragraph(stringSystemTranslation, fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph(stringTranslation, fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph(batteryTranslation, fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);


    para = new Paragraph("Measurement Type", fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph("Baseline", fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph("Value 1", fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph("Value 2", fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);

    para = new Paragraph("Value 3", fieldDataFont);
    para.setAlignment(Element.ALIGN_CENTER);
    cell = PdfUtility.NewCell(para, Color.decode("#C0C0C0"), 0.5f);
    table.addCell(cell);
    
    //get report list
    ArrayList list = new ArrayList();
    // The service fills the list in place using site ID, user ID, the 0.02 threshold and the
    // language. A null user ID is passed as an empty string.
    ReportBean.BuildDegrationReport(list, this.site.getSiteID(), (this.userID == null? "" : this.userID), 0.02f,this.language);
    Iterator i = list.iterator();
    
    while(i.hasNext()){
      DegradationReportBean data = (DegradationReportBean)i.next();
      
      para = new Paragraph(data.getStringSystemName(), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(data.getStringName(), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(Integer.toString(data.getBatteryIndex()), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(data.getItemName(), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(data.getBaseLine(), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      // The readings are written in the order value3, value2, value1 under the headings Value 1,
      // Value 2 and Value 3. Each one is formatted by Utility according to the item ID.
      para = new Paragraph(Utility.FormatReading(data.getItemID(), data.getValue3()), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(Utility.FormatReading(data.getItemID(), data.getValue2()), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
      
      para = new Paragraph(Utility.FormatReading(data.getItemID(), data.getValue1()), fieldDataFont);
      para.setAlignment(Element.ALIGN_CENTER);
      cell = PdfUtility.NewCell(para, 0.5f);
      table.addCell(cell);
    }
    
 
    // An empty degradation list gets one no-data cell spanning all eight columns.
    if(list.size() == 0){
        para = new Paragraph(property.getProperty("report.no-data"), smallFieldDataFont);
        cell = PdfUtility.NewCell(para, 0.5f);
        cell.setColspan(8);
        para.setAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
    }
    
    document.add(table);
    
  }

  /**
   * Generate Report
   */
  public boolean GenerateReport(Document document) throws Exception {

    // Every step runs inside one try, so a failure in any section ends the report and goes to the
    // error path below.
    try {

      //set up font style
      int FONT_SIZE_1 = 13;
      int FONT_SIZE_2 = 12;
      int FONT_SIZE_3 = 10;
      int FONT_SIZE_4 = 9;
      int FONT_SIZE_5 = 10;

      // The fonts must be created before any section runs, because every section method reads
      // these fields. All of them use the inherited baseFont, and sizes 3 and 5 are both 10
      // points.
      bigFieldNameFont = new Font(baseFont, FONT_SIZE_1, Font.BOLD);
      fieldNameFont = new Font(baseFont, FONT_SIZE_2, Font.BOLD);
      fieldDataFont = new Font(baseFont, FONT_SIZE_2, Font.NORMAL);
      mediumFieldDataFont = new Font(baseFont,FONT_SIZE_3, Font.NORMAL);
      smallFieldDataFont = new Font(baseFont, FONT_SIZE_4, Font.NORMAL);
      subTitleFont = new Font(baseFont, FONT_SIZE_5, Font.NORMAL);

      // iText margins are left, right, top and bottom: 5 points at the sides, 130 at the top and
      // 50 at the bottom, leaving room at the top of each page.
      document.setMargins(5, 5, 130, 50);

      //Report Cover
      ReportCover(document);

      //Summary page
      SummaryPage(document);
      
      //Site active alert
      SiteActiveAlert(document);
      
      //Site Inactive Alert
      SiteInactiveAlert(document);
      
      //Site last measurement
      LastMeasurementPage(document);
      
      //degradation measurement
      DegradationPage(document);
      
      // The document is closed here on success, so the caller receives it already finished.
      document.close();
      return true;

    } catch (Exception e) {
      // The error path reopens the document if it is closed, then writes a fixed error line and
      // the exception message before closing it. The reader sees the failure text in place of the
      // report.
      if (!document.isOpen())
        document.open();
      document.add(new Paragraph("PDF file error"));
      document.add(new Paragraph(e.getMessage()));
      document.close();
      e.printStackTrace();
      // false tells the caller the report failed; the stack trace is printed to standard error
      // just before this.
      return false;
    }
  }
}
