/*
 * Compresses stored measurement data older than a cut-off for a logged-in user. It saves the
 * delete-after interval from the request into the session's maintenance config and derives the end
 * date from it. It calls MeasurementService.Compress over a range starting at a fixed early date,
 * records the run date in two config files and queues a notification mail. The body is the run
 * date as MM/dd/yyyy on success, "-3" when not logged in and "-1" on any exception.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMaintenanceMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CompressServlet extends HttpServlet {
    
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session = request.getSession();
        PrintWriter out = response.getWriter();

        try {
	    	if (session.getAttribute("LOGIN-USER-ID") == null 
    	    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				out.print("-3");
	    		return;
        	}

			MaintenanceConfig config = (MaintenanceConfig)session.getAttribute("MAINTENANCE-CONFIG");

			String deleteAfterInterval = request.getParameter("deleteAfterInterval");
			config.setDeleteAfterInterval(deleteAfterInterval);
			config.saveDeleteAfterInterval();

			// A fixed lower bound, so each run covers all data up to the cut-off.
			String startDate = "2000-01-01";
			String endDate = "";

			// compress everything older than the configured number of days, or three months by default
			Calendar now = Calendar.getInstance();
			if(config.getDeleteAfterInterval() != null && !"".equals(config.getDeleteAfterInterval())){
				// The value read back from the config after saving sets the cut-off. For example,
				// 30 gives today minus 30 days, while a non-numeric value throws and yields "-1".
				int deleteAfterDate = Integer.parseInt(config.getDeleteAfterInterval());
				now.add(Calendar.DATE, -(deleteAfterDate));
			}else{
			now.add(Calendar.MONTH, - 3);
			}

			endDate = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());						

			MeasurementService.Compress(startDate, endDate); 

			String compressionDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());	
			Utility.WriteFile(GlobalVars.RootPath + "config/compression.dat", compressionDate); 
			
			// The same date goes to a second copy under the database folder beside the root path.
			Utility.WriteFile(GlobalVars.RootPath + "../database/config/compression.dat", compressionDate); 
			
			HashMap para = new HashMap();
			para.put("server", request.getServerName());
			para.put("type", "compression");
			para.put("language", request.getLocale().getLanguage());
			
			// If email1 is empty, email2 is used. If only email2 is empty, email1 is used.
			// Otherwise both are joined with a comma.
			String address = config.getEmail1().equals("") ? config.getEmail2() : config.getEmail2().equals("") ? config.getEmail1() : config.getEmail1() + "," + config.getEmail2();
			para.put("address", address);
			SendMaintenanceMailThread mail = new SendMaintenanceMailThread(para);
			MailBase.outgoingEmailExecutor.execute(mail);			
		
			out.print(compressionDate);
		
		}
        catch (Exception  e) {
            log(e.getMessage());
            out.print("-1");
            return;
        } finally {
			out.flush();
			out.close();
        }        
        
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {        
		doPost(request, response);
    }
}
