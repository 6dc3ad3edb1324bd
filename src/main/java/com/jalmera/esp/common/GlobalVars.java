/*
 * Holds process-wide mutable static settings for the web application, with defaults for the guest
 * and admin user names and the language. It also offers a lookup that reads one key from a
 * localized ApplicationResources properties file. RootPath must be set before GetProperty can find
 * any file.
 */
package com.jalmera.esp.common;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class GlobalVars
{
	public static int ItemCount = 0;
	public static String ServerName = "";
	public static String ContextPath = "";
	public static String SmtpBufferPath = "";
	public static String DataBufferPath = "";
	public static String RootPath = "";
	public static String SmtpServerUrl = "";
	public static String GuestUserName = "guest";
	public static String AdminUserName = "admin";
	public static String AppLanguage = "en";
	public static String SmtpTiPath = "";
	public static String SitePhotoPath = "";
	public static String PlantPhotoPath = "";
	public static String StringPhotoPath = "";
	public static String IsCelltraqNet = "";
	public static Boolean CelltraqNet = false;
	public static String DatabaseName;
	
	public static String GetProperty(String property, String language)
	{
		Properties propertyFile = null;
		String value = "";
		try
		{
			// For language en, the file read is
			// RootPath/WEB-INF/classes/ApplicationResources_en.properties, and it is reloaded from
			// disk on every call.
			String propertyFilePath = RootPath + "/WEB-INF/classes/ApplicationResources_" + language + ".properties";
						
			propertyFile = new Properties();			
			InputStream in = new BufferedInputStream(new FileInputStream(propertyFilePath));
			try
			{
				propertyFile.load(in);
			}
			finally
			{
				in.close();
			}
			value = propertyFile.getProperty(property);
			value = (value == null ? "" : value);
		}
		catch (Exception e)
    	{
    		// A missing file, a read error and an absent key all yield an empty string, so callers
    		// cannot tell them apart.
    		value = "";    		
    	}
		return value;
	}
	public static long startTime = 0;
}
