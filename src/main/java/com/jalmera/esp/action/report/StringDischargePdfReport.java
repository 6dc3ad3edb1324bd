/*
 * Renders a PDF about one discharge event of a battery string. It shows a logo, the title, the
 * string's full parent path and name, the event name, and then up to four charts. A flag read from
 * the parameter map in the constructor selects each chart. ChartBuilder draws the charts from
 * batchId, objectId and the timezone formatter. The first chart added goes at a fixed absolute
 * position on the current page, and each later one starts a new page. On any exception the report
 * writes error text into the document instead and returns false. The IReport Set* methods are
 * empty, so the bean setters are the only way to change settings after construction.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.jalmera.esp.action.measurement.ChartBuilder;
import com.jalmera.esp.model.measurement.DischargeEventBean;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.string.StringBean;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import com.jalmera.esp.common.Constant;

public class StringDischargePdfReport  extends BasePdfReport implements IReport {

	/**
	 * The "" defaults are replaced in the constructor, and a key missing from the map leaves null
	 * here.
	 */
	private String batchId = "";
	private String objectId = "";
	/**
	 * A chart is drawn only when its flag equals "true". A null flag throws NullPointerException
	 * at the equals call, which the catch block turns into the error page.
	 */
	private String combinedJarVoltageChk;
	private String stringVoltageChk;
	private String stringCurrentChk;
	private String dischargeGraphChk;
	
	/**
	 * This formatter is passed to both the event lookup and every chart builder.
	 */
	private SimpleDateFormat timezone;
		
	public StringDischargePdfReport(HashMap parameters){
		super(parameters);
		
		batchId = (String) parameters.get("batchId");
		objectId = (String) parameters.get("objectId");
		combinedJarVoltageChk = (String) parameters.get("combinedJarVoltageChk");
		stringVoltageChk = (String) parameters.get("stringVoltageChk");
		stringCurrentChk = (String) parameters.get("stringCurrentChk");
		dischargeGraphChk = (String) parameters.get("dischargeGraphChk");
		// Throws ClassCastException if the map holds anything other than a SimpleDateFormat under
		// "timezone".
		timezone = (SimpleDateFormat) parameters.get("timezone");
		
	}
	
		
	@Override
	public boolean GenerateReport(Document document) throws Exception{
		try{
			// The document must be open before anything is added. logoImage, title and baseFont
			// come from BasePdfReport state.
			document.open();
			
			//-------------------logo image--------------------------
			Image image = Image.getInstance(logoImage);        
	        image.setAlignment(Image.RIGHT);     
	        // scaleToFit keeps the aspect ratio while fitting the logo into a 200 by 200 point
	        // box.
	        image.scaleToFit(200f, 200f);
	        document.add(image);  
	        
	      //-----------------title-------------------------------
			Paragraph ph1 = new Paragraph(new Phrase(25f, title, new Font(baseFont, 22f, Font.NORMAL, Color.decode("#444E69"))));
			ph1.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph1);
			
			//---------------string information-----------------------
			StringBean string = new StringBean();
			// Fills the bean with the string's details, and its parent name and object name become
			// the subtitle.
			string.DetailStringInfo(objectId);
			Paragraph ph2 = new Paragraph(new Phrase(25f, (string.getFullParentName() + "; " + string.getObjectName()), new Font(baseFont, 18f, Font.NORMAL, Color.decode("#444E69"))));
			ph2.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(ph2);
			
			//--------------discharge information----------------------
			DischargeEventBean event = DischargeEventService.GetDischargeEvent(batchId, timezone);
			
			// With no event found, the event name line is skipped but the charts are still built.
			if (event != null){
				Paragraph ph3 = new Paragraph(new Phrase(25f, event.getName(), new Font(baseFont, 14f, Font.NORMAL, Color.decode("#444E69"))));
			
				ph3.setAlignment(Paragraph.ALIGN_CENTER);
				document.add(ph3);
			}
			
			//----------------charting---------------------------------
			int locationIndex = 0;     // counts the graphs added so far; every graph after the first starts a new page
			
			//print discharge line chart of combined jar voltage			
			if (combinedJarVoltageChk.equals("true")){
				Image dishcargeLineImage = ChartBuilder.BuildDischargeLineDataChart(batchId, objectId, "20100", timezone, "Combined Jar Voltage", 600, 350);
				dishcargeLineImage.setAlignment(Paragraph.ALIGN_CENTER);				
				
				// The first chart stays on the title page at y = 60 from the bottom edge, and no
				// new page is started.
				if (locationIndex == 0)
					dishcargeLineImage.setAbsolutePosition(115f, 60f);
				
				document.add(dishcargeLineImage);
				
				locationIndex ++;
			}
			
			if (stringVoltageChk.equals("true")){
				Image dishcargeLineImage = ChartBuilder.BuildDischargeLineDataChart(batchId, objectId, Constant.ITEM_STRING_VOLTAGE, timezone, "String Voltage", 600, 350);
				dishcargeLineImage.setAlignment(Paragraph.ALIGN_CENTER);				
				
				if (locationIndex == 0)
					dishcargeLineImage.setAbsolutePosition(115f, 60f);
				else{
					// Every chart after the first gets a page of its own and sits higher, at y =
					// 130. For example, if all four flags are "true" the PDF has four pages.
					document.newPage();
					dishcargeLineImage.setAbsolutePosition(115f, 130f);
				}
				
				document.add(dishcargeLineImage);
				
				locationIndex ++;
			}
			
			if (stringCurrentChk.equals("true")){
				Image dishcargeLineImage = ChartBuilder.BuildDischargeLineDataChart(batchId, objectId, Constant.ITEM_STRING_CURRENT, timezone, "String Current", 600, 350);
				dishcargeLineImage.setAlignment(Paragraph.ALIGN_CENTER);				
				
				if (locationIndex == 0)
					dishcargeLineImage.setAbsolutePosition(115f, 60f);
				else{
					document.newPage();
					dishcargeLineImage.setAbsolutePosition(115f, 130f);
				}
				
				document.add(dishcargeLineImage);
				
				locationIndex ++;
			}
			
			if (dischargeGraphChk.equals("true")){
				Image dishcargeGraphImage = ChartBuilder.BuildDischargeGraphDataChart(batchId, objectId, timezone);
				dishcargeGraphImage.setAlignment(Paragraph.ALIGN_CENTER);				
				
				if (locationIndex == 0)
					dishcargeGraphImage.setAbsolutePosition(115f, 60f);
				else{
					document.newPage();
					dishcargeGraphImage.setAbsolutePosition(115f, 130f);
				}

				document.add(dishcargeGraphImage);	
				
				locationIndex ++;
			}
			
			//--------------------close document-------------------- 
			document.close();
			
			return true;
		}	catch(Exception e){
			// The document is reopened if the failure happened before open, so the error text can
			// still be written.
			if (!document.isOpen())
				document.open();
			
			document.add(new Paragraph("PDF file error"));
			document.add(new Paragraph(e.getMessage()));
			document.close();
			e.printStackTrace();

			// Callers see false, and the document then holds only what was added before the
			// failure plus the two error lines.
			return false;
		}
	}

	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
		
	}
	
	@Override
	public void SetLevel(String level){
		
	}
	
	@Override
	public void SetType(String type){
		
	}
	
	@Override
	public void SetTitle(String title){
		
	}

	/**
	 * These accessors change fields after construction, and the next GenerateReport call uses the
	 * new values.
	 */
	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}


	public String getCombinedJarVoltageChk() {
		return combinedJarVoltageChk;
	}


	public void setCombinedJarVoltageChk(String combinedJarVoltageChk) {
		this.combinedJarVoltageChk = combinedJarVoltageChk;
	}


	public String getStringVoltageChk() {
		return stringVoltageChk;
	}


	public void setStringVoltageChk(String stringVoltageChk) {
		this.stringVoltageChk = stringVoltageChk;
	}


	public String getStringCurrentChk() {
		return stringCurrentChk;
	}


	public void setStringCurrentChk(String stringCurrentChk) {
		this.stringCurrentChk = stringCurrentChk;
	}


	public String getDischargeGraphChk() {
		return dischargeGraphChk;
	}


	public void setDischargeGraphChk(String dischargeGraphChk) {
		this.dischargeGraphChk = dischargeGraphChk;
	}
}
