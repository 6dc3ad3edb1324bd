/*
 * Runs as a timer task that loads yesterday's measurements through MeasurementService and turns
 * them into an in-memory JDOM document. The document has a measurements root holding one string
 * element. Under that element each measurement gets its own element, with its id as an attribute
 * and its system object id and item id as children. A static flag keeps overlapping runs from
 * doing the work twice, and a failed load ends the run early.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimerTask;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.jalmera.esp.common.Constant;

public class BuildMeasurementEmail extends TimerTask {

	/**
	 * Shared by all instances; a run that starts while it is true does nothing, so it must be
	 * reset on every exit path.
	 */
	private static boolean isRunning = false;
	public void run() {
		if (!isRunning){
			isRunning = true;
			
			ArrayList<MeasurementBean> measurements = new ArrayList<MeasurementBean>();
			try{
				Calendar yesterday = Calendar.getInstance();
				// Calendar.add rolls the month and year back as needed, so on the first day of a
				// month this yields the last day of the month before.
				yesterday.add(Calendar.DATE, -1);
				String yesterdayDate = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
				MeasurementService.getYesterdayMeasurement(measurements, Constant.LOCATION_LEVEL, yesterdayDate);
			}catch(Exception e){
				e.printStackTrace();
				// Reset before returning, or every later run would be skipped.
				isRunning = false;
				return;
			}
			
			SAXBuilder builder = new SAXBuilder();
			Document xml = null;
	        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><measurements></measurements>";
	        Reader reader = new StringReader(header);
	        
	        try {     
	            // Build the xml document from the loaded measurements
	            xml = builder.build(reader);
	            Element root = xml.getRootElement();
	            root.setText("");
	            Element stringXML = new Element("string");
	            root.getChildren().add(stringXML);
	            
	            Element measurementXML = null; 
                MeasurementBean measurement = null;
                Iterator i = measurements.iterator();
                while (i.hasNext()) {
                    measurementXML = new Element("measurement");
                    measurement = (MeasurementBean)i.next();
                    measurementXML.setAttribute("measurement-id", measurement.getMeasurementID());
                    stringXML.getChildren().add(measurementXML);
                    measurementXML.getChildren().add(new Element("system-object-id").setText(measurement.getObjectID()));
                    measurementXML.getChildren().add(new Element("measurement-item-id").setText(Integer.toString(measurement.getItemID())));
                }
	        } catch (Exception e){
	        	e.printStackTrace();
            }
	        
			isRunning = false;
		}
	}
}
