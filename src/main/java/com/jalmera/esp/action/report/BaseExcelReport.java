/*
 * Holds the object id and row list shared by Excel report subclasses and caches alarm status icons
 * as BMP bytes. SetImagePath must be called before the icons are used. For each of the five object
 * types and three states it reads path + level + "_" + color + ".bmp" and re-encodes the image
 * into images, so path needs a trailing separator.
 */
package com.jalmera.esp.action.report;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import com.jalmera.esp.common.Constant;

public class BaseExcelReport  {

	protected String objectId = null;
	protected ArrayList list = null;
	protected String imagePath = null;

	ByteArrayOutputStream[] images = new ByteArrayOutputStream[15];

	public  void SetImagePath(String path) throws Exception{

		System.out.println(path);
		
		for(int i=1; i<=5; i++) {
			for(int j=0; j<3; j++) {
				loadAlarmImage(i, j, path);
			}
		}	
	}
	
	// type : 1:"node", 2:"site", 3:"string_system", 4:"string", 5:"battery"
	// state : 0:green, 1:yellow, 2:red	
	private void loadAlarmImage(int type, int state, String imagePath) throws Exception {

		String level = null;
		String color = null;
		BufferedImage bufferImg = null;
		
		switch( type ) {
			case Constant.NODE_TYPE:
				level = "node";
				break;
			case Constant.SITE_TYPE:
				level = "site";
				break;
			case Constant.STRING_SYSTEM_TYPE:
				level = "string_system";
				break;
			case Constant.STRING_TYPE:
				level = "string";
				break;
			case Constant.LOCATION_TYPE:
				level = "battery";
				break;
		}

		switch( state ) {
			case Constant.NORMAL:
				color = "green";
				break;
			case Constant.WARNING:
				color = "yellow";
				break;
			case Constant.ALARM:
				color = "red";
				break;
		}
		
		System.out.println( (imagePath + level + "_" + color + ".bmp"));
		
		bufferImg = ImageIO.read(new File(imagePath + level + "_" + color + ".bmp"));
		
		// Slot (type - 1) * 3 + state: type 3 with state 2 lands in slot 8, and types 1-5 with
		// states 0-2 fill slots 0 to 14, the whole array.
		images[ (type - 1)*3 + state] = new ByteArrayOutputStream();
		
		ImageIO.write(bufferImg, "bmp", images[ (type - 1)*3 + state]);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}    
	
}
