/*
 * Builds a PDF table that compares one measurement item across every battery of a string for one
 * or more dates. The constructor takes the string, item code, colon-separated dates, temperature
 * scale and conductance display option from the parameter map, and loads the string system and its
 * site. GenerateReport works in two phases. First it builds a list of DataMatrixItemPair rows: a
 * header row, then, when both an item and dates are set, one row per battery and a closing
 * averages row. Then it opens the document and writes the logo, a title table, a date header table
 * and the data table, and closes the document.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DataMatrixItemPair;
import com.jalmera.esp.model.measurement.DataMatrixItemPair.ValuePair;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.measurement.TrendDataBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class StringCompareBatteriesReport extends BasePdfReport implements IReport{

	/**
	 * The string whose batteries are compared; its ID selects the batteries and its name appears
	 * in the title.
	 */
	private StringBean string = null;
	/**
	 * Measurement item code as text; it is parsed with Integer.parseInt wherever a numeric code is
	 * needed, and the empty string means no item was chosen.
	 */
	private String item="";
	/**
	 * Dates joined with ':'; each token becomes one date column in the tables.
	 */
	private String selectedDate="";
	/**
	 * Passed unchanged to Utility.TempType with every value read for the battery rows.
	 */
	private String tempScale="";
	/**
	 * Compared case-insensitively to "t-comp" to choose both the companion item code and the
	 * second column heading for conductance.
	 */
	private String conductanceDisplayOption="";
	
	/**
	 * Created at declaration so the title table can still call its getters when the lookup in the
	 * constructor throws and is swallowed.
	 */
	private SiteBean site = new SiteBean();
	private StringSystemBean plant = new StringSystemBean();
	
	/**
	 * Reads the map keys "object", "item", "selectedDate", "conductanceDisplayOption" and
	 * "tempScale" into fields; the superclass receives the same map first.
	 */
	public StringCompareBatteriesReport(HashMap parameterMap) {
		super(parameterMap);
		this.string  = (StringBean)parameterMap.get("object");
		this.item = (String)parameterMap.get("item");
		this.selectedDate = (String)parameterMap.get("selectedDate");
		
		this.conductanceDisplayOption=(String)parameterMap.get("conductanceDisplayOption");
		tempScale=(String)parameterMap.get("tempScale");
		
		// The string system is loaded before the site because the site ID is read from the loaded
		// string system. Any exception is swallowed, so the beans keep whatever state they had and
		// the report still renders.
		try{
			this.plant.DetailStringSystemInfo(this.string.getStringSystemID());
			this.site.DetailSiteInfo(this.plant.getSiteID(),"en");
		}catch(Exception e){
			
		}
	}

	@Override
	public boolean GenerateReport(Document document) throws Exception {

		String systemObjectID = null;
		ArrayList<TrendDataBean> list = new ArrayList<TrendDataBean>();
		ArrayList<DataMatrixItemPair> finalList = new ArrayList<DataMatrixItemPair>();
		
		String itemName="";
		String itemName2="";
		
		// Used only to fetch the display name of the selected item in the report language.
		MeasurementItem tempItem=new MeasurementItem();
		
		// For cell conductance the first heading is replaced by "Micro Ohms", and the second
		// heading depends on the display option; for other items the second heading stays empty,
		// which is how a single-column layout is signalled later on.
		if(!item.equals("")) {
			tempItem.load(Integer.parseInt(item),this.language);
			itemName=tempItem.getItemName();
			if(item.equals(Constant.ITEM_CELL_CONDUCTANCE)){
				itemName="Micro Ohms";
				if(conductanceDisplayOption.equalsIgnoreCase("t-comp"))
					itemName2="% T-Comp Micro Ohms";
				else
					itemName2="% Micro Ohms";
			}
		}
		else
			itemName="--";
        
		// For example "A:B:C" yields three tokens and therefore three date columns.
		String[] dateArray={};
		dateArray=selectedDate.split(":");		
		
		// With no item or no dates, five "--" placeholders replace the split result, so the header
		// table still shows five date columns. An empty selectedDate would otherwise split into
		// one empty token.
		if(item.equals("")||selectedDate.equals("")) {
			dateArray=new String[5];
			dateArray[0]="--";
			dateArray[1]="--";
			dateArray[2]="--";
			dateArray[3]="--";
			dateArray[4]="--";
		}
		
		// The battery list is filled through the passed-in list; its iteration order sets the
		// order of the rows and the running battery numbers.
		systemObjectID = this.string.getStringID();
		MeasurementService.GetBatteryObjectIDList(list, systemObjectID);
		Iterator<TrendDataBean> it = null;
		it = list.iterator();
		TrendDataBean trendBean = null;
		// Row numbering: 0 is the header row, batteries get 1..n in list order, and the averages
		// row gets n+1.
		int index=0;
		Float fvalue=null;
		
		// first row only carries the column headers
		DataMatrixItemPair item1 = new DataMatrixItemPair();
		// The header row stores only the date and the two heading names for each date; the
		// rendering code reads its headings from finalList.get(0).
		item1.setBatteryIndex(index);
		for(int i=0;i<dateArray.length;i++){
			item1.addValue(dateArray[i], "", itemName, "", "", itemName2, "", "", "");
		}
		
		finalList.add(item1);
		
		index++;
		// When this block is skipped, finalList holds only the header row, so the rendering loops,
		// which start at index 1, emit no body rows.
		if(!selectedDate.equals("") && !item.equals("")) {
			while(it.hasNext()){
				trendBean = it.next();
				
				// Get Battery Spec Id
				String batteryId = LocationService.getBatteryId(LocationService.GetLocationIDByBatteryIndex(systemObjectID, 1));
				
				String batterySpecId = null;
				if(batteryId != null)
					batterySpecId = BatteryService.GetBatterySpecID(batteryId);
				
				BatterySpecBean batterySpec = null;
				if(batterySpecId != null) {
					batterySpec = new BatterySpecBean();
					batterySpec.DetailBatterySpec(batterySpecId);
				}
				
				// The reference baseline is looked up by the battery's own sequence number,
				// whereas the alarm state below uses the running index.
				String baseLine = MeasurementService.GetBaseLine(LocationService.GetLocationIDByBatteryIndex(systemObjectID, trendBean.getSequenceNum()),Integer.parseInt(item));
				float tmpValue = 0f;
				float tmpValue2 = 0f;
				
				DataMatrixItemPair item2 = new DataMatrixItemPair();
				// Inside this loop index is at least 1 and item is non-empty, so each battery in
				// the list adds exactly one row.
				if(index>0&& !item.equals("")){

					// The alarm state comes from the system object at the location for the running
					// index, i.e. the n-th battery visited.
					SystemObject so=new SystemObject();
					so.DetailSystemObject(LocationService.GetLocationIDByBatteryIndex(systemObjectID, index));

					item2.setBatteryIndex(index);
					item2.setBatteryStatus(so.getAlarmState());
					
						
						//set value in reference column
						if( item.equals(Constant.ITEM_CELL_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE)){
							item2.setReference(String.valueOf(baseLine));
						}else if(item.equals(Constant.ITEM_CELL_VOLTAGE)||item.equals(Constant.ITEM_CELL_A_VOLTAGE)||item.equals(Constant.ITEM_CELL_B_VOLTAGE)||item.equals(Constant.ITEM_CELL_C_VOLTAGE)){
							item2.setReference(String.valueOf(baseLine));
						}else if(item.equals(Constant.ITEM_CELL_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)
								||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)){
							item2.setReference("100");
						}else{
							item2.setReference("--");
						}
					
						
					
					// Conductance-family items, together with the codes "30301", "30302" and
					// "30303", are shown as whole numbers paired with a companion reading.
					// Math.rint rounds half to even, so 1234.5 becomes 1234 and 1235.5 becomes
					// 1236 before the int cast.
					if(item.equals(Constant.ITEM_CELL_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE)||item.equals(Constant.ITEM_CELL_D_CONDUCTANCE)
							||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)||item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)||item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)
							||item.equals("30301")||item.equals("30302")||item.equals("30303")){
						for(int i=0;i<dateArray.length;i++){
							fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],Integer.parseInt(item));
								
							// The primary value is converted by TempType under the selected item
							// code and then rounded to a whole number.
							tmpValue = (float)Math.rint(Utility.TempType(fvalue, Integer.parseInt(item),tempScale));
							
							// Plain cell conductance reads companion code 30800 in t-comp mode and
							// 30700 otherwise, and converts each under its own code.
							if(item.equals(Constant.ITEM_CELL_CONDUCTANCE)){
								if(conductanceDisplayOption.equalsIgnoreCase("t-comp")){
									fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30800);
									tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30800,tempScale));
									item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_CONDUCTANCE_PTC, "", String.valueOf((int)tmpValue2), "", "");
								}else{
									fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30700);
									tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30700,tempScale));
									item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_CONDUCTANCE_P, "% G", String.valueOf((int)tmpValue2), "", "");
								}
								
							}else if(item.equals(Constant.ITEM_CELL_A_CONDUCTANCE)){
								fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30710);
								tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30700,tempScale));
								item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_A_CONDUCTANCE_P, "A % G", String.valueOf((int)tmpValue2), "", "");
							}else if(item.equals(Constant.ITEM_CELL_B_CONDUCTANCE)){
								fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30720);
								tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30700,tempScale));
								item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_B_CONDUCTANCE_P, "B % G", String.valueOf((int)tmpValue2), "", "");
							}else if(item.equals(Constant.ITEM_CELL_C_CONDUCTANCE)){
								fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30730);
								tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30700,tempScale));
								item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_C_CONDUCTANCE_P, "C % G", String.valueOf((int)tmpValue2), "", "");
							}else{
									
								fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30700);
								tmpValue2 = (float)Math.rint(Utility.TempType(fvalue,30700,tempScale));
								item2.addValue(dateArray[i], item, itemName, String.valueOf((int)tmpValue), Constant.ITEM_CELL_CONDUCTANCE_P, "% G", String.valueOf((int)tmpValue2), "", "");
							}
						}
						
						
						
					}else{
						// Non-conductance items keep the converted float unrounded, so a reading
						// of 12.5 is shown as "12.5"; the second value slot stays empty.
						for(int i=0;i<dateArray.length;i++){
							
								
							fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],Integer.parseInt(item));
								
							tmpValue = Utility.TempType(fvalue, Integer.parseInt(item),tempScale);
								
								item2.addValue(dateArray[i], item, itemName, String.valueOf(tmpValue), "", "", "", "", "");
	
						}
						
						
						
					}
						
					// Only battery rows advance index, which makes the averages row number one
					// past the last battery.
					finalList.add(item2);
					index++;

				
					
				}
			}
			
			// last row holds the per-date averages
			DataMatrixItemPair item3 = new DataMatrixItemPair();
			// The averages row is always appended last; both rendering branches rely on this and
			// treat the final list entry as the averages row.
			item3.setBatteryIndex(index);
			
			for(int i=0;i<dateArray.length;i++){
				float sumValue=0;
				float sumValue2=0;
				int sumCount=0;
				float average=0;
				float average2=0;
				// The same item set as the battery-row branch, tested in negated form. Only
				// non-conductance items take this path.
				if( !item.equals(Constant.ITEM_CELL_CONDUCTANCE)&&!item.equals(Constant.ITEM_CELL_CONDUCTANCE_P)&&!item.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)&&!item.equals(Constant.ITEM_CELL_A_CONDUCTANCE)&&!item.equals(Constant.ITEM_CELL_B_CONDUCTANCE)&&!item.equals(Constant.ITEM_CELL_C_CONDUCTANCE)&&!item.equals(Constant.ITEM_CELL_D_CONDUCTANCE)
						&&!item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)&&!item.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)&&!item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P)&&!item.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC)&&!item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)&&!item.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)&&!item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)
						&&!item.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)&&!item.equals("30301")&&!item.equals("30302")&&!item.equals("30303")){
					
					// A fresh iterator is needed for each date because the previous loop has
					// already exhausted the old one.
					it = list.iterator();
					
					while(it.hasNext()){
						trendBean = it.next();
					      
						// Averages are built from the values as returned by the service; the
						// TempType conversion used for the battery rows is not applied here.
						fvalue = (float)MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],Integer.parseInt(item));
						sumValue+=fvalue;
						sumCount++;
					}
					
					// Rounds to three decimals. With a sum of 37 over 3 batteries: 12.3333 × 1000
					// = 12333.33, which rounds to 12333, and dividing by 1000 gives 12.333. With
					// no batteries, 0/0 is NaN and Math.round(NaN) is 0, so the cell shows "0.0".
					average=(float)Math.round(sumValue/sumCount*1000)/1000;
					// average2 stays 0 on this branch; the single-column table never prints it.
					item3.addValue(dateArray[i], "", itemName, "", "", itemName2, "", String.valueOf(average), String.valueOf(average2));
					
				}else{
					
					it = list.iterator();
					
					
					
					while(it.hasNext()){
						trendBean = it.next();
					      
						// The companion average always uses 30800 or 30700, chosen only by the
						// display option, even for the phase items that use 30710 to 30730 in
						// their battery rows.
						fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],Integer.parseInt(item));
						Float fvalue2; 
						if(conductanceDisplayOption.equalsIgnoreCase("t-comp"))
							fvalue2 = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30800);
						else
							fvalue2 = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i],30700);
						sumValue+=fvalue;
						sumValue2+=fvalue2;
						sumCount++;
					}
					
					// Averages are rounded half to even and shown as ints: a sum of 3701 over 3
					// gives 1233.67, shown as 1234. With no batteries, rint keeps NaN and the int
					// cast turns it into 0.
					average=(float)Math.rint(sumValue/sumCount);
					average2=(float)Math.rint(sumValue2/sumCount);
					item3.addValue(dateArray[i], "", itemName, "", "", itemName2, "", String.valueOf((int)average), String.valueOf((int)average2));		
				}
	
			}
			finalList.add(item3);
			
			
		}
		
		PdfPCell cell;
		
		Font boldFont = new Font(baseFont, 10, Font.BOLD);
		Font normalFont = new Font(baseFont, 10, Font.NORMAL);
		
		// The labels for the title table come from the property file at propertyFilePath; the
		// stream is closed in finally even when loading fails.
		Properties p = new Properties();
		InputStream in = new BufferedInputStream(new FileInputStream(this.propertyFilePath));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		
		// Opening the document only after the data loops means a failure in a data lookup leaves
		// the document unopened.
		document.open();

        // The inherited logo is right-aligned and shrunk to fit within a 200 × 200 box.
        Image image = Image.getInstance(logoImage);
        image.setAlignment(com.lowagie.text.Image.RIGHT);
        image.scaleToFit(200f, 200f);
        document.add(image);
        
      
        // Three label/value pairs (site, string system, string) in six borderless cells; the
        // widths are relative and the table takes 80% of the page width.
        PdfPTable headTableForTitle=new PdfPTable(6);
        headTableForTitle.setSpacingBefore(10);
        int headerwidthForTitle[] = {10, 15, 15, 15, 10, 15};
        headTableForTitle.setWidths(headerwidthForTitle);
        headTableForTitle.setWidthPercentage(80);
        
        PdfPCell cellForTile = new PdfPCell(new Paragraph(p.getProperty("common.object.site")+":",title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        cellForTile.setBorder(Rectangle.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
        
        
        cellForTile = new PdfPCell(new Paragraph(this.site.getSiteName(),title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cellForTile.setBorder(Rectangle.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
        
        cellForTile = new PdfPCell(new Paragraph(p.getProperty("common.object.stringsystem")+":",title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        cellForTile.setBorder(Rectangle.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
        
        cellForTile = new PdfPCell(new Paragraph(this.plant.getStringSystemName(),title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cellForTile.setBorder(Rectangle.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
        
        cellForTile = new PdfPCell(new Paragraph(p.getProperty("pagename.string")+":",title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        cellForTile.setBorder(Rectangle.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
        
        cellForTile = new PdfPCell(new Paragraph(this.string.getStringName(),title2Font));
        cellForTile.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        cellForTile.setBorder(com.lowagie.text.Table.NO_BORDER);
        headTableForTitle.addCell(cellForTile);
          
        document.add(headTableForTitle);
       
        // Built but never passed to document.add, so it does not appear in the PDF.
        Paragraph ph1 = new Paragraph(new Phrase(25f,p.getProperty("pagename.string")+ ": "+this.string.getStringName(), title1Font));
        ph1.setAlignment(Paragraph.ALIGN_CENTER);

        
        Paragraph ph2 = new Paragraph(new Phrase(20f,"Battery Comparison", title2Font));
        ph2.setAlignment(Paragraph.ALIGN_CENTER);
        
        document.add(ph2);
        
        // One column per date plus an empty edge column on each side. For one to five dates the
        // edge columns get weight 10 and the rest is split evenly; for three dates that is 10 + 26
        // + 26 + 26 + 10.
        PdfPTable datatable = new PdfPTable(dateArray.length+2);
        int headerwidth[] = new int[dateArray.length+2];
        
        if(dateArray.length==1){
        	headerwidth[0] = 10;
            headerwidth[1] = 80;
            headerwidth[2] = 10;
        }else if(dateArray.length==2){
        	headerwidth[0] = 10;
            headerwidth[1] = 40;
            headerwidth[2] = 40;
            headerwidth[3] = 10;
        }else if(dateArray.length==3){
        	headerwidth[0] = 10;
            headerwidth[1] = 26;
            headerwidth[2] = 26;
            headerwidth[3] = 26;
            headerwidth[4] = 10;
        }else if(dateArray.length==4){
        	headerwidth[0] = 10;
            headerwidth[1] = 20;
            headerwidth[2] = 20;
            headerwidth[3] = 20;
            headerwidth[4] = 20;
            headerwidth[5] = 10;
        }else if(dateArray.length==5){
        	headerwidth[0] = 10;
            headerwidth[1] = 16;
            headerwidth[2] = 16;
            headerwidth[3] = 16;
            headerwidth[4] = 16;
            headerwidth[5] = 16;
            headerwidth[6] = 10;
        }else{
        	headerwidth[0] = 10;
            headerwidth[1] = 16;
            headerwidth[2] = 16;
            headerwidth[3] = 16;
            headerwidth[4] = 16;
            headerwidth[5] = 16;
            headerwidth[6] = 10;
        }
        
        
        datatable.setSpacingBefore(10);
        datatable.setWidths(headerwidth);
        datatable.setWidthPercentage(100);
        datatable.getDefaultCell().setPadding(3);
        datatable.getDefaultCell().setBorderWidth(0.5f);
        datatable.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        
        // The grey blank cells at both ends keep the date headings lined up above the data table's
        // battery and reference columns.
        PdfPCell h1 =  new PdfPCell(new Paragraph("",tableHeaderFont));
        h1.setBackgroundColor(new Color(192,192,192));
        h1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        datatable.addCell(h1);
        for(int i=0;i<dateArray.length;i++){
        	PdfPCell tempCell =  new PdfPCell(new Paragraph(dateArray[i],tableHeaderFont));
        	tempCell.setBackgroundColor(new Color(192,192,192));
    		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
    		datatable.addCell(tempCell);       	
        }
        
        PdfPCell h2 =  new PdfPCell(new Paragraph("",tableHeaderFont));
        h2.setBackgroundColor(new Color(192,192,192));
        h2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        datatable.addCell(h2);
        
        		
        document.add(datatable);
		
        // Only plain cell conductance gets two columns per date (reading and companion); every
        // other item, including the phase and percent items, uses the one-column table in the else
        // branch.
        if(item.equals(Constant.ITEM_CELL_CONDUCTANCE)){
        	
        	// Column count is 2 × dates + 2; for three dates that gives 8 columns weighted 10, six
        	// times 13, and 10.
        	PdfPTable datatable2 = new PdfPTable(dateArray.length*2+2);
        	int headerwidth2[] = new int[dateArray.length*2+2];
            
            if(dateArray.length==1){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 40;
            	headerwidth2[2] = 40;
            	headerwidth2[3] = 10;
            }else if(dateArray.length==2){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 20;
            	headerwidth2[2] = 20;
            	headerwidth2[3] = 20;
            	headerwidth2[4] = 20;
            	headerwidth2[5] = 10;
            }else if(dateArray.length==3){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 13;
            	headerwidth2[2] = 13;
            	headerwidth2[3] = 13;
            	headerwidth2[4] = 13;
            	headerwidth2[5] = 13;
            	headerwidth2[6] = 13;
            	headerwidth2[7] = 10;
            }else if(dateArray.length==4){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 10;
            	headerwidth2[2] = 10;
            	headerwidth2[3] = 10;
            	headerwidth2[4] = 10;
            	headerwidth2[5] = 10;
            	headerwidth2[6] = 10;
            	headerwidth2[7] = 10;
            	headerwidth2[8] = 10;
            	headerwidth2[9] = 10;
            }else if(dateArray.length==5){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 8;
            	headerwidth2[2] = 8;
            	headerwidth2[3] = 8;
            	headerwidth2[4] = 8;
            	headerwidth2[5] = 8;
            	headerwidth2[6] = 8;
            	headerwidth2[7] = 8;
            	headerwidth2[8] = 8;
            	headerwidth2[9] = 8;
            	headerwidth2[10] = 8;
            	headerwidth2[11] = 10;
            }else{
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 8;
            	headerwidth2[2] = 8;
            	headerwidth2[3] = 8;
            	headerwidth2[4] = 8;
            	headerwidth2[5] = 8;
            	headerwidth2[6] = 8;
            	headerwidth2[7] = 8;
            	headerwidth2[8] = 8;
            	headerwidth2[9] = 8;
            	headerwidth2[10] = 8;
            	headerwidth2[11] = 10;
            }
            
            datatable2.setWidths(headerwidth2);
            datatable2.setWidthPercentage(100);
            datatable2.getDefaultCell().setPadding(3);
            datatable2.getDefaultCell().setBorderWidth(0.5f);
            datatable2.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
            
            
            PdfPCell h3 =  new PdfPCell(new Paragraph("Battery",tableHeaderFont));
            h3.setBackgroundColor(new Color(192,192,192));
            h3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            datatable2.addCell(h3);
            // The headings come from the header row, giving each date a pair of cells holding
            // itemName and itemName2.
            for(int i=0;i<finalList.get(0).getValueList().size();i++){
            	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(0).getValueList().get(i).getItemName(),tableHeaderFont));
            	tempCell.setBackgroundColor(new Color(192,192,192));
        		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(tempCell);
        		
        		PdfPCell tempCell2 =  new PdfPCell(new Paragraph(finalList.get(0).getValueList().get(i).getItemName2(),tableHeaderFont));
        		tempCell2.setBackgroundColor(new Color(192,192,192));
        		tempCell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(tempCell2);
            	
            }
            
            PdfPCell h4 =  new PdfPCell(new Paragraph("Reference",tableHeaderFont));
            h4.setBackgroundColor(new Color(192,192,192));
            h4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            datatable2.addCell(h4);
           
            // Starting at j = 1 skips the header row. The last entry is drawn as the averages row
            // and the loop then breaks, so the reference cell for that row is left blank.
            for(int j=1;j<finalList.size();j++){
            	
            	if(j==(finalList.size()-1)){
            		PdfPCell cell4 = new PdfPCell(new Paragraph("Average",bodyFont));
            		cell4.setBackgroundColor(new Color(192,192,192));
            		cell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(cell4);
            		
            		for(int i=0;i<finalList.get(j).getValueList().size();i++){
                    	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getAverage(),bodyFont));
                		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                		datatable2.addCell(tempCell);
                		
                		PdfPCell tempCell2 =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getAverage2(),bodyFont));
                		tempCell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                		datatable2.addCell(tempCell2);
                	}
                	
                	PdfPCell cell5 = new PdfPCell(new Paragraph("",bodyFont));
            		cell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(cell5);
                    
            		break;
            
            	}
            		

                // The tray image is loaded again for each battery row from the inherited
                // imagePath.
                image = Image.getInstance(imagePath+"/tray_black.bmp");
                image.scalePercent(100f);
                
                Phrase ph20 = new Phrase(new StringBuilder("   ").append(finalList.get(j).getBatteryIndex()).toString(),bodyFont);
                
                Phrase ph21 = new Phrase("",bodyFont);
                // add image as chunk to Phrase. Providing X, Y
                Chunk chunk1 = new Chunk(image, 5, 0);
                ph21.add(chunk1);
                ph21.add(ph20);
            	
            	

            	cell = new PdfPCell();
            	cell.addElement(ph21);
            	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(cell);
        		
        		for(int i=0;i<finalList.get(j).getValueList().size();i++){
                	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getValue(),bodyFont));
            		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(tempCell);
            		
            		PdfPCell tempCell2 =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getValue2(),bodyFont));
            		tempCell2.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(tempCell2);
            	}
            	
            	
            	
            	// The reference is the last cell of the row, matching the "Reference" heading.
            	PdfPCell cell3 = new PdfPCell(new Paragraph(finalList.get(j).getReference(),bodyFont));
        		cell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(cell3);
            }
            
            
        	document.add(datatable2);
        }else{
        	// Single-column layout: one value per date, so the table width matches the date header
        	// table above it.
        	PdfPTable datatable2 = new PdfPTable(dateArray.length+2);
        	int headerwidth2[] = new int[dateArray.length+2];
            
        	if(dateArray.length==1){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 80;
            	headerwidth2[2] = 10;
            }else if(dateArray.length==2){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 40;
            	headerwidth2[2] = 40;
            	headerwidth2[3] = 10;
            }else if(dateArray.length==3){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 26;
            	headerwidth2[2] = 26;
            	headerwidth2[3] = 26;
            	headerwidth2[4] = 10;
            }else if(dateArray.length==4){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 20;
            	headerwidth2[2] = 20;
            	headerwidth2[3] = 20;
            	headerwidth2[4] = 20;
            	headerwidth2[5] = 10;
            }else if(dateArray.length==5){
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 16;
            	headerwidth2[2] = 16;
            	headerwidth2[3] = 16;
            	headerwidth2[4] = 16;
            	headerwidth2[5] = 16;
            	headerwidth2[6] = 10;
            }else{
            	headerwidth2[0] = 10;
            	headerwidth2[1] = 16;
            	headerwidth2[2] = 16;
            	headerwidth2[3] = 16;
            	headerwidth2[4] = 16;
            	headerwidth2[5] = 16;
            	headerwidth2[6] = 10;
            }
        	
            
            datatable2.setWidths(headerwidth2);
            datatable2.setWidthPercentage(100);
            datatable2.getDefaultCell().setPadding(3);
            datatable2.getDefaultCell().setBorderWidth(0.5f);
            datatable2.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
            
            
            PdfPCell h3 =  new PdfPCell(new Paragraph("Battery",tableHeaderFont));
            h3.setBackgroundColor(new Color(192,192,192));
            h3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            datatable2.addCell(h3);
            // Only itemName is read from the header row here, because there is no companion
            // column.
            for(int i=0;i<finalList.get(0).getValueList().size();i++){
            	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(0).getValueList().get(i).getItemName(),tableHeaderFont));
            	tempCell.setBackgroundColor(new Color(192,192,192));
        		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(tempCell);
            }
            
            PdfPCell h4 =  new PdfPCell(new Paragraph("Reference",tableHeaderFont));
            h4.setBackgroundColor(new Color(192,192,192));
            h4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            datatable2.addCell(h4);
           
            for(int j=1;j<finalList.size();j++){
            	
            	// The averages cell in this branch has no grey background, unlike the two-column
            	// branch.
            	if(j==(finalList.size()-1)){
            		PdfPCell cell4 = new PdfPCell(new Paragraph("Average",bodyFont));
            		cell4.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(cell4);
            		
            		for(int i=0;i<finalList.get(j).getValueList().size();i++){
                    	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getAverage(),bodyFont));
                		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
                		datatable2.addCell(tempCell);
                	}
                	
                	PdfPCell cell5 = new PdfPCell(new Paragraph("",bodyFont));
            		cell5.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(cell5);
                    
            		break;
            
            	}
            		

                image = Image.getInstance(imagePath+"/tray_black.bmp");
                image.scalePercent(100f);
                
                Phrase ph20 = new Phrase(new StringBuilder("   ").append(finalList.get(j).getBatteryIndex()).toString(),bodyFont);
                
                Phrase ph21 = new Phrase("",bodyFont);
                // add image as chunk to Phrase. Providing X, Y
                Chunk chunk1 = new Chunk(image, 5, 0);
                ph21.add(chunk1);
                ph21.add(ph20);
            	
            	

            	cell = new PdfPCell();
            	cell.addElement(ph21);
            	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(cell);
        		
        		// Only getValue is printed; the second value slot filled for conductance-family
        		// items is not shown in this layout.
        		for(int i=0;i<finalList.get(j).getValueList().size();i++){
                	PdfPCell tempCell =  new PdfPCell(new Paragraph(finalList.get(j).getValueList().get(i).getValue(),bodyFont));
            		tempCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            		datatable2.addCell(tempCell);
            		
            	}
            	
            	
            	
            	PdfPCell cell3 = new PdfPCell(new Paragraph(finalList.get(j).getReference(),bodyFont));
        		cell3.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        		datatable2.addCell(cell3);
            }
            
            
        	document.add(datatable2);
        }
		        
		// The document is closed here, so nothing more can be added to it after GenerateReport
		// returns.
		document.close();

		return(true);
	}

	/**
	 * Required by IReport; the body is empty, so the level has no effect on this report.
	 */
	public void SetLevel(String level) {
		

	}

	/**
	 * The body is empty; the report's heading text is fixed in GenerateReport rather than taken
	 * from a title set here.
	 */
	public void SetTitle(String title) {
		

	}

	/**
	 * The body is empty, so the type passed in is ignored.
	 */
	public void SetType(String type) {
		

	}

	/**
	 * The body is empty; the property file read in GenerateReport comes from the inherited
	 * propertyFilePath, not from this setter.
	 */
	public void SetPropertyFilePath(String path) {
		
	}

}
