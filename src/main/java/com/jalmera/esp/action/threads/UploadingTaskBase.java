package com.jalmera.esp.action.threads;

import java.util.List;

import org.jdom.Element;

/**
 * Base class used for thread to upload data
 */
public class UploadingTaskBase {
	protected boolean hasV = false;
	protected boolean hasG = false;
	//Ignore temperature if there are only G sensors in the data file.
	protected boolean ignoreT = false;
	
	/**
	 * Check the measurement types of the first battery based on measurement itemID.
	 * 30000~30040 measurement has "Cell Voltage"
	 * 30100~30140 measurement has "Conductance"
	 * If a measurement part has G but no V, temperature is ignored
	 */
	protected void checkEmailType(List measurements){
		String tmpBatteryIndex = "";
		Element measurement = null;
		
		for (int j = 0; j < measurements.size(); j++) {
			measurement = (Element) measurements.get(j);
			
			// A non-numeric item-id throws NumberFormatException.
			int itemID = Integer.parseInt(measurement.getChildText("item-id"));
			
			// Only the first run of equal battery-index values is examined, which assumes the
			// measurements are grouped by battery.
			if(j > 0 && !tmpBatteryIndex.equals(measurement.getChildText("battery-index"))) {
				break;
			}
			
			tmpBatteryIndex = measurement.getChildText("battery-index");

			if(itemID >= 30000 && itemID <= 30040){
				this.hasV = true;
			} else if(itemID >= 30100 && itemID <= 30140){
				this.hasG = true;
			}
		}
		
		// hasV and hasG are never cleared, so they carry over between calls on the same object.
		if(!hasV && hasG){
			ignoreT = true;
		}
	}
		
	/**
	 * Used if there are only G sensor in the file, the temperature value will be read from 35000~35040 sensor to represent string temperature
	 */
	protected String getTemperatureWithG(List measurements, int index){
		String tmpBatteryIndex = "";
		Element measurement = null;
		
		for (int j = index; j < measurements.size(); j++) {
			measurement = (Element) measurements.get(j);
			
			int itemID = Integer.parseInt(measurement.getChildText("item-id"));
			
			if(j > index && !tmpBatteryIndex.equals(measurement.getChildText("battery-index"))) {
				break;
			}
			
			tmpBatteryIndex = measurement.getChildText("battery-index");

			if(itemID >= 35000 && itemID <= 35040){
				return measurement.getChildText("value");
			}
		}
		
		// Returns an empty string when the battery at index has no 35000 to 35040 item.
		return "";
	}
}
