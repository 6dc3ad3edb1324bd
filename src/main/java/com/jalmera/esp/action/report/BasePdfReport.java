/*
 * Base class for PDF reports that loads a language-specific resource properties file, picks a logo
 * image path and builds an iText base font with a set of derived title, header and body fonts. The
 * no-argument constructor fixes the language to "en". The map constructor reads the report date,
 * date format, user, object, title, data and language from the parameter map. BuildObjectLines
 * walks the object hierarchy upward from objectID to fill the site, plant, string and battery name
 * fields, and hasObjectLines then reports whether any of them is set.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.SystemObject;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import com.jalmera.esp.common.Constant;

public class BasePdfReport {
	/**
	 * Chooses both the properties file name and the branch that creates the base font.
	 */
	protected String 					language 			= null;
	protected String                	propertyFilePath  	= null;
	protected Properties            	property          	= null;
    protected String                	logoImage           = null;
    protected String                	title           = null;
    protected ArrayList             	data            = null;
    protected String                	level           = "";
	protected String                	type            = "";
	protected String                	imagePath		= GlobalVars.RootPath + "/images";
	protected String                	reportDate		= "";
	protected String                	userID 			= "";
	protected String                    objectID 		= ""; // object ID
	protected String                    siteLine 		= "";
    protected String                    plantLine 		= "";
	protected String                    stringLine 		= "";
	protected String                    batteryLine 	= "";
	/**
	 * Default pattern for timestamps; the map constructor replaces it when a "date-format" entry
	 * is supplied.
	 */
	protected SimpleDateFormat     		dateFormat 		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected BaseFont 					baseFont 		= null;
	protected Font 						title1Font 		= null;
	protected Font 						title1FontDefault = null;
	protected Font 						title2Font 		= null;
	protected Font 						title2FontDefault = null;
	protected Font 						tableHeaderFont = null;
	protected Font 						bodyFont 		= null;
	protected Font 						bodyFontBold	= null;
	
	public BasePdfReport(){
		language		= "en";
		// For "en" this resolves to ApplicationResources_en.properties under WEB-INF/classes of
		// the root path.
		propertyFilePath = GlobalVars.RootPath + "/WEB-INF/classes/ApplicationResources_" + language + ".properties";
        InputStream in = null;
        try {
            // Created before the stream is opened, so property is an empty Properties object
            // rather than null when the file cannot be read.
            property = new Properties();
            in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			property.load(in);
		}catch (Exception ex) {
		}finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
		}
        
		logoImage = imagePath + "/logo.jpg";
    	try{
			// Because language was just set to "en", only the final else branch runs in this
			// constructor.
			if (language.equals("zh")) {
				// Chinese
				baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);
			}
			else if (language.equals("ru")) {
				String fontFile = "c:/windows/fonts/arial.ttf";
				baseFont = BaseFont.createFont(fontFile, "Cp1252", BaseFont.EMBEDDED);				
			}
			else if (language.equals("ja")) {
				// Japanese
				baseFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-HW-H",
	                    BaseFont.EMBEDDED);			
			}
			else {
				// English or others
				baseFont = BaseFont.createFont("Times-Roman", "Cp1252", BaseFont.EMBEDDED);
			}
			
			// Every font below shares baseFont; if creating the base font throws, the exception is
			// caught and all these fonts stay null.
			title1Font  = new Font(baseFont, 20, Font.BOLD, Color.decode("#444E69"));
			title1FontDefault  = new Font(baseFont, 20, Font.BOLD, Color.decode("#000000"));
			title2Font  = new Font(baseFont, 16, Font.BOLD, Color.decode("#444E69"));
			title2FontDefault  = new Font(baseFont, 16, Font.BOLD, Color.decode("#000000"));
			
			tableHeaderFont = new Font(baseFont, 12,Font.NORMAL,Color.decode("#000000"));
			bodyFont 	= new Font(baseFont, 11, 0);
			bodyFontBold = new Font(baseFont, 11, Font.BOLD);
    	}catch (Exception ex) {
    	}
	}
    public BasePdfReport(HashMap parameters){
    	// A missing or empty "report-date" falls back to today's date formatted as yyyy-MM-dd.
    	reportDate = (String)parameters.get("report-date");
    	if (reportDate == null){
    		reportDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    	}
    	else if (reportDate.equals("")){
    		reportDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    	}
		// Only an entry that is present replaces the default, and it must be a SimpleDateFormat or
		// the cast throws.
		if (parameters.get("date-format") != null) {
			dateFormat = (SimpleDateFormat)parameters.get("date-format");
		}
    	userID = (String)parameters.get("user-id");
    	objectID = (String)parameters.get("object-id");
        title  = (String)parameters.get("title");
        data   = (ArrayList)parameters.get("data");
    	// A null language makes the path end in "_null.properties"; the language.equals call below
    	// then throws inside the try, leaving every font null.
    	language = (String)parameters.get("language");
    	propertyFilePath = GlobalVars.RootPath + "/WEB-INF/classes/ApplicationResources_" + language + ".properties";
        InputStream in = null;
        try {
            property = new Properties();
            in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			property.load(in);
		}catch (Exception ex) {
		}finally {
			if (in != null) try { in.close(); } catch (Exception e) {}
		}

        // check if a user uploaded different logo
        String userID = (String)parameters.get("user-id");
        // Per-user logo: for user id "u1" this checks images/u1-reportlogo.jpg and falls back to
        // images/logo.jpg when that file is absent.
        String fileName = imagePath + "/" + userID + "-reportlogo.jpg";

        boolean exists = (new File(fileName)).exists();
        if (exists)
        	logoImage = fileName;
        else 
        	logoImage = imagePath + "/logo.jpg";
		
    	try {
			if (language.equals("zh")) {
				// Chinese
				baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", true);
			}
			else if (language.equals("ja")) {
				// Japanese
				baseFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-HW-H", true);			
			}
			else if (language.equals("ru")) {
				// Looks for the system Arial file first and otherwise uses the copy under
				// WEB-INF/lib, loaded with Cp1251 and not embedded.
				String fontFile = "c:/windows/fonts/arial.ttf";
				File file = new File(fontFile);
				if (! file.exists()){
					fontFile = GlobalVars.RootPath + "/WEB-INF/lib/arial.ttf"; 
				}
				baseFont = BaseFont.createFont(fontFile, "Cp1251", false);				
			}
			else {
				// English or others
				baseFont = BaseFont.createFont("Helvetica", "Cp1252", false);
			}
			title1Font  = new Font(baseFont, 20, Font.BOLD, Color.decode("#444E69"));
			title1FontDefault  = new Font(baseFont, 20, Font.BOLD, Color.decode("#000000"));
			title2Font  = new Font(baseFont, 16, Font.BOLD, Color.decode("#444E69"));
			title2FontDefault  = new Font(baseFont, 16, Font.BOLD, Color.decode("#000000"));
			
			tableHeaderFont = new Font(baseFont, 12,Font.NORMAL,Color.decode("#000000"));
			bodyFont 	= new Font(baseFont, 11, 0);
			bodyFontBold = new Font(baseFont, 11, Font.BOLD);
    	}catch (Exception ex) {
    	}
    }
    
    /**
     * build site, plant, string and battery names if objectID is an object 
     *
     */
    public void BuildObjectLines() throws Exception{
    	// Reset first so a repeated call does not keep names from a previous object.
    	siteLine       	= "";
    	plantLine      	= "";
    	stringLine 		= "";
    	batteryLine 	= "";
    	
    	// A null or empty objectID leaves all four lines empty.
    	if (objectID == null) return;
 		if (objectID.equals("")) return;
 		
 		String id = objectID;
 		// Each pass loads one object and moves to its parent, stopping when the parent id is empty
 		// or a node-type object is reached. For a battery under a string, plant and site below a
 		// node, this fills batteryLine, stringLine, plantLine and siteLine in that order and then
 		// returns. Types the switch does not list are skipped, and a later ancestor of the same
 		// type overwrites an earlier one.
 		while (!id.equals("")){
 			SystemObject pobj = new SystemObject();
			pobj.DetailSystemObject(id);
			// The parent id is taken before the switch, so the walk also advances past objects
			// whose type is ignored.
			id = pobj.getParentID();
			switch (pobj.getObjectType()){
 			case Constant.NODE_TYPE: return;
 			case Constant.SITE_TYPE: siteLine 	  = pobj.getObjectName(); break;
 			case Constant.STRING_SYSTEM_TYPE: plantLine 	  = pobj.getObjectName(); break;
 			case Constant.STRING_TYPE: stringLine 	  = pobj.getObjectName(); break;
 			case Constant.LOCATION_TYPE: batteryLine   = pobj.getObjectName(); break;
 			}
 		}    	
    }
    
    /**
     * get an indicator if site, plant, string or battery info is available
     * @return -- boolean
     */
    public boolean hasObjectLines(){
    	// True when at least one of the four names is non-empty, because concatenating four empty
    	// strings gives "".
    	return !(siteLine + plantLine + stringLine + batteryLine).equals("");
    }
    
	public String getPropertyFilePath() {
		return propertyFilePath;
	}
	public void setPropertyFilePath(String propertyFilePath) {
		this.propertyFilePath = propertyFilePath;
	}
    public String getLogoImage() {
        return logoImage;
    }
    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public ArrayList getData() {
        return data;
    }
    public void setData(ArrayList data) {
        this.data = data;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public BaseFont getBaseFont() {
        return baseFont;
    }
    public void setBaseFont(BaseFont baseFont) {
        this.baseFont = baseFont;
    }
}
