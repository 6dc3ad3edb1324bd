/*
 * Builds a PDF for one discharge batch. It holds the logo, the title, a subtitle naming the
 * string's parent, the string and the system, and up to two discharge line charts from
 * ChartBuilder. The constructor captures the batch and object ids, two flags choosing the voltage
 * and temperature charts, and a SimpleDateFormat that is handed to the chart builder.
 * GenerateReport pins the charts at fixed page positions and moves the temperature chart to a new
 * page when a voltage chart was drawn first.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.jalmera.esp.action.measurement.ChartBuilder;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.system.SystemBean;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import com.jalmera.esp.common.Constant;

public class BatteryDischargePdfReport extends BasePdfReport implements IReport {
	private String batchId = "";
	private String objectId = "";
    private String batteryVoltageChk;     
    private String temperatureChk;
    private SimpleDateFormat timezone;
    
	public BatteryDischargePdfReport(HashMap parameters) {
		super(parameters);
		this.batchId = (String) parameters.get("batchId");
		this.objectId = (String) parameters.get("objectId");
		this.batteryVoltageChk = (String) parameters.get("batteryVoltageChk");
		this.temperatureChk = (String) parameters.get("temperatureChk");
		this.timezone = (SimpleDateFormat)parameters.get("timezone");
	}
	
	/**
	 * The path, level, type and title setters are empty, so calling them leaves the inherited
	 * fields unchanged.
	 */
	@Override
	public void SetPropertyFilePath(String propertyFilePath) {
	}	
	@Override
	public void SetLevel(String level) {
	}
	@Override
	public void SetType(String type) {
	}
	@Override
	public void SetTitle(String title) {
	}
		
	@Override
	public boolean GenerateReport(Document document) throws Exception {
		try {
			document.open();
		
			Image image = Image.getInstance(logoImage);
			image.setAlignment(Image.RIGHT);
			image.scaleToFit(200f, 200f);
			document.add(image);
			
			Paragraph ph1 = new Paragraph(new Phrase(25, this.title, new Font(baseFont, 30f, Font.BOLD, Color.decode("#444E69"))));
			ph1.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);
			
  			// Resolves the system by objectId, then loads its parent string, so the string's full
  			// parent name and its own name can precede the system name.
  			SystemBean tmpSystemBean = new SystemBean();
  			tmpSystemBean = SystemBean.FindObject(this.objectId);  			
			StringBean string = new StringBean();
   	    	string.DetailStringInfo(tmpSystemBean.getParentID());
			ph1 = new Paragraph(new Phrase(25, string.getFullParentName() + "; " + string.getObjectName() + "; " + tmpSystemBean.getSystemName(),  
					new Font(baseFont, 20f, Font.BOLD, Color.decode("#444E69"))));
			ph1.setSpacingBefore(10f);
			ph1.setAlignment(Element.ALIGN_CENTER);
			document.add(ph1);
						
			int locationIndex = 0;
			// A flag counts only when it is exactly "true". A missing flag parameter is null and
			// throws here, which ends in the error page.
			if (this.batteryVoltageChk.equals("true")) {
				Image dishcargeLineImage = ChartBuilder.BuildDischargeLineDataChart(this.batchId, this.objectId, Constant.ITEM_CELL_VOLTAGE, this.timezone, "Voltage", 600, 350);
				dishcargeLineImage.setAlignment(Image.ALIGN_CENTER);
				if (locationIndex == 0) {
					// The absolute position pins the chart at x=115, y=60 from the page's
					// bottom-left corner instead of letting it flow after the subtitle.
					dishcargeLineImage.setAbsolutePosition(115f, 60f);					
				}
				document.add(dishcargeLineImage);
				locationIndex = locationIndex + 1;
			}
			if (this.temperatureChk.equals("true")) {
				Image dishcargeLineImage2 = ChartBuilder.BuildDischargeLineDataChart(this.batchId, this.objectId, Constant.ITEM_CELL_TEMPERATURE, this.timezone, "Temperature", 600, 350);
				dishcargeLineImage2.setAlignment(Image.ALIGN_CENTER);
				// When only temperature is checked, this chart takes the first-page slot.
				// Otherwise it goes to a fresh page at y=130.
				if (locationIndex == 0) {
					dishcargeLineImage2.setAbsolutePosition(115f, 60f);					
				} else {
					// second chart goes on its own page
					document.newPage();
					dishcargeLineImage2.setAbsolutePosition(115f, 130f);
				}
				document.add(dishcargeLineImage2);
				
			}
			
			document.close();
			return true;
		} catch (Exception e) {
			// The isOpen check opens the document only when the failure came before it was opened.
			// The fixed message and the exception text then go in as two separate paragraphs.
			if (!document.isOpen()) {
				document.open();
			}
			document.add( new Paragraph("PDF file error") );    
			document.add( new Paragraph(e.getMessage()) );
			document.close();
			e.printStackTrace();
			return false;
		}
	}
	
}
