/*
 * Reads the first sheet of an uploaded .xlsx workbook and checks its header and body through a
 * HierarchyProcessor chosen from the header. Depending on the form's action field, it then
 * previews the parsed hierarchy or creates it. Progress text goes to the session key
 * AUTO-HIERARCHY-PROCESS, and each change is followed by notifyAll on
 * GetProcessServlet.lockVariable so that a thread waiting there can read it. auto-process-flag
 * marks the run as start at entry and end in the finally block. Validation failures are saved as
 * ActionMessages and forwarded to success, so results and errors appear on the same page.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.action.system.hierarchy.HierarchyCheckResult;
import com.jalmera.esp.action.system.hierarchy.HierarchyProcessor;
import com.jalmera.esp.action.system.hierarchy.PlantHierarchyProcessor;
import com.jalmera.esp.action.system.hierarchy.StringHierarchyProcessor;

import java.io.InputStream;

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

public class CreateHierarchyAction 
extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
		DynaValidatorForm df = (DynaValidatorForm)form;
		HttpSession session = request.getSession();
		// Clears the preview flag, preview table and creation status and marks the run as started
		// before the login check, so stale results from an earlier run are not shown even if this
		// request is rejected.
		session.setAttribute("auto-hierarchy-previewed", "0");
		session.setAttribute("hierarchy-data", "");
		session.setAttribute("auto-process-flag", "start");
		session.setAttribute("AUTO-HIERARCHY-PROCESS", "Start to process...");
		try {
			// Wakes any thread waiting on the shared lock so it picks up the new progress text; an
			// exception here is swallowed and processing continues.
			synchronized(GetProcessServlet.lockVariable) {
		        GetProcessServlet.lockVariable.notifyAll();
		    }
		} catch(Exception e) {
			
		}
		session.setAttribute("hierarchy-created", "");
		
		String action = df.getString("action");

		FormFile file = null;
		// A preview keeps the upload in the session. Any other action first takes that stored
		// file, falls back to the form's upload, and then clears the session copy, so a save after
		// a preview works on the previewed workbook without a second upload.
		if(action.equals("preview")) {
			file = (FormFile)df.get("datafile");
			session.setAttribute("excel-file", file);
		} else {
			file = (FormFile)session.getAttribute("excel-file");
			if(file == null)
				file = (FormFile)df.get("datafile");
			session.setAttribute("excel-file", null);
		}
		
		InputStream ins = null;
		XSSFWorkbook wb = null;
		try {
			if (session.getAttribute("LOGIN-USER-ID")==null ||
				session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			} else
			{
				
				POIFSFileSystem fs = null;
				XSSFSheet ws = null;
				XSSFRow headerRow = null;
				XSSFRow dataRow = null;
				
				try{
					
					// When no file is available, file is null and the resulting exception lands in
					// this catch, which reports it as a read error just like an unreadable
					// workbook; only sheet 0 is used, and its row 0 is the header.
					ins = file.getInputStream();
					wb = new XSSFWorkbook(ins);
					ws = wb.getSheetAt(0);
					
					headerRow = ws.getRow(0);
					dataRow = ws.getRow(1);
					
				}catch(Exception ex)
				{
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("error.read-excel-file-error");
					messages.add("error", msg);
					saveMessages(request, messages);

					return mapping.findForward("success");
				}
				
				// A sheet whose first row is missing gives a null header, which is reported as a
				// file format error.
				if(headerRow == null)
				{
					ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("error.auto-hierarchy.auto-create-file-format-error");
                    messages.add("error", msg);
                    saveMessages(request, messages);
                    
                    return mapping.findForward("success");
					
				}
					
				HierarchyCheckResult result = null;
				
				session.setAttribute("AUTO-HIERARCHY-PROCESS", "Start to check file header...");
				try {
					synchronized(GetProcessServlet.lockVariable) {
				        GetProcessServlet.lockVariable.notifyAll();
				    }
				} catch(Exception e) {
					
				}
				
				// The header decides the processor. The string version needs LOGIN-USER-COMPANY-ID
				// parsed as an int, so a missing or non-numeric value throws and ends in the outer
				// catch; every other version gets the plant processor.
				String version = HierarchyProcessor.checkVersion(headerRow);
				HierarchyProcessor processor = null;
				if(version.equals("string")) {
					int companyId = Integer.parseInt((String)session.getAttribute("LOGIN-USER-COMPANY-ID"));
					processor = new StringHierarchyProcessor(companyId);
				} else {
					processor = new PlantHierarchyProcessor();
				}
				
				// Only the exact value "on" turns on error ignoring.
				processor.setIgnoreError(df.getString("ignoreError").equals("on"));
				
				result = new HierarchyCheckResult();
				
				// On a bad header the processor fills result with a message key plus the row and
				// column used as message arguments.
				if(!processor.checkHeader(headerRow, result)) {
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage(result.getMsgKey(), result.getRow(), result.getCol());
					messages.add("error", msg);
					saveMessages(request, messages);
					
					return mapping.findForward("success");
				}
				
				session.setAttribute("AUTO-HIERARCHY-PROCESS", "Start to check file body...");
				try {
					synchronized(GetProcessServlet.lockVariable) {
				        GetProcessServlet.lockVariable.notifyAll();
				    }
				} catch(Exception e) {
					
				}

				result.reset();
				result = new HierarchyCheckResult();
				
				// checkBody returns the last row to process or an error sentinel:
				// Integer.MAX_VALUE for a bad character, Integer.MIN_VALUE for an invalid cell
				// value, and -Integer.MAX_VALUE (equal to Integer.MIN_VALUE + 1, so distinct) for
				// an invalid battery number. For each, the messages show result's row and column
				// plus one.
				int maxRow = processor.checkBody(ws, result);
				
				if(maxRow == Integer.MAX_VALUE) {
					ActionMessages messages = new ActionMessages();
            		ActionMessage msg = new ActionMessage("error.auto-hierarchy.body-error.character-found", result.getRow()+1, result.getCol()+1, result.getMsgKey());
            		messages.add("error", msg);
            		saveMessages(request, messages);
                	
					return mapping.findForward("success");
				} else if(maxRow == Integer.MIN_VALUE) {
					ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("error.auto-hierarchy.body-error.invalid-cell-value", result.getRow()+1, result.getCol()+1, result.getMsgKey());
                    messages.add("error", msg);
                    saveMessages(request, messages);

                    return mapping.findForward("success");
                } else if(maxRow == -Integer.MAX_VALUE) {
					ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("error.auto-hierarchy.body-error.invalid-battery-number", result.getRow()+1, result.getCol()+1, result.getMsgKey());
                    messages.add("error", msg);
                    saveMessages(request, messages);

                    return mapping.findForward("success");
                } else if(maxRow < 0 && maxRow > -Integer.MAX_VALUE) {
                	//Any other negative value is reported as a blank cell
                	
                	ActionMessages messages = new ActionMessages();
                	ActionMessage msg = new ActionMessage("error.auto-hierarchy.body-error.blank-cell", result.getRow()+1, result.getCol()+1, result.getMsgKey());
                	messages.add("error", msg);
                	saveMessages(request, messages);
                	
                	return mapping.findForward("success");
                }
				
				processor.setProcessedLine(1);
				session.setAttribute("AUTO-HIERARCHY-PROCESS", "1/" + Integer.toString(maxRow));
				
				//Start to process data
				ActionMessages messages = new ActionMessages();
                
				// Preview stores the table string from preview(..., true) and sets the previewed
				// flag. An action other than preview or save processes nothing and just forwards.
				if(action.equals("preview")) {
				
					String previewTable = processor.preview(ws, maxRow, session, true);
					session.setAttribute("hierarchy-data", previewTable);
					session.setAttribute("auto-hierarchy-previewed", "1");
					
				} else if(action.equals("save")) {
					
					// Save builds the table with the flag false and then creates the hierarchy,
					// collecting its messages. The table is kept only when creation succeeds;
					// otherwise hierarchy-data is blanked and the status points the user to the
					// error list.
					String previewTable = processor.preview(ws, maxRow, session, false);
					
					messages = new ActionMessages();
					
					boolean hierarchyResult = processor.createHierarchy(null, ws, maxRow, request, messages);

					saveMessages(request, messages);
					
					if(hierarchyResult) {
						session.setAttribute("hierarchy-data", previewTable);
						session.setAttribute("hierarchy-created", "Hierarchy Created Successfully.");
					} else {
						session.setAttribute("hierarchy-data", "");
						session.setAttribute("hierarchy-created", "Please Review Error List.");
					}
				}
				
                return mapping.findForward("success");
            }
		} catch (Exception e) {
			// Unexpected failures show the exception message as literal text (the false argument
			// means it is not a resource key), under "message" rather than "error".
			getServlet().log(e.getMessage());
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getMessage(), false);
			messages.add("message", msg);
			saveMessages(request, messages);
			return mapping.findForward("success");
		} finally {
			// Closes the workbook before its input stream; a failure in either close is ignored so
			// the session cleanup below still runs.
			try {
				if (wb != null)
					wb.close();
			} catch(Exception e) {
				
			}
			try {
				if (ins != null)
					ins.close();
			} catch(Exception e) {
				
			}
			// Clears the thread and progress attributes and sets the flag to end on every path
			// that reaches the outer try, including the login redirect.
			request.getSession().setAttribute("AUTO-HIERARCHY-PROCESS-THREAD", null);
			session.setAttribute("AUTO-HIERARCHY-PROCESS", "");
			request.getSession().setAttribute("auto-process-flag", "end");
			// Wakes GetProcessServlet after the flag is "end", so that it ends its stream.
			try {
				synchronized(GetProcessServlet.lockVariable) {
			        GetProcessServlet.lockVariable.notifyAll();
			    }
			} catch(Exception e) {
				
			}
		}
	}
}
