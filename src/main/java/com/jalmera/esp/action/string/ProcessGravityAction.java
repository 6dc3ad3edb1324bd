/*
 * Imports a spreadsheet of per-battery temperature and gravity readings for the string held in the
 * session, either to preview it or to store it as measurements. A "preview" request keeps the
 * uploaded file in the session under "excel-file". A later request takes that file back, falling
 * back to the form's upload, and then clears it, so preview and save read the same workbook. The
 * first sheet is checked by CheckData and CheckNumberOfBattery before any row becomes part of the
 * HTML table left in the session as "gravity-data". A "save" request also inserts one measurement
 * per row, and validation problems are shown by forwarding to "success" with a saved message.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringBean;

import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ProcessGravityAction extends Action {

	/**
	 * Needs a logged-in user and a StringBean under "STRING"; without a login it forwards to
	 * "login". An exception not caught inside, such as an unparsable timestamp, puts its message
	 * in the session and forwards to "fatal_error".
	 */
	@SuppressWarnings("unused")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try{
			
			DynaValidatorForm df = (DynaValidatorForm)form;
			String id = null;
			
			HttpSession session = request.getSession();
			
			String action = df.getString("action");
			
			if(session.getAttribute("LOGIN-USER-ID") != null && !session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				StringBean string = (StringBean)session.getAttribute("STRING");
				if(string == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}

				// The string id is used later, together with each row's battery index, to look up
				// the location a measurement belongs to.
				id = string.getStringID();
				
				String dateString = df.getString("timestamp");

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The session's "TIMEZONE" attribute is a SimpleDateFormat and only its zone is
				// borrowed, so the form timestamp is read as the user's local time. A missing
				// attribute throws here and ends in fatal_error.
				TimeZone tz = ((SimpleDateFormat)session.getAttribute("TIMEZONE")).getTimeZone();
				dateFormat.setTimeZone(tz);
				
				Date date = null;
				Timestamp measureTime = null;
            	// Preview never stores data, so the timestamp is parsed only for other actions and
            	// measureTime stays null in preview.
            	if(!action.equals("preview")){
            		date = dateFormat.parse(dateString);
            		measureTime = new Timestamp(date.getTime());
            	}

            	session.setAttribute("hierarchy-created", "");
            	
            	FormFile file = null;
            	if(action.equals("preview")){
            		file = (FormFile)(df.get("datafile")); 
            		session.setAttribute("excel-file", file);
            	}else{
            		file = (FormFile)session.getAttribute("excel-file");
            		if(file == null)
            			file = (FormFile)(df.get("datafile"));
            		// Once cleared, a second non-preview request without a new preview reads the
            		// form's upload instead.
            		session.setAttribute("excel-file", null);
            	}
				
				String lang = request.getLocale().getLanguage();
				
				InputStream ins = null;
				POIFSFileSystem fs = null;
				XSSFWorkbook wb = null;
				XSSFSheet ws = null;
				XSSFRow row = null;
				
				try{
					ins = file.getInputStream();
					// XSSFWorkbook reads the whole stream when it is constructed, so the finally
					// block can close the stream before the sheet is used. Any failure here,
					// including a non-xlsx upload or a null file, shows the read error instead.
					wb = new XSSFWorkbook(ins);
					ws = wb.getSheetAt(0);
	                row = null;
				}catch(Exception e){
            		ActionMessages messages = new ActionMessages();
            		ActionMessage msg = new ActionMessage("error.read-excel-file-error");
            		messages.add("error", msg);
            		saveMessages(request, messages);
            		return mapping.findForward("success");
				}finally{
					if(ins != null){
						try{
							ins.close();
						}catch(Exception e){
						}
					}
				}
				
				// result is the 1-based sheet line of the first malformed row, or 0 when every row
				// passed.
				int result = CheckData(ws);
				
				if(result > 0){
            		ActionMessages messages = new ActionMessages();
            		ActionMessage msg = new ActionMessage("error.gravity-file-format-error", result);
            		messages.add("error", msg);
            		saveMessages(request, messages);
            		return mapping.findForward("success");
				}
    
   				// result now holds the index in column A of the last data row, not a row count.
   				// With indices 1 to 12 it is 12, and it must equal the number of locations on the
   				// string.
   				result = CheckNumberOfBattery(ws);
   				
   				if(string.getLocationList().size() != result){
            		ActionMessages messages = new ActionMessages();
            		ActionMessage msg = new ActionMessage("error.number-of-batteries-not-match", result);
            		messages.add("error", msg);
            		saveMessages(request, messages);
            		return mapping.findForward("success");
				}
			
				// Column headings are looked up in the request's language.
				String gravityTable ="<table id=\"gravitylist\" class=\"fancyTable\" cellpadding=\"1\"" +
									  " cellspacing=\"1\" width=\"width:100%\" >" + 
										"<thead>" + "<tr>" + 
											Utility.td(GlobalVars.GetProperty("pagename.battery", lang), "tablehead", 
																											"width:50px") +
											Utility.td(GlobalVars.GetProperty("pageinf.sg-temperature", lang), "tablehead", 
																										"width:80px") +
											Utility.td(GlobalVars.GetProperty("tab.gravity", lang), "tablehead", null) + 
									  "</tr>"	+ "</thead>";
				
				// Row 0 is the header. The loop stops at the first missing row or blank first
				// cell, which is the same end CheckData uses.
				int startRow = 1;
				boolean rowFailed = false;
				while (true){
					row = ws.getRow(startRow);
					if(row == null || Utility.IsBlankCell(row.getCell(0))){
						break;
					}
					String batteryIndex;
					
					try {
						// Errors reported from here on carry startRow, the zero-based row index of
						// the sheet.
						batteryIndex = Utility.ParseCell(row.getCell(0), "int");
						
						if(batteryIndex == null){
		            		ActionMessages messages = new ActionMessages();
		            		ActionMessage msg = new ActionMessage("error.gravity-file-format-error", startRow);
		            		messages.add("error", msg);
		            		saveMessages(request, messages);
		            		return mapping.findForward("success");
						}

						try{
							Integer.parseInt(batteryIndex);
						}catch(Exception e){
		            		ActionMessages messages = new ActionMessages();
		            		ActionMessage msg = new ActionMessage("error.gravity-file-format-error", startRow);
		            		messages.add("error", msg);
		            		saveMessages(request, messages);
		            		return mapping.findForward("success");
						}
						
					} catch (Exception e1) {
						// Any other failure while reading the index ends the loop, so later rows
						// are neither shown nor saved.
						e1.printStackTrace(); 
						break;
					}
					
					try{
						// Temperature and gravity stay as the strings ParseCell returns, so the
						// table shows them as parsed; gravity becomes a float only for storage.
						String temperature =Utility.ParseCell(row.getCell(1), "float");
						String gravity = Utility.ParseCell(row.getCell(2), "float");
								
						try{
							Float.parseFloat(temperature);
							Float.parseFloat(gravity);
						}catch(Exception e){
		            		ActionMessages messages = new ActionMessages();
		            		ActionMessage msg = new ActionMessage("error.gravity-file-format-error", startRow);
		            		messages.add("error", msg);
		            		saveMessages(request, messages);
		            		return mapping.findForward("success");
						}
						
						if(gravity == null || temperature == null){
		            		ActionMessages messages = new ActionMessages();
		            		ActionMessage msg = new ActionMessage("error.gravity-file-format-errorr", startRow);
		            		messages.add("error", msg);
		            		saveMessages(request, messages);
		            		return mapping.findForward("success");
						}
						
						// Only "save" writes anything. An empty location id skips the insert, but
						// the row is still shown. Each new measurement copies its data source from
						// the location's latest measurement and uses the single form timestamp.
						if(action.equals("save")){
							String locationId = LocationService.GetLocationIDByBatteryIndex(id, Integer.parseInt(batteryIndex));
							if(!locationId.equals("")){
								String dataSource = MeasurementService.GetLastMeasurementSource(locationId);
								//insert measurement for target battery
								MeasurementService.InsertSpecialMeasurement(36000, Float.parseFloat(gravity), temperature, 
									measureTime, locationId, (String)session.getAttribute("LOGIN-USER-ID"), Constant.OperatingStatusNormal, dataSource);
								
							}
						}
						
						String line = "<tr>";
				
						String td = Utility.td(batteryIndex, "normal", null);
					    line += td;
					
						td = Utility.td(temperature, "normal", null);
					    line += td;
					
						td = Utility.td(gravity, "normal", null);
					    line += td;
						
						line += "</tr>";
						gravityTable += line;
						
					} catch (Exception e) {
						// A failing row is logged and left out of the table. Processing continues
						// with the next row, and rowFailed suppresses the saved message.
						getServlet().log("Gravity Upload: Line #" + Integer.toString(startRow) + " error, skipped!");
						rowFailed = true;
					}
					startRow++;
				}
				
				gravityTable += "</table>";
				session.setAttribute("gravity-data", gravityTable);
				if(action.equals("save"))
					session.setAttribute("data-saved", rowFailed ? "" : GlobalVars.GetProperty("pageinf.saved", request.getLocale().getLanguage()));
			    return mapping.findForward("success");
				
			}else{
				return mapping.findForward("login");
			}			

		}catch(Exception e){
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}		
	}	
	
	// Returns the sheet line number of the first malformed row, or 0 when all rows are valid
	private int CheckData(XSSFSheet ws){
		XSSFRow dataRow = null;
		int row = 1;
		int col=1;
		while(true){
			// col restarts at column A for every row.
			col = 0;
			dataRow = ws.getRow(row);
			if(dataRow == null){
				if(row == 1){
					return 2;
				}
				else{
					return 0;
				}
			}

			// Column A is checked three ways (null, blank, empty text). Each check ends the data
			// on a later row but is an error on the first data row.
			if(Utility.ParseCell(dataRow.getCell(col),"") == null){
				if(row == 1){
					return row + 1; 
				}else{
					return 0;
				}
			}

			if(Utility.IsBlankCell(dataRow.getCell(col))){
				if(row == 1){
					return row + 1; 
				}else{
					return 0;
				}
			}

			if(Utility.ParseCell(dataRow.getCell(col),"").equals("")){
				if(row == 1){
					return row + 1; 
				}else{
					return 0;
				}
			}
			
			try {
				// Each of the three columns must parse as a float. For example, text in column B
				// of sheet row 3 returns 4.
				Float.parseFloat(Utility.ParseCell(dataRow.getCell(col),""));
			} catch (Exception e) {
				return row + 1; 				
			}
			
			col++;
			// Columns B and C are required on every row that has a value in A, and any gap is
			// reported at that row's line.
			if(Utility.ParseCell(dataRow.getCell(col),"") == null){
				return row + 1; 
			}

			if(Utility.IsBlankCell(dataRow.getCell(col))){
				return row + 1; 
			}

			if(Utility.ParseCell(dataRow.getCell(col),"").equals("")){
				return row + 1; 
			}
			
			try {
				Float.parseFloat(Utility.ParseCell(dataRow.getCell(col),""));
			} catch (Exception e) {
				return row + 1; 				
			}

			col++;
			if(Utility.ParseCell(dataRow.getCell(col),"") == null){
				return row + 1; 
			}

			if(Utility.IsBlankCell(dataRow.getCell(col))){
				return row + 1; 
			}

			if(Utility.ParseCell(dataRow.getCell(col),"").equals("")){
				return row + 1; 
			}
			
			try {
				Float.parseFloat(Utility.ParseCell(dataRow.getCell(col),""));
			} catch (Exception e) {
				return row + 1; 				
			}
			
			row++;
				
		}
				
	}
	
	/**
	 * Walks rows from 1 with the same end condition as CheckData and returns the integer in column
	 * A of the last data row, or 0 when row 1 is empty. A NumberFormatException from
	 * Integer.parseInt propagates to execute and ends in fatal_error.
	 */
	private int CheckNumberOfBattery(XSSFSheet ws){
		int result = 0;
		XSSFRow dataRow = null;
		int row = 1;
		while(true){
			
			dataRow = ws.getRow(row);
			if(dataRow == null){
				return result;
			}

			if(Utility.ParseCell(dataRow.getCell(0),"") == null){
				return result;
			}

			if(Utility.IsBlankCell(dataRow.getCell(0))){
				return result;
			}

			if(Utility.ParseCell(dataRow.getCell(0),"").equals("")){
				return result;
			}

			result = Integer.parseInt(Utility.ParseCell(dataRow.getCell(0),"int"));
			row++;
		}		
	}	
}
